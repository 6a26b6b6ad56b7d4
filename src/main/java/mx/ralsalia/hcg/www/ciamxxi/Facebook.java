/*
 * Loads into a WebView the URL kept in the submenu table row named 'facebook', after syncing that
 * table from a remote JSON feed. onCreateView starts the JSONSubmenu task only while recargado is
 * false, then looks up the stored URL. Before any sync there is no row, and the view is returned
 * blank. The task rebuilds the whole submenu table when the server checksum differs from the local
 * sum of incremental. onPostExecute hands the fragment and the flag to MainActivity.rearmar and
 * keeps the result.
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

public class Facebook extends Fragment {
   SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    /**
     * Holds the return value of MainActivity.rearmar; while it is true, no new download starts.
     */
    boolean recargado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_facebook, container, false);
        WebView webview = (WebView) view.findViewById(R.id.view);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        WebSettings webSettings = webview.getSettings();

        // Enabled so that the remote page's scripts run inside the WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webview.setWebViewClient(new WebViewClient());

        sqLiteHelper=new SQLiteHelper(getContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
        if (!recargado) new JSONSubmenu(this.getContext()).execute();

        // The row is matched by the exact lowercase name 'facebook'; the other submenu rows synced
        // by the task are not used here.
        Cursor fila8 = db.rawQuery("select contenido_submenu from  submenu where nombre_submenu='facebook'", null);
        if (!fila8.moveToNext()) {
            return view; // sin fila hasta la primera sincronizacion; la pagina se carga al terminar esta
        }
        String paginaCargar = fila8.getString(fila8.getColumnIndex("contenido_submenu"));
        // contenido_submenu holds a full URL, loaded directly rather than as inline HTML; the
        // plain WebViewClient keeps link navigation inside this view.
        webview.loadUrl(paginaCargar);
        return view;
    }
    private class JSONSubmenu extends AsyncTask<String, String, String> {



        public JSONSubmenu(Context context) {
        }

        protected String doInBackground(String... params) {
            // We create our URL Connection here
            try {
                String servidor = getResources().getString(R.string.servidor);
                URL url = new URL("http://"+servidor+"submenuapp");
                Log.i("PaginaFOROS",url.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream yc = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(yc));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {

                    buffer.append(line);
                }

                String finalJson = buffer.toString();



                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Submenu");

                JSONObject finalObject1 = parentArray.getJSONObject(0);

                // The checksum comes from the first element only. Example: local rows with
                // incremental 1, 2 and 2 sum to 5, and a server value of 5 leaves the table as it
                // is.
                int sqlRemoto = finalObject1.getInt("sumadeverificacion");
                int sqlLocal= getSumaSubMenu();

                Log.i("SqlremotoInsc", String.valueOf(sqlRemoto));
                Log.i("SqllocalInsc", String.valueOf(sqlLocal));
                // Rebuild the local table only when the server checksum differs
                if(sqlLocal!=sqlRemoto){
                    // Every submenu row is deleted and the server array is reinserted in full, so
                    // rows for other menus are refreshed too; an error midway leaves the rows
                    // inserted so far.
                    db.execSQL("delete from submenu ");
                    for (int i = 0; i < parentArray.length(); i++) {

                        JSONObject finalObject = parentArray.getJSONObject(i);
                        String insercion = "insert into submenu (id_submenu,nombre_submenu,contenido_submenu,incremental)" +
                                "values(?,?,?,?)";

                        db.execSQL(insercion, new Object[]{
                                finalObject.getInt("id_submenu"),
                                finalObject.getString("nombre_submenu"),
                                finalObject.getString("contenido_submenu"),
                                finalObject.getInt("incremental")});
                        Log.i("sentencia:",insercion);

                    }

                }



            } catch (Exception ex) {
                // Errors are logged and swallowed, and onPostExecute still runs.
                ex.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            recargado = MainActivity.rearmar(Facebook.this, recargado);
        }


        /**
         * The aggregate always returns one row, so the first loop pass returns it; the 0 covers a
         * cursor without rows.
         */
        private int getSumaSubMenu() {

            Cursor fila1 = db.rawQuery("select sum(incremental) as suma from  submenu",null);
            while(fila1.moveToNext()){
                return fila1.getInt(fila1.getColumnIndex("suma"));
            }
            return 0;
        }
    }
}
