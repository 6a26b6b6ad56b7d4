/*
 * Shows one HTML fragment, stored in the expomedica table, inside a WebView and refreshes it from
 * a remote JSON feed. onCreateView starts the JSONExpoMedica task only while recargado is false,
 * then renders whatever the table holds at once. The task replaces the stored row when the
 * server's incremental value differs from the local one. onPostExecute passes the fragment and the
 * flag to MainActivity.rearmar and keeps the returned flag.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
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

public class ExpoMedicaFragment extends Fragment {
    WebView webview;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    /**
     * Set only from the result of MainActivity.rearmar; while it is true, onCreateView starts no
     * download.
     */
    boolean recargado;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sqLiteHelper = new SQLiteHelper(getContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
        if (!recargado) new JSONExpoMedica(this.getContext()).execute();
        View view = inflater.inflate(R.layout.fragment_expo_medica, container, false);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Poppins.ttf");

        webview = (WebView) view.findViewById(R.id.webviewExpomedica);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(true);

        webview.setWebViewClient(new WebViewClient());

        String paginaCargar="";
        Cursor fila6 = db.rawQuery("select * from expomedica",null);
        // Only the first row is read; with an empty table paginaCargar stays empty, and the page
        // shows just the styled wrapper.
        if(fila6.moveToNext()){
            paginaCargar = fila6.getString(fila6.getColumnIndex("mensaje"));

        }
        fila6.close();
        Log.i("paginaCargar",paginaCargar);
        // The stored text is treated as body markup. It is placed in a centered paragraph after a
        // style block whose @font-face loads Poppins from the app assets, so the WebView renders
        // the content in that font.
        paginaCargar ="<head><style>"+"@font-face {\n" +
                "    font-family: 'poppins';\n" +
                "    src: url('file:///android_asset/fonts/Poppins.ttf');\n" +
                "}\n" +
                "\n" +
                "body {font-family: 'poppins'; }" +
                "</style></head>"+"<body style=\"margin:15px; padding:15px\" ><p align=\"center\">"+paginaCargar;
        paginaCargar+="</p></body></body></html>";

         // With this base URL, relative references in the stored content resolve against the app's
         // drawable resources; JavaScript is off, so scripts in the content do not run.
         webview.loadDataWithBaseURL("file:///android_res/drawable/",paginaCargar,"text/html", "UTF-8",null);

          return view;
    }

    private class JSONExpoMedica extends AsyncTask<String,String,String> {



        public JSONExpoMedica(Context context) {
        }

        protected String doInBackground(String... params) {
            String servidor = getResources().getString(R.string.servidor);
            try {
                URL url = new URL("http://"+ servidor+"expomedica");
                Log.i("Pagina",url.toString());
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
                JSONArray parentArray = parentObject.getJSONArray("Expo");

                // Only the first element is used: contenido is the page markup, and incremental
                // serves as a version number that is compared directly, not summed.
                JSONObject finalObject = parentArray.getJSONObject(0);
                String contenido = finalObject.getString("contenido");

               int sqlRemoto = finalObject.getInt("incremental");
               int sqlLocal= getSumaExpomedica();

                Log.i("SQLRemotoExpomed", String.valueOf(sqlRemoto));
                Log.i("SQLLocalExpomed", String.valueOf(sqlLocal));


                // Replace the stored content only when the server version differs
                if(sqlLocal!=sqlRemoto) {

                    // Deleting before inserting keeps the table at one row, which is all that
                    // onCreateView and getSumaExpomedica read. Example: local 4 and remote 5
                    // replace the row with the new content tagged 5.
                    String insercion = "insert into expomedica(mensaje,incremental) values (?,?)";
                    db.execSQL("delete from expomedica  ");
                    db.execSQL(insercion, new Object[]{contenido, sqlRemoto});

                    Log.i("SQLRemotoTLdif", String.valueOf(sqlRemoto));
                    Log.i("SQLLocalTLdif", String.valueOf(sqlLocal));
                }

                else{
                    Log.i("SQLRemotoTLigl", String.valueOf(sqlRemoto));
                    Log.i("SQLLocalTLigl", String.valueOf(sqlLocal));
                }

            } catch (Exception ex) {
                ex.printStackTrace();


            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs even when the download failed, because doInBackground catches every exception
            // and returns null.
            recargado = MainActivity.rearmar(ExpoMedicaFragment.this, recargado);
        }

        /**
         * Despite the alias, no sum is taken. It returns the first row's incremental, or 0 for an
         * empty table, so on a first launch a server value of 0 stores nothing.
         */
        private int getSumaExpomedica() {
            Cursor fila1 = db.rawQuery("select incremental as suma from  expomedica",null);
            while(fila1.moveToNext()){
                return fila1.getInt(fila1.getColumnIndex("suma"));
            }

            return 0;
        }


    }

}
