/*
 * Shows the welcome page in a WebView: a president photo, the president's name and a message,
 * taken from the local bienvenida table. That table is refreshed from a server whose host is
 * stored in the servidor table. The constructor picks the language code sent to the server from
 * the device locale. onCreateView starts the JSONBienvenida sync unless recargado is set, then
 * builds the page from whatever row is stored at that moment. The task fetches the message for
 * that language and overwrites the externo and presidente fields. It replaces the stored row when
 * its incremental differs from sumaChecksum, then updates recargado through MainActivity.rearmar.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BienvenidaFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    private OnFragmentInteractionListener mListener;

    String presidente = "";
    String externo = "";
    /**
     * Stays "1" for any locale other than English, since only "en" changes it.
     */
    String idioma = "1";
    boolean recargado;

    WebView webview;

    /**
     * The locale is read once here, so a language change only reaches a newly constructed
     * instance.
     */
    public BienvenidaFragment() {
        // Idioma de la consulta: 2 = inglés, 1 = español
        if(Locale.getDefault().getLanguage().equals("en")){
            idioma="2";
        }
        if(Locale.getDefault().getLanguage().equals("es")){
            idioma="1";
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BienvenidaFragment.
     */
    public static BienvenidaFragment newInstance(String param1, String param2) {
        // Both values go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, where onCreate
        // reads them back, also when the framework recreates the fragment.
        BienvenidaFragment fragment = new BienvenidaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the database before any view exists; onCreateView opens it again with the same
        // name and version.
        sqLiteHelper = new SQLiteHelper(getContext(),"ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        JSONBienvenida jsonTask = new JSONBienvenida(getContext());
        // Both tasks test recargado before either has finished, so a first view starts two
        // identical syncs that share db and the externo and presidente fields.
        if (!recargado) jsonTask.execute();

        sqLiteHelper = new SQLiteHelper(getContext(),"ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();

        JSONBienvenida jsonTask2 = new JSONBienvenida(getContext());
        if (!recargado) jsonTask2.execute();


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bienvenida, container, false);

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Poppins.ttf");

        webview = (WebView)view.findViewById(R.id.view);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(true);

        webview.setWebViewClient(new WebViewClient());

        // Only the first row is used: column 0 goes to externo and column 1 to presidente, by the
        // column order of the table definition. With an empty table both keep their current
        // values.
        Cursor fila = db.rawQuery("select * from bienvenida",null);
        if(fila.moveToNext()){
            Log.i("resultado", fila.getString(1));
            externo = fila.getString(0);
            presidente = fila.getString(1);
        }
        fila.close();

        // presidente.jpeg and fondogafette.png are relative names resolved against the drawable
        // base URL given to loadDataWithBaseURL.
        String html = "<html>"+"<head>"+"<style>"+
                "@font-face {\n" +
                "    font-family: 'poppins';\n" +
                "    src: url('file:///android_asset/fonts/Poppins.ttf');\n" +
                "}\n" +
                "\n" +
                "body {font-family: 'poppins';}"+
                "</style>"+"</head>"+

                "<body style=\"margin:15px; padding:15px\" "+"background=\"fondogafette.png\" > " +
                "<p align=\"center\"><img src=\"presidente.jpeg\" width=\"280\" height=\"280\"></p>"+
                "<p align=\"justify\">";

        // The name and message are joined into the page as raw HTML, so markup inside them is
        // rendered rather than shown as text.
        html = html + "<p align=\"center\"><b style=\"color:#504b34;\">Presidente<br/>"+presidente + "</b></p>";
        html = html + "<p align=\"justify\"> ";
        html = html + externo ;
        html = html + "</p></body>"+"</body></html>";

        webview.loadDataWithBaseURL("file:///android_res/drawable/",html, "text/html", "UTF-8",null);
        return  view;
    }

    private class JSONBienvenida extends AsyncTask<String, String, String>{

        public JSONBienvenida(Context context) {
        }

        /**
         * Runs on a worker thread and uses db directly, so onCreate must already have opened it;
         * it also writes the fields externo and presidente that onCreateView reads.
         */
        protected String doInBackground(String... params) {

            //Obtener Servidor
            String server = "";
            // Takes the IP column of the first servidor row; with no row, server stays an empty
            // string and the URL below has no host.
            Cursor fila = db.rawQuery("select * from servidor",null);
            if(fila.moveToFirst()){
                server = fila.getString(fila.getColumnIndex("IP"));
            }
            Log.i("SVRLCL", server);
            try {
                // even is fixed at 1 and leng carries idioma, so an English device asks with
                // leng=2 and every other device with leng=1.
                URL url = new URL("http://"+server+"/bienvenida?even=1"+"&leng="+idioma);
                Log.i("WLCMBNBFRG",url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();


                InputStream in = httpURLConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();

                String line ="";
                while ((line=reader.readLine())!=null){
                    buffer.append(line);
                }

                String jsonData = buffer.toString();

                JSONObject parentObject = new JSONObject(jsonData);
                JSONArray parentArrayBienvenida = parentObject.getJSONArray("Bienvenida");

                JSONObject finalObject = parentArrayBienvenida.getJSONObject(0);

                // These fields change even when the stored row is kept, but the page already built
                // by onCreateView is not reloaded from them.
                externo = finalObject.getString("mensaje");
                presidente = finalObject.getString("presidente");

                int sqlRemoto =finalObject.getInt("sumaChecksum");

                // Example: a stored incremental of 12 and a remote sumaChecksum of 12 skip the
                // write; 13 deletes every row and inserts one row holding the new message, the
                // name and 13 as its incremental.
                if(getSumaBienvenida() != sqlRemoto){
                     String sql = "insert into bienvenida(mensaje,nombre1,incremental) values (?,?,?)";
                     db.execSQL("delete from bienvenida  ");
                     db.execSQL(sql, new Object[]{externo, presidente, finalObject.getInt("sumaChecksum")});
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            recargado = MainActivity.rearmar(BienvenidaFragment.this, recargado);
        }

        /**
         * Reads incremental from the first row only; an empty table gives 0, which matches a
         * remote sumaChecksum of 0 and then skips the insert.
         */
        private int getSumaBienvenida(){
            int incremental;
            String qry = "select incremental  from bienvenida";
            Log.i("datos", qry);
            Cursor c = db.rawQuery("select incremental  from bienvenida",null);
            // Tabla vacia: se considera distinta para forzar la carga
            if (!c.moveToNext()) {
                c.close();
                return 0;
            }

            int columnIndex =c.getColumnIndex("incremental");
            incremental=c.getInt(columnIndex);
            c.close();
            Log.i("sumaBienvenida",Integer.toString(incremental));
            return  incremental;

        }

        /**
         * Writes the bitmap as a PNG into a private internal-storage file named photoname,
         * replacing any file of that name. PNG is lossless, so the quality value 100 has no
         * effect, and errors are only logged.
         */
        private void saveImageToInternalStorage(Bitmap bitmapImage, String photoname){
            try {
                // Use the compress method on the Bitmap object to write image to
                // the OutputStream
                FileOutputStream fos = getContext().openFileOutput(photoname, Context.MODE_PRIVATE);
                // Writing the bitmap to the output stream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
            catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
