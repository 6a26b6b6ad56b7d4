/*
 * Shows the privacy notice in a WebView, taking its HTML from the local SQLite table submenu, and
 * refreshes that table from the server in the background. onCreateView opens the "ciamxx" database
 * and starts JSONSubmenu unless recargado is set. It then reads the row named 'Aviso' and wraps it
 * in a styled page. JSONSubmenu downloads every submenu entry and rewrites the whole table only
 * when the server checksum differs from the local sum of incremental values. Its onPostExecute
 * stores the value returned by MainActivity.rearmar in recargado, which later view creations check
 * before fetching again.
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

public class AvisoPrivacidadFragment extends Fragment {

    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    WebView webview;
    String contenido = "";
    /**
     * Starts false, so the first view creation always launches the sync; it changes only through
     * the value MainActivity.rearmar returns.
     */
    boolean recargado;

    Bundle mBundle = new Bundle();


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_contacto, container, false);

        //Crea base de datos
        JSONSubmenu jsonTask = new JSONSubmenu(getContext());
        sqLiteHelper = new SQLiteHelper(getContext(),"ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // The task runs off the main thread, so the query below sees the table as it was before
        // this sync; rows it downloads are not shown in the page built here.
        if (!recargado) jsonTask.execute();

        mBundle = getArguments ();

        webview = (WebView)view.findViewById(R.id.view);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(true);

        webview.setWebViewClient(new WebViewClient());

        // The name must equal 'Aviso' exactly; with no matching row contenido keeps its current
        // value, an empty string on first use.
        Cursor fila = db.rawQuery("select contenido_submenu from submenu where nombre_submenu = 'Aviso'",null);
        if(fila.moveToNext()){
            contenido = fila.getString(0);
        }
        fila.close();
        String html = "<html>"+"<head>"+"<style>"+
                "@font-face {\n" +
                "    font-family: 'poppins';\n" +
                "    src: url('file:///android_asset/fonts/Poppins.ttf');\n" +
                "}\n" +
                "\n" +
                "body {font-family: 'poppins';}"+
                "</style>"+"</head>"+ "<body style=\"margin:15px; padding:15px\"background=\"fondogafette.png\" >" +"<p align=\"justify\">";
        html = html + contenido;

        html = html + "</p></body>"+"</body></html>";

        // The base URL points at the app's drawable resources, so the relative background name
        // fondogafette.png is looked up there.
        webview.loadDataWithBaseURL("file:///android_res/drawable/",html, "text/html", "UTF-8",null);

        return  view;
    }

    /**
     * The constructor ignores its context, and the task works on the fragment's db field, so the
     * database must be open before execute is called.
     */
    private class JSONSubmenu extends AsyncTask<String, String, String> {

        public JSONSubmenu(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                //Obtener Servidor
                String server;
                // The resource value is joined directly to "submenuapp", so it must carry its own
                // host and trailing separator.
                server = getResources().getString(R.string.servidor);
                URL url = new URL("http://"+server+"submenuapp");
                Log.i("PaginaFOROS",url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while((line=reader.readLine())!=null){
                    buffer.append(line);
                }
                String jsonData = buffer.toString();
                JSONObject parentObjectSubMenu = new JSONObject(jsonData);
                JSONArray parentArraySubMenu = parentObjectSubMenu.getJSONArray("Submenu");

                //OBTENER EL CHECKSUM ENVIADO POR EL SERVIDOR WEB
                JSONObject finalObjectSubMenu = parentArraySubMenu.getJSONObject(0);
                // The checksum travels only in the first array element; an empty array throws here
                // and the catch leaves the table untouched.
                int sqlRemotoSubMenu = finalObjectSubMenu.getInt("sumadeverificacion");
                //OBTENER INCREMENTAL
                int sqlLocalSubMenu = getSumaSubMenu();

                Log.i("SqlremotoInsc", String.valueOf(sqlRemotoSubMenu));
                Log.i("SqllocalInsc", String.valueOf(sqlLocalSubMenu));
                // Example: local rows with incremental 3 and 4 sum to 7; a remote
                // sumadeverificacion of 7 skips the rewrite, and any other value deletes every row
                // and inserts each array element, the first one included.
                if(sqlLocalSubMenu != sqlRemotoSubMenu){
                    db.execSQL("delete from submenu ");
                    for (int i = 0; i < parentArraySubMenu.length(); i++) {
                        JSONObject finalObject = parentArraySubMenu.getJSONObject(i);
                        String insert = "insert into submenu (id_submenu,nombre_submenu,contenido_submenu,incremental)values(?,?,?,?)";
                        db.execSQL(insert, new Object[]{finalObject.getInt("id_submenu"), finalObject.getString("nombre_submenu"), finalObject.getString("contenido_submenu"), finalObject.getInt("incremental")});
                        Log.i("sentencia:", insert);
                    }
                }

            }catch (Exception e){
                // Any network, parse or SQL failure ends here and is only printed; the method
                // still returns null and onPostExecute still runs.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            recargado = MainActivity.rearmar(AvisoPrivacidadFragment.this, recargado);
        }

        /**
         * On an empty table SUM returns a single NULL row, which getInt reads as 0, so the first
         * sync is skipped only when the remote checksum is 0.
         */
        private int getSumaSubMenu(){
            int incremental;
            Cursor c = db.rawQuery("select sum(incremental) as suma from  submenu",null);
            c.moveToNext();

            int columnIndex =c.getColumnIndex("suma");
            incremental=c.getInt(columnIndex);
            c.close();
            return  incremental;

        }


    }
}
