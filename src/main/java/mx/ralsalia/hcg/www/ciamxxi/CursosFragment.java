/*
 * Keeps a course list stored in SQLite in step with a remote JSON feed and shows it in a
 * RecyclerView. onCreateView opens the database, starts the JSONCursos background task, and at
 * once fills the list from whatever the cursolist table already holds, so the first screen shows
 * the previous sync. The task compares a server checksum with the local sum of the incremental
 * column. Only when they differ does it rebuild the table and download each course image into
 * private files. onPostExecute then reloads the list and installs a new adapter.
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

public class CursosFragment extends Fragment {
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    RecyclerView myRecycler;
    RecyclerView.Adapter myAdapter;
    RecyclerView.LayoutManager myLayoutManager;
    ArrayList<CursListPOJO> cursosListArrayList;
    Bitmap[] bitmap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sqLiteHelper=new SQLiteHelper(getContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
        // The task starts before the list is read below, so that read sees the table as the
        // previous sync left it; refreshed data arrives through onPostExecute.
        new JSONCursos(this.getContext()).execute();
        View view = inflater.inflate(R.layout.fragment_cursos, container, false);
        agregarCursosList();

        myRecycler = (RecyclerView) view.findViewById(R.id.recycler_cursos);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);
        myAdapter = new CursoListAdapter(cursosListArrayList, getContext());
        myRecycler.setAdapter(myAdapter);
        return view;
    }
    /**
     * Builds a new list from every row of cursolist, in the order SQLite returns them; an empty
     * table gives an empty list and an empty RecyclerView.
     */
    private void agregarCursosList() {
        cursosListArrayList = new ArrayList<>();


        Cursor fila = db.rawQuery("select * from cursolist",null);

        while (fila.moveToNext()){
            CursListPOJO C1 = new CursListPOJO();
            C1.setImagen(fila.getString(fila.getColumnIndex("imagen")));
            C1.setNom_salon(fila.getString(fila.getColumnIndex("nom_salon")));
            C1.setNom_curso(fila.getString(fila.getColumnIndex("nom_curso")));
            C1.setIncremental(fila.getInt(fila.getColumnIndex("incremental")));
            C1.setId_curso(fila.getInt(fila.getColumnIndex("id_curso")));
            cursosListArrayList.add(C1);
        }
        fila.close();
    }
    private class JSONCursos extends AsyncTask<String, String, String> {
        BufferedReader reader = null;
        public JSONCursos(Context context) {
        }

        protected String doInBackground(String... params) {
            // We create our URL Connection here
            Log.i("ENTRA ", "ESTOY EN EL JSON");
            String servidor = getResources().getString(R.string.servidor);
            try {

                URL url = new URL("http://" + servidor + "cursolist");
                 Log.i("PaginaCursos",url.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream yc = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(yc));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJson = buffer.toString();


                // The expected shape is an object whose Cursos array holds one object per course;
                // a missing key or an empty array throws here, before anything is deleted, and the
                // outer catch ends the sync.
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Cursos");

                JSONObject object = parentArray.getJSONObject(0);

                // Only the first element's sumadeverificacion is read. Example: local rows with
                // incremental 3, 4 and 5 sum to 12; a server value of 12 skips the rebuild, and
                // any other value deletes and reinserts every course.
                int sqlRemoto = object.getInt("sumadeverificacion");
                int sqlLocal= getSumaCursos();

                Log.i("SQLRemoto Cursolist", String.valueOf(sqlRemoto));
                Log.i("SQLLocal Cursolist", String.valueOf(sqlLocal));


                // Rebuild the local table only when the server checksum differs
                if(sqlLocal!=sqlRemoto) {
                    db.execSQL("delete from cursolist  ");
                    int i;
                    for (i = 0; i < parentArray.length(); i++) {

                        JSONObject finalObject = parentArray.getJSONObject(i);
                        String insercion = "insert into cursolist (incremental,nom_curso,nom_salon,imagen,id_curso)" +
                                "values(?,?,?,?,?)";

                        db.execSQL(insercion, new Object[]{
                                finalObject.getInt("incremental"),
                                finalObject.getString("nom_curso"),
                                finalObject.getString("nom_salon"),
                                finalObject.getString("imagen"),
                                finalObject.getInt("id_curso")});
                        Log.i("insertar", insercion);

                    }
                    // i now equals the array length, giving one slot per inserted course.
                    bitmap = new Bitmap[i];
                    Cursor fila= db.rawQuery("select imagen,id_curso from cursolist",null);
                    int y=0;
                    // Images are fetched only after all inserts, treating each row's imagen as a
                    // full URL; the inner try limits a failed download to its own row, and y still
                    // advances.
                    while(fila.moveToNext()){

                        try {
                            Log.i("URLIMAGENCURSOS",fila.getString(0));
                            HttpURLConnection con = (HttpURLConnection) new URL(fila.getString(0)).openConnection();
                            con.connect();
                            bitmap[y] = BitmapFactory.decodeStream(con.getInputStream());
                            // The name comes from the row's cursor position, not its id: the first
                            // row read gets cursolist0.png and the second gets cursolist1.png, and
                            // that name goes into the row's icono_nombre.
                            String nombreDeImagen = ("cursolist"+y+".png");
                            String update = "update cursolist set icono_nombre ='"+nombreDeImagen+"' where id_curso="+fila.getInt(fila.getColumnIndex("id_curso"));
                            Log.i("updateName",update);
                            db.execSQL(update);

                            // Save the bitmap to internal memory
                            saveImageToInternalStorage(bitmap[y], nombreDeImagen);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        y++;
                    }
                    fila.close();
                }

                else{
                    Log.i("SQLRemoto ", String.valueOf(sqlRemoto));
                    Log.i("SQLLocal", String.valueOf(sqlLocal));
                }






            } catch (Exception ex) {
                // Network, parsing and database errors all end here; null is returned and
                // onPostExecute still redisplays whatever the table now holds.
                ex.printStackTrace();


            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            agregarCursosList();
            // A new adapter is needed because agregarCursosList replaced the list object that the
            // old adapter still holds.
            myAdapter = new CursoListAdapter(cursosListArrayList, getContext());
            myRecycler.setAdapter(myAdapter);
        }

        /**
         * Writes the image as PNG to the app's private files, replacing any file of that name;
         * failures are only logged.
         */
        private void saveImageToInternalStorage(Bitmap image, String nombreDeImagen) {

            try {
                // Use the compress method on the Bitmap object to write image to the OutputStream
                FileOutputStream fos = CursosFragment.this.getContext().openFileOutput(nombreDeImagen, Context.MODE_PRIVATE);

                // Writing the bitmap to the output stream
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());

            }
        }
        /**
         * The aggregate query yields one row, so the loop returns on its first pass; the trailing
         * 0 covers a cursor with no rows.
         */
        private int getSumaCursos() {
            Cursor fila1 = db.rawQuery("select sum(incremental) as suma from  cursolist",null);
            while(fila1.moveToNext()){
                return fila1.getInt(fila1.getColumnIndex("suma"));
            }
            return 0;
        }

    }
}
