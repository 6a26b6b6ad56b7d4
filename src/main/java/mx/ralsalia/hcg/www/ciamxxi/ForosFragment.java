/*
 * Lists forums from the local foros table and refreshes that table from the server. onCreateView
 * starts a JSONForos background task and immediately fills the list from whatever the table
 * already holds. The task downloads the "Foros" JSON array and compares the server's
 * sumadeverificacion, taken from the first element, with the local sum of incremental. On a
 * mismatch it replaces every row and saves each row's image under its imagen name. onPostExecute
 * then re-reads the table and installs a new ForosAdapter, while the background task and the UI
 * thread share the db field.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForosFragment extends Fragment {
    RecyclerView myRecycler;
    RecyclerView.LayoutManager myLayoutManager;
    RecyclerView.Adapter myAdapter;
    /**
     * Replaced by a new list on each agregarForolist call; an adapter built earlier keeps the list
     * it was given.
     */
    ArrayList<ForosPOJO> forosArrayList;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    Bitmap[] bitmap;


    public ForosFragment() {

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        JSONForos parseo=new JSONForos(getContext());

        View view = inflater.inflate(R.layout.fragment_foros, container, false);


        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // execute returns at once, so the list built just below holds the rows from before the
        // sync and is empty on a first run.
        parseo.execute();
        agregarForolist();


        myRecycler = (RecyclerView) view.findViewById(R.id.recycler_foros);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);

        myAdapter = new ForosAdapter(forosArrayList, getContext());
        myRecycler.setAdapter(myAdapter);


        return view;
    }

    /**
     * Reads the whole foros table into a new list. There is no ORDER BY, so the row order is
     * whatever SQLite returns.
     */
    private void agregarForolist() {
        forosArrayList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from foros", null);


        while (cursor.moveToNext()) {
            ForosPOJO f = new ForosPOJO();

            f.setId_foro(cursor.getInt(cursor.getColumnIndex("id_foro")));
            f.setTitulo_foro(cursor.getString(cursor.getColumnIndex("titulo_foro")));
            f.setContenido_foro(cursor.getString(cursor.getColumnIndex("contenido_foro")));
            f.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            f.setIncremental(cursor.getInt(cursor.getColumnIndex("incremental")));
            f.setImagen(cursor.getString(cursor.getColumnIndex("imagen")));
            f.setUrl(cursor.getString(cursor.getColumnIndex("url")));



            forosArrayList.add(f);
        }
        cursor.close();

    }

    private class JSONForos extends AsyncTask<String, String, String> {

        public JSONForos(Context context) {


        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String servidor=getResources().getString(R.string.servidor);

                URL url = new URL("http://"+servidor+"foros");
                Log.i("PaginaFOROS", url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                // readLine strips line breaks, which JSON allows between tokens, so the joined
                // text still parses.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String result = stringBuffer.toString();
                JSONObject jsonObject;
                jsonObject = new JSONObject(result);

                JSONArray jsonArray = jsonObject.getJSONArray("Foros");
                // On an empty array, getJSONObject(0) throws, the outer catch absorbs it, and the
                // local table is left unchanged.
                int incremental_remoto=jsonArray.getJSONObject(0).getInt("sumadeverificacion");
                // Example: local rows with incremental 3 and 4 sum to 7; if the server sends 7,
                // nothing is rewritten, and if it sends 8, the table is replaced.
                int suma_local=getSumaForos();

                Log.i("Sqlremoto",String.valueOf(incremental_remoto));
                Log.i("Sqllocal",String.valueOf(suma_local));

                String sentencia;
                if(suma_local!=incremental_remoto) {
                    // The delete and the inserts are not wrapped in a transaction, so an exception
                    // partway through leaves only the rows inserted before it.
                    db.execSQL("delete from foros ");

                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject obj= jsonArray.getJSONObject(i);

                        // Values are bound as parameters so quotes in the server data cannot break the statement
                        sentencia="insert into foros (id_foro,titulo_foro,contenido_foro,status,incremental,imagen,url) values (?,?,?,?,?,?,?)";
                        db.execSQL(sentencia, new Object[]{obj.getInt("id_foro"), obj.getString("titulo_foro"), obj.getString("contenido_foro"), obj.getInt("status"), obj.getInt("incremental"), obj.getString("imagen"), obj.getString("url")});
                        Log.i("sentencia:",sentencia);

                    }



                    // The table was just refilled from jsonArray, so the cursor yields as many
                    // rows as the array has elements and out stays within bounds.
                    Bitmap[] bitmaps=new Bitmap[jsonArray.length()];
                    int out=0;
                    Cursor cursor=db.rawQuery("select * from foros",null);
                    while (cursor.moveToNext()){

                        // Each image download has its own try, so one failing URL skips only that
                        // image; out still advances below, keeping the array index aligned with
                        // the row.
                        try {
                            Log.i("STATUS","entro");
                            String nombreArchivoFOROS=cursor.getString(cursor.getColumnIndex("imagen"));
                            String urlImagen=cursor.getString(cursor.getColumnIndex("url"));
                            Log.i("nombreArchivoFOROS",nombreArchivoFOROS);
                            Log.i("pathMapaFOROS",urlImagen);

                            // The url column holds the full image address, while imagen is the
                            // local file name the image is saved under.
                            URL url2=new URL(urlImagen);
                            HttpURLConnection conn= (HttpURLConnection) url2.openConnection();
                            conn.connect();

                            InputStream input=conn.getInputStream();
                            bitmaps[out]= BitmapFactory.decodeStream(input);
                            saveImageToInternalStorage(bitmaps[out],nombreArchivoFOROS);

                        }catch (Exception e){

                            e.printStackTrace();

                        }
                        out++;

                    }
                    cursor.close();


                }

            } catch (Exception e) {
                e.printStackTrace();
            }



            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns null, including when the sync failed,
         * because every exception is caught there.
         */
        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            agregarForolist();
            myAdapter = new ForosAdapter(forosArrayList, getContext());
            myRecycler.setAdapter(myAdapter);
        }

        /**
         * MODE_PRIVATE overwrites any existing file with the same name, so a re-sync replaces old
         * thumbnails. PNG is lossless, so the quality value 100 has no effect. If decoding
         * produced null, compress throws and only the log line is written.
         */
        private void saveImageToInternalStorage(Bitmap image, String name) {

            try {

                Log.i("archivo",name);
                FileOutputStream fos = getContext().openFileOutput(
                        name, Context.MODE_PRIVATE);

                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

        /**
         * An aggregate query always returns one row, so moveToNext succeeds even on an empty
         * table, where SUM yields NULL.
         */
        private int getSumaForos(){
            String consulta ="select sum(incremental) as suma from  foros";
            Cursor cursor=db.rawQuery(consulta,null);
            cursor.moveToNext();
            return cursor.getInt(cursor.getColumnIndex("suma"));

        }



    }


}
