/*
 * Shows the free-papers text as an HTML page in a WebView, taken from the cached row of the tl
 * table, and refreshes that cache from the server in the background. onCreateView renders whatever
 * is stored at that moment while JSONTL fetches the remote object. JSONTL replaces the row only
 * when its incremental differs from the local one, then passes recargado to MainActivity.rearmar
 * and stores the result. A new fetch starts only while that flag is false.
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

public class TrabajosLibresFragment extends Fragment {

    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;


    WebView webview;
    /**
     * This flag is false on a new fragment and changes only through MainActivity.rearmar after a
     * sync. While it is true, onCreateView skips the network fetch.
     */
    boolean recargado;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sqLiteHelper=new SQLiteHelper(getContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
        // The task runs alongside the rest of this method, so the page below shows the row stored
        // before this sync. A changed row appears only when the view is created again.
        if (!recargado) new JSONTL(getContext()).execute();
        View v = inflater.inflate(R.layout.fragment_bienvenida, container, false);


        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Poppins.ttf");
        webview=(WebView)v.findViewById(R.id.view);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);




        WebSettings webSettings = webview.getSettings();
        // With JavaScript off the message is shown as static markup, and the plain WebViewClient
        // keeps link navigation inside this WebView.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient());

        String paginaCargar = "";

        // If the table is empty, paginaCargar stays empty and the page shows only the styled
        // background.
        Cursor registros = db.rawQuery("select * from tl",null);
        if(registros.moveToNext()){
            paginaCargar = registros.getString(registros.getColumnIndex("mensaje"));
        }
        registros.close();

        String page = "<head><style>@font-face {\n" +
                "    font-family: 'poppins';\n" +
                "    src: url('file:///android_asset/fonts/Poppins.ttf');\n" +
                "}\n" +
                "\n" +
                "body {font-family: 'poppins';}" +
                "</style></head>";


        // The stored message is inserted without escaping, so any tags it contains are rendered as
        // HTML.
        page+="<body style=\"margin:15px; padding:15px\" background=\"fondogafette.png\"><p align=\"center\">"+paginaCargar;

        Log.i("paginaCargar",paginaCargar);


        page += "</p></body></body></html>";

        // The base URL lets the relative fondogafette.png resolve against the drawable resources,
        // while the font uses its absolute asset URL.
        webview.loadDataWithBaseURL("file:///android_res/drawable/", page, "text/html", "UTF-8", null);



        return v;
    }

    private class JSONTL extends AsyncTask<String,String,String> {
        BufferedReader reader = null;
        //The constructor

        public JSONTL(Context applicationContext) {

        }

        @Override
        protected String doInBackground(String... params) {
            String IP = getResources().getString(R.string.servidor);

            try{

                URL url = new URL("http://"+IP+"trabajoslibres");
                Log.i("Pagina",url.toString());
                HttpURLConnection connection= (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                //Leemos


                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                //String obtenida del servicio
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String cadenaCompleto = buffer.toString();

                JSONObject jobject = new JSONObject(cadenaCompleto);
                JSONArray jArray = jobject.getJSONArray("Trabajos");

                // Only the first element of Trabajos is read, and its incremental acts as the
                // version of the whole message.
                JSONObject objetotl = jArray.getJSONObject(0);

                String mensajeGeneral = objetotl.getString("mensajeGeneral");
                int sumadeverificacion = objetotl.getInt("incremental");
                int sumaTLLocal;

                Log.i("SQLRemoto",String.valueOf(sumadeverificacion));

                sumaTLLocal = getSumaTL();

                // For example, local 3 and remote 4 lead to the else branch, which stores the new
                // message with 4, and the next sync finds 4 equal to 4. An empty table reads as 0,
                // so a remote 0 counts as already stored.
                if(sumaTLLocal ==sumadeverificacion){

                    Log.i("SQLRemotoTLigl",String.valueOf(sumadeverificacion));
                    Log.i("SQLLocalTLigl",String.valueOf(sumaTLLocal));
                }

                else{

                    String accion;

                    accion= "insert into tl(mensaje," +
                            "incremental) values " +
                            "(?,?)";
                    // Deleting before inserting keeps the table at one row, which getSumaTL relies
                    // on when it reads only the first row.
                    db.execSQL("delete from tl  ");
                    db.execSQL(accion, new Object[]{mensajeGeneral, objetotl.getInt("incremental")});
                    Log.i("SQLRemotoTLdif",String.valueOf(sumadeverificacion));
                    Log.i("SQLLocalTLdif",String.valueOf(sumaTLLocal));

                }

            }catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs on the main thread after doInBackground, including after a caught failure.
            recargado = MainActivity.rearmar(TrabajosLibresFragment.this, recargado);
        }

        private int getSumaTL() {
            Cursor registros = db.rawQuery("select incremental as suma from  tl",null);
            // Tabla vacia: se considera distinta para forzar la carga
            if (!registros.moveToNext()) {
                return 0;
            }
            return registros.getInt(registros.getColumnIndex("suma"));
        }
    }

}
