/*
 * Shows a web page in a WebView whose address comes from the row named 'twitter' in the local
 * submenu table. Creating the view opens the shared SQLite database and, unless recargado is set,
 * starts a background task. That task downloads the submenu list from the server and replaces the
 * table when the server's checksum differs from the local one. When the task ends it passes this
 * fragment and the flag to MainActivity.rearmar and stores the result in recargado, which decides
 * whether the next view creation syncs again.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterFragment extends Fragment {

    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    /**
     * Starts false in each new instance, so the first onCreateView launches a sync; afterwards it
     * holds whatever rearmar returns.
     */
    boolean recargado;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_facebook, container, false);
        WebView webView = (WebView) view.findViewById(R.id.view);

        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setSupportZoom(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // The sync runs asynchronously, so the query below may still read the table as it was
        // before this download.
        if (!recargado) new JSONSubmenu(getContext()).execute();
        // the page address is kept in the local submenu table
        Cursor c = db.rawQuery("select contenido_submenu from  submenu where nombre_submenu='twitter'", null);
        if (!c.moveToNext()) {
            return view; // sin fila hasta la primera sincronizacion; la pagina se carga al terminar esta
        }
        String twitterURL= c.getString(c.getColumnIndex("contenido_submenu"));
        webView.loadUrl(twitterURL);

        return view;
    }
    private class JSONSubmenu  extends AsyncTask<String, String, String> {

        public JSONSubmenu(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                int sumaRemoto,sumaLocal;
                String servidor=getResources().getString(R.string.servidor);
                URL url = new URL("http://"+servidor+"submenuapp");
                Log.i("PaginaFOROS", url.toString());
                /*abrir coneccion*/
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalContent = buffer.toString();
                JSONObject json = new JSONObject(finalContent);
                JSONArray Submenu = json.getJSONArray("Submenu");
                // The server reports its checksum on the first element only; an empty array makes
                // this throw, and the catch below ends the task without touching the table.
                sumaRemoto=Submenu.getJSONObject(0).getInt("sumadeverificacion");
                // The local side is the sum of incremental over all rows, e.g. rows with 2, 3 and
                // 5 give 10; the table is reloaded unless the server also reports 10.
                sumaLocal=getSumaSubMenu();
                Log.i("SqlremotoInsc",String.valueOf(sumaRemoto));
                Log.i("SqllocalInsc",String.valueOf(sumaLocal));

                // reload the local table only when the checksums differ
                if (sumaLocal!=sumaRemoto){
                    // Rows are replaced wholesale: every existing row is deleted, then each
                    // downloaded element is inserted with its four fields bound as parameters.
                    db.execSQL("delete from submenu ");
                    for(int i=0; i < Submenu.length(); i++) {
                        JSONObject obj = Submenu.getJSONObject(i);
                        String sql="insert into submenu (id_submenu,nombre_submenu,contenido_submenu,incremental)values(?,?,?,?)";
                        db.execSQL(sql, new Object[]{
                                obj.getInt("id_submenu"),
                                obj.getString("nombre_submenu"),
                                obj.getString("contenido_submenu"),
                                obj.getInt("incremental")});
                        Log.i("sentencia:",sql);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            recargado = MainActivity.rearmar(TwitterFragment.this, recargado);
        }
        private int getSumaSubMenu(){
            int suma;
            Cursor c = db.rawQuery("select sum(incremental) as suma from  submenu", null);
            c.moveToNext();
            suma=c.getInt(c.getColumnIndex("suma"));
            return suma;
        }
    }

}
