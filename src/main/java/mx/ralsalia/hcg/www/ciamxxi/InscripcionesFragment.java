/*
 * Shows a registration page in a WebView, using the URL stored in the liga column of the local
 * inscripciones table. A background JSONInscripciones task refreshes that table from the server
 * when the server's incremental differs from the local one. The page URL is read from the table
 * before the task finishes. When the task ends, onPostExecute passes this fragment and the
 * recargado flag to MainActivity.rearmar and stores the result, and the task starts only while
 * recargado is false.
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
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class InscripcionesFragment extends Fragment {

    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    /**
     * Starts false, so the first view creation launches the sync; its value afterwards is whatever
     * MainActivity.rearmar returns.
     */
    boolean recargado;

    public InscripcionesFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        JSONInscripciones parseo=new JSONInscripciones(getContext());


        View view = inflater.inflate(R.layout.fragment_inscripciones, container, false);


        WebView mywebview = (WebView) view.findViewById(R.id.webview);

        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        if (!recargado) parseo.execute();


        // The table must already hold a row: on an empty table moveToNext returns false and the
        // getString call below throws.
        Cursor cursor = db.rawQuery("select liga  from  inscripciones", null);
        cursor.moveToNext();


        String url = cursor.getString(cursor.getColumnIndex("liga"));
        Log.i("URL", url);
        Log.i("URL", url);
        Log.i("URL", url);


        mywebview.loadUrl(url);
        return view;


    }

    private class JSONInscripciones extends AsyncTask<String, String, String> {

        public JSONInscripciones(Context context) {


        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String servidor=getResources().getString(R.string.servidor);

                // Like the forum sync, the servidor resource is used as a prefix, and
                // "inscripciones" is appended directly to it.
                URL url = new URL("http://"+servidor+"inscripciones");
                Log.i("PaginaFOROS", url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String result = stringBuffer.toString();
                JSONObject jsonObject;
                jsonObject = new JSONObject(result);

                // Element 0's incremental is compared with the local value; an empty array makes
                // this throw, and the catch leaves the table unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("Incscripciones");
                int incremental_remoto=jsonArray.getJSONObject(0).getInt("incremental");
                int suma_local=getSumaInscripciones();

                Log.i("SqlremotoInsc",String.valueOf(incremental_remoto));
                Log.i("SqllocalInsc",String.valueOf(suma_local));

                String sentencia;
                // Example: if the local row has 5 and the server sends 6, every local row is
                // deleted and the server's rows are inserted.
                if(suma_local!=incremental_remoto){



                    db.execSQL("delete from inscripciones ");

                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject obj= jsonArray.getJSONObject(i);

                        // Values are bound as parameters so quotes in the server data cannot break the statement
                        sentencia="insert into inscripciones (incremental,liga) values (?,?)";
                        // The server's url field is stored in the liga column, which onCreateView
                        // loads into the WebView.
                        db.execSQL(sentencia, new Object[]{obj.getInt("incremental"), obj.getString("url")});
                        Log.i("sentencia:",sentencia);

                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread once the background work returns, whether or not the sync
         * succeeded.
         */
        @Override
        protected void onPostExecute(String s) {
            recargado = MainActivity.rearmar(InscripcionesFragment.this, recargado);
        }

        /**
         * Despite the alias, this reads only the first row's incremental without summing. On an
         * empty table there is no row, so getInt throws and the catch in doInBackground absorbs
         * it.
         */
        public int getSumaInscripciones() {

            String consulta ="select incremental as suma from  inscripciones";
            Cursor cursor=db.rawQuery(consulta,null);
            cursor.moveToNext();
            return cursor.getInt(cursor.getColumnIndex("suma"));

        }
    }
}
