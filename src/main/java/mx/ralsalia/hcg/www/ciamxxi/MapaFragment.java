/*
 * Shows the rows of the local mapas table with their images and resyncs that table with the server
 * in the background. onCreateView opens the database, starts JSONSalones, reads the table into
 * mapas and sets a MapasAdapter over it. The task compares the local sum of incremental with the
 * remote sumadeverificacion. On a mismatch it rewrites the table and downloads each pathmapa URL
 * to a file named by the mapa column, the name MapasAdapter later opens. onPostExecute rebuilds
 * the list and sets a new adapter.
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

public class MapaFragment extends Fragment {
    RecyclerView myRecycler;
    RecyclerView.Adapter myAdapter;
    RecyclerView.LayoutManager myLayoutManager;
    /**
     * Replaced by a new list on each agregarMapas call, so any adapter built on an older list no
     * longer sees the table; onPostExecute therefore creates a new adapter.
     */
    ArrayList<MapasPojo> mapas;
    SQLiteDatabase db;
    SQLiteHelper sqLiteHelper;


    public MapaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Created before the database is opened but executed only after, since doInBackground
        // reads and writes db.
        JSONSalones json = new JSONSalones(getContext());

        View v = inflater.inflate(R.layout.fragment_mapa, container, false);

        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        json.execute();

        // Runs while the task may still be working, so this first list can hold the table as it
        // was before the sync.
        agregarMapas();

        myRecycler = (RecyclerView) v.findViewById(R.id.recycler_mapas);
        myRecycler.setHasFixedSize(true);

        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);

        myAdapter = new MapasAdapter(mapas, getContext());
        myRecycler.setAdapter(myAdapter);
        return v;
    }

    /**
     * Builds a fresh list with one MapasPojo per row of the mapas table.
     */
    private void agregarMapas() {
        mapas = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from mapas", null);

        while (cursor.moveToNext()) {
            MapasPojo mapa = new MapasPojo();

            mapa.setId_salon(cursor.getInt(cursor.getColumnIndex("id_salon")));
            mapa.setNom_salon(cursor.getString(cursor.getColumnIndex("nom_salon")));
            mapa.setIncremental(cursor.getInt(cursor.getColumnIndex("incremental")));
            mapa.setMapa(cursor.getString(cursor.getColumnIndex("mapa")));
            mapa.setPathmapa(cursor.getString(cursor.getColumnIndex("pathmapa")));
            mapas.add(mapa);
        }
        cursor.close();


    }

    /**
     * Does the request, checksum check, table rewrite and image downloads on a worker thread using
     * the fragment's db.
     */
    private class JSONSalones extends AsyncTask<String, String, String> {

        public JSONSalones(Context context) {
        }

        // Refreshes the local map table and images when the remote checksum differs
        @Override
        protected String doInBackground(String... params) {
            try {
                String ruta = getResources().getString(R.string.servidor);
                String pathWebService = "mapa";
                URL url2 = new URL("http://" + ruta + pathWebService);

                Log.i("Pagina", url2.toString());

                HttpURLConnection urlConnection2 = (HttpURLConnection) url2.openConnection();
                urlConnection2.setRequestMethod("GET");
                urlConnection2.connect();

                InputStream inputstream = urlConnection2.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));

                StringBuffer buffer = new StringBuffer();

                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String jsonLocal = buffer.toString();

                JSONObject jsonObject = new JSONObject(jsonLocal);

                JSONArray mapasJSON = jsonObject.getJSONArray("mapas");

                // The checksum is taken from the first element only, while every element becomes a
                // row.
                JSONObject auxiliarMapa = mapasJSON.getJSONObject(0);
                int sumaRemota = auxiliarMapa.getInt("sumadeverificacion");
                int sumaLocal = getSumaMapas();


                Log.i("mapasRemoto", String.valueOf(sumaRemota));
                Log.i("mapasLocal", String.valueOf(sumaLocal));

                // Example: local incremental values 2 and 3 sum to 5; a remote value of 5 leaves
                // the table and images untouched, any other value rewrites both.
                if (sumaLocal != sumaRemota) {
                    String delete = "delete from mapas ";
                    // Every row is removed before the inserts; if one insert throws, the outer
                    // catch ends the task with only the rows inserted so far.
                    db.execSQL(delete);
                    int i;
                    for (i = 0; i < mapasJSON.length(); i++) {
                        JSONObject actualMapa = mapasJSON.getJSONObject(i);

                        // Each row also stores the remote sumadeverificacion, though the
                        // comparison above uses the sum of incremental.
                        String sql = "insert into mapas(id_salon,nom_salon,incremental,mapa,pathmapa,sumadeverificacion)values(" +
                                "?,?,?,?,?,?)";

                        db.execSQL(sql, new Object[]{
                                actualMapa.getInt("id_salon"),
                                actualMapa.getString("nom_salon"),
                                actualMapa.getInt("incremental"),
                                actualMapa.getString("mapa"),
                                actualMapa.getString("pathmapa"),
                                actualMapa.getInt("sumadeverificacion")});

                        Log.i("sentencia:", sql);
                    }

                    Log.i("SQLRemotoTLdifMARKO", String.valueOf(sumaRemota));
                    Log.i("SQLLocalTLdif", String.valueOf(sumaLocal));

                    int j=0;
                    // i equals the number of rows inserted, giving one slot per image to download.
                    Bitmap []mapa = new Bitmap[i];
                    Cursor c = db.rawQuery("select * from mapas",null);
                    while (c.moveToNext()){
                        try {


                                Log.i("STATUS","entro");
                                // mapa is the file name the image is saved under and that
                                // MapasAdapter opens; pathmapa is the URL it is downloaded from.
                                String mapaim = c.getString(c.getColumnIndex("mapa"));
                                String pathim = c.getString(c.getColumnIndex("pathmapa"));


                                Log.i("nombreArchivo",mapaim);
                                Log.i("pathMapa",pathim);

                                URL url3 = new URL(pathim);
                                HttpURLConnection connection= (HttpURLConnection) url3.openConnection();
                                connection.connect();
                                InputStream inputStream=connection.getInputStream();
                                mapa[j]= BitmapFactory.decodeStream(inputStream);

                                // Rows that share the same mapa value write to the same file, so
                                // the last one downloaded wins.
                                saveImageToInternalStorage(mapa[j],mapaim);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Advances even when a download fails, so each row keeps its own array
                        // slot.
                        j++;
                    }
                    c.close();


                } else {
                    Log.i("SQLRemotoIGUALMAPA", String.valueOf(sumaRemota));
                    Log.i("SQLLocalIGUALMAPA", String.valueOf(sumaLocal));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            agregarMapas();
            // A new adapter is needed because agregarMapas replaced the mapas list the old adapter
            // was built on.
            myAdapter = new MapasAdapter(mapas, getContext());
            myRecycler.setAdapter(myAdapter);
        }

        /**
         * Writes the bitmap as PNG to a private file named archivo, replacing any earlier file of
         * that name.
         */
        private void saveImageToInternalStorage(Bitmap bitmap, String archivo){
            try {
                Log.i("archivo",archivo);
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
         * Returns the sum of incremental over all local map rows, the value compared with the
         * server's sumadeverificacion.
         */
        private int getSumaMapas() {
            Cursor c = db.rawQuery("select sum(incremental) as suma from  mapas", null);
            c.moveToNext();

            int suma = c.getInt(c.getColumnIndex("suma"));
            c.close();

            return suma;

        }

    }
}
