/*
 * Shows the credits page: on view creation it opens the local "ciamxx" SQLite database and, while
 * recargado is false, starts a background download of the submenu table. It then reads the
 * contenido_submenu row named 'creditos' and renders it inside a styled HTML page in a WebView.
 * The inner JSONSubmenu task fetches JSON from the host in the servidor string resource. It
 * compares the server's check value with the sum of the local incremental column and deletes and
 * refills the table only when they differ. Both threads share the db field, and the page is built
 * from what the table holds before the task ends.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class CreditosFragment extends Fragment {
    WebView webview;
    Bundle mBundle = new Bundle();
    String contenido = "";
    /**
     * Defaults to false, so the first onCreateView starts the download; onPostExecute replaces it
     * with the value returned by MainActivity.rearmar.
     */
    boolean recargado;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vista=inflater.inflate(R.layout.fragment_contacto, container, false);

        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // The task runs asynchronously, so the query below still sees the rows from before this
        // download.
        if (!recargado) new JSONSubmenu(getContext()).execute();

        mBundle = getArguments();

        webview = (WebView) vista.findViewById(R.id.view);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);

        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(false);


        webSettings.setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient());
        String query="select contenido_submenu from submenu where nombre_submenu = 'creditos'";
        Cursor registro3 = db.rawQuery(query, null);
        // If no row is named 'creditos', contenido keeps its prior value, initially the empty
        // string, and an empty paragraph is shown.
        if (registro3.moveToNext()){
            contenido= registro3.getString(0);
        }
        registro3.close();
        String head="<html>"+
                "<head><style>@font-face {\n" +
                "    font-family: 'poppins';\n" +
                "    src: url('file:///android_asset/fonts/Poppins.ttf');\n" +
                "}\n" +
                "\n" +
                "body {font-family: 'poppins';}</style></head>";
        String body="<body style=\"margin:15px; padding:15px\" ><p align=\"justify\">";
        String cierre="</p></body></body></html>";
        String pagina=head+body+contenido+cierre;

        // The base URL makes relative references inside the stored content resolve against the
        // app's drawable resources, while the font uses its absolute asset URL.
        webview.loadDataWithBaseURL("file:///android_res/drawable/", pagina, "text/html", "UTF-8", null);

                return vista;
    }


    private class JSONSubmenu extends AsyncTask<String,String,String> {


        public JSONSubmenu(Context context) {
        }


        @Override
        protected String doInBackground(String... strings) {
            try{
                String servidor=getResources().getString(R.string.servidor);
                URL url=new URL("http://"+servidor+"submenuapp");

                Log.i("PaginaFOROS",url.toString());
                HttpURLConnection con= (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                InputStream inputStream=con.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer=new StringBuffer();
                String jsonString;
                while ((jsonString=reader.readLine())!=null){
                    buffer.append(jsonString);
                }
                jsonString=buffer.toString();
                JSONObject root=new JSONObject(jsonString);
                JSONArray jrrayIncrementales=root.getJSONArray("Submenu");
                int SqllocalInsc=0;
                // The check value is read from the first array element only; an empty array makes
                // getJSONObject(0) throw, and the catch block below absorbs that.
                int PHPremotoInsc=jrrayIncrementales.getJSONObject(0).getInt("sumadeverificacion");
                SqllocalInsc=getSumaSubMenu();
                Log.i("SqlremotoInsc",String.valueOf(PHPremotoInsc));
                Log.i("SqllocalInsc",String.valueOf(SqllocalInsc));

                // Example: local rows with incremental 3 and 4 sum to 7; a server value of 8
                // clears the table and inserts every server row, while 7 leaves it untouched.
                if(SqllocalInsc!=PHPremotoInsc){

                    db.execSQL("delete from submenu ");

                    for (int i=0;i<jrrayIncrementales.length();i++){

                        JSONObject jsonObj=jrrayIncrementales.getJSONObject(i);

                        int id_submenu=jsonObj.getInt("id_submenu");
                        String nombre_submenu=jsonObj.getString("nombre_submenu");
                        String contenido_submenu=jsonObj.getString("contenido_submenu");

                        int incremental=jsonObj.getInt("incremental");

                        String query="insert into submenu (id_submenu,nombre_submenu,contenido_submenu,incremental)values(?,?,?,?)";
                        // Bound arguments carry the four values, so quotes inside
                        // contenido_submenu need no escaping.
                        db.execSQL(query, new Object[]{id_submenu, nombre_submenu, contenido_submenu, incremental});
                        Log.i("sentencia:",query);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, whether or not the sync succeeded.
            recargado = MainActivity.rearmar(CreditosFragment.this, recargado);
        }

        /**
         * Sums incremental over all local submenu rows for comparison with the server's
         * sumadeverificacion; the aggregate query returns a single row.
         */
        private int getSumaSubMenu() {
            Cursor registro=db.rawQuery("select sum(incremental) as suma from  submenu",null);
            registro.moveToNext();
            int suma = registro.getInt(registro.getColumnIndex("suma"));
            registro.close();
            return suma;
        }
    }

}
