/*
 * Shows the rows of the local magistrales table in a RecyclerView and resyncs that table with a
 * remote JSON list in the background. onCreateView opens the database, starts JSONMagistrales,
 * then fills magistralesArrayList from the table and hands it to MyAdapter. The task compares the
 * local sum of the incremental column with the remote sumachecksum. On a mismatch it replaces
 * every row and downloads each photo to a numbered PNG. onPostExecute clears and refills the same
 * list and notifies the adapter, so the screen shows the table first as it was and then as synced.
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

public class MagistralesFragment extends Fragment {
    RecyclerView myRecycler;
    RecyclerView.Adapter myAdapter;
    RecyclerView.LayoutManager myLayoutManager;
    /**
     * The adapter holds this same list object, which is why onPostExecute clears and refills it
     * instead of assigning a new one.
     */
    ArrayList<MagistralPojo>magistralesArrayList = new ArrayList<>();
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    /**
     * Sized in doInBackground to the number of rows just inserted, one slot per downloaded photo.
     */
    Bitmap[] bitmap;


    public MagistralesFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sqLiteHelper = new
                SQLiteHelper(getContext(),"ciamxx",null,1);
        db=sqLiteHelper.getWritableDatabase();

        JSONMagistrales jsonMagistrales = new JSONMagistrales(getContext());
        // The task runs alongside the rest of this method, so agregarMagistrales below may read
        // the table before the sync finishes; onPostExecute reads it again afterwards.
        jsonMagistrales.execute();

        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_magistrales, container, false);

        myRecycler= (RecyclerView) v.findViewById(R.id.recycler_magistrales);
        myRecycler.setHasFixedSize(true);

        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);
        agregarMagistrales();

        myAdapter= new MyAdapter(magistralesArrayList, getContext());
        myRecycler.setAdapter(myAdapter);

        return v;
    }


    /**
     * Appends one MagistralPojo per table row to the shared list without clearing it, so a caller
     * wanting a fresh list must clear it first, as onPostExecute does.
     */
    private void agregarMagistrales (){
        Cursor cursor = db.rawQuery("select * from magistrales",null);
        while (cursor.moveToNext()){
            MagistralPojo magistralPojo = new MagistralPojo();
            magistralPojo.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
            magistralPojo.setInstitucion(cursor.getString(cursor.getColumnIndex("institucion")));
            magistralPojo.setNacionalidad(cursor.getString(cursor.getColumnIndex("nacionalidad")));
            magistralPojo.setIncremental(cursor.getInt(cursor.getColumnIndex("incremental")));
            magistralPojo.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
            magistralPojo.setTema(cursor.getString(cursor.getColumnIndex("tema")));
            magistralPojo.setFecha(cursor.getString(cursor.getColumnIndex("fecha")).toString());
            magistralPojo.setTiempoi(cursor.getString(cursor.getColumnIndex("tiempoi")));
            magistralPojo.setTiempof(cursor.getString(cursor.getColumnIndex("tiempof")));
            magistralesArrayList.add(magistralPojo);

        }
        cursor.close();
    }

    /**
     * Does the network request, checksum comparison, table rewrite and photo downloads on a worker
     * thread using the fragment's db.
     */
    private class JSONMagistrales extends AsyncTask<String,String,String>{

        BufferedReader reader =null;

        public JSONMagistrales(Context context){

        }

        // Refreshes the local table and photos when the remote checksum differs
        @Override
        protected String doInBackground(String... params) {

            String rutaJSONMagistrales = getResources().getString(R.string.servidor);

            try{
                // The query string is sent as written.
                String magistralesSimpleJSON = "magistrales?leng=1";
                URL url = new URL("http://"+rutaJSONMagistrales+magistralesSimpleJSON);
                Log.i("MagFrgmnt",url.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer buffer =new StringBuffer();
                String line = "";
                while ((line=reader.readLine())!= null){
                    buffer.append(line);
                }

                String magistralJSON = buffer.toString();

                JSONObject jsonObject = new JSONObject(magistralJSON);
                JSONArray jsonArray = jsonObject.getJSONArray("Magistrales");

                // The checksum is read from the first array element only, while every element is
                // inserted as a row.
                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                int magistralChecksumRemoto = jsonObject2.getInt("sumachecksum");

                // Example: local rows with incremental 1, 2 and 3 sum to 6; if the server reports
                // 7 the branch below rewrites the table, and if it reports 6 nothing is
                // downloaded.
                int magistralesChecksumLocal = getSumaMagistrales();


                Log.i("SQLRemoto Magistrales:",String.valueOf(magistralChecksumRemoto));
                Log.i("SQLLocal Magistrales",String.valueOf(magistralesChecksumLocal));

                if (magistralesChecksumLocal != magistralChecksumRemoto){
                    // Rows are deleted and then inserted one by one; if an insert throws, the
                    // outer catch ends the task and the table keeps only the rows inserted so far.
                    String delete = "delete from magistrales  ";
                    db.execSQL(delete);
                    int i;
                    // i is declared outside the loop so that after it ends it equals the number of
                    // rows inserted, which sizes the bitmap array.
                    for (i=0; i<jsonArray.length();i++){
                        MagistralPojo magistralPojo = new MagistralPojo();
                        JSONObject actual = jsonArray.getJSONObject(i);
                        magistralPojo.setNombre(actual.getString("nombre"));
                        magistralPojo.setInstitucion(actual.getString("institucion"));
                        magistralPojo.setNacionalidad(actual.getString("nacionalidad"));
                        magistralPojo.setIncremental(actual.getInt("incremental"));
                        magistralPojo.setFoto(actual.getString("foto"));

                        String insertMagistrales = "insert into magistrales " +
                                "(nombre,institucion,nacionalidad,incremental,foto,tema,tiempoi,tiempof,fecha,id_modulo)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?)";
                        db.execSQL(insertMagistrales, new Object[]{
                                magistralPojo.getNombre(),
                                magistralPojo.getInstitucion(),
                                magistralPojo.getNacionalidad(),
                                magistralPojo.getIncremental(),
                                magistralPojo.getFoto(),
                                actual.getString("tema"),
                                actual.getString("tiempoi"),
                                actual.getString("tiempof"),
                                actual.getString("fecha"),
                                actual.getInt("id_modulo")});
                        Log.i("STATUS","Diferentes Magis");

                    }

                    bitmap= new Bitmap[i];

                    // Photos are read back in the order this query returns them, and the file
                    // names are numbered by that position, so magistral0.png belongs to the first
                    // row returned, not to any incremental value.
                    Cursor c = db.rawQuery("select foto from magistrales",null);
                    int z=0;
                    while(c.moveToNext()){
                        // Each download has its own try block so one failing URL does not stop the
                        // others, and z still advances after a failure, keeping file numbers
                        // aligned with row positions.
                        try {
                            Log.i("URLIMAGEN",c.getString(0));
                            URL url2 = new URL(c.getString(0));
                            HttpURLConnection connection= (HttpURLConnection) url2.openConnection();
                            connection.connect();
                            InputStream inputStream2=connection.getInputStream();
                            bitmap[z]= BitmapFactory.decodeStream(inputStream2);
                            String archivo = "magistral"+z+".png";
                            saveImageToInternalStorage(bitmap[z],archivo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        z++;
                    }
                    c.close();

                    Log.i("El valor de i", String.valueOf(i));
                }else{
                    Log.i("STATUS","IGUALES magis");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The return value is not used; onPostExecute only needs to know the task has
            // finished.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            magistralesArrayList.clear();
            // Refills from whatever the task left in the table, whether or not it was rewritten.
            agregarMagistrales();
            myAdapter.notifyDataSetChanged();
        }

        /**
         * Compresses the bitmap as PNG into a private file named archivo, overwriting any file
         * already there; PNG is lossless, so the quality of 100 does not change the output.
         */
        private void saveImageToInternalStorage(Bitmap bitmap, String archivo){
            try {
                FileOutputStream fos = getContext().openFileOutput(archivo, Context.MODE_PRIVATE);
                // Use the compress method on the Bitmap object to write image to
                // the OutputStream
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // Writing the bitmap to the output stream
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());

            }
        }
        /**
         * Returns the sum of incremental over all local rows, the value compared with the server's
         * sumachecksum.
         */
        private int getSumaMagistrales(){
            Cursor c = db.rawQuery("select sum(incremental) as suma from  magistrales", null);
            c.moveToNext();

            int suma = c.getInt(c.getColumnIndex("suma"));
            c.close();
            return suma;
        }
    }


}
