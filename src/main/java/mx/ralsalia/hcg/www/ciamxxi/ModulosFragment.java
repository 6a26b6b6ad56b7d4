/*
 * Lists the congress modules from the local modulolist table and refreshes that table from the
 * server in the background. The refresh compares the server's check value with the sum of the
 * local incremental column. When they differ, it replaces all rows, then downloads each row's
 * image URL and saves it as a numbered PNG in internal storage, recording that file name in
 * icono_nombre. The list is shown at once from the old rows and shown again from the table once
 * the task finishes.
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

public class ModulosFragment extends Fragment {
    RecyclerView myRecycler;
    RecyclerView.LayoutManager myLayoutManager;
    RecyclerView.Adapter myAdapter;
    ArrayList<ModuloListPOJO> moduloListArrayList;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    /**
     * Sized to the received record count on each rebuild, and filled by cursor position with the
     * downloaded icons.
     */
    Bitmap[] bitmap;


    public ModulosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // The task is only started here. The read on the next line sees the rows from before the
        // sync, and onPostExecute reloads them.
        new JSONModuloList(getContext()).execute();
        agregarModulolist();
        View RootView = inflater.inflate(R.layout.fragment_modulos, container, false);

        myRecycler = (RecyclerView) RootView.findViewById(R.id.recycler_modulos);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);
        myAdapter = new ModuloListAdapter(moduloListArrayList, getContext());
        myRecycler.setAdapter(myAdapter);
        return  RootView;
    }

    /**
     * Builds a new list from every row. The imagen column holds the image URL taken from the JSON
     * key "url".
     */
    private void agregarModulolist() {
        moduloListArrayList =new ArrayList<ModuloListPOJO>();
        Cursor cu =db.rawQuery("select * from modulolist",null);
        while (cu.moveToNext()){
            ModuloListPOJO module=new ModuloListPOJO();
            module.setNom_modulo(cu.getString(cu.getColumnIndex("nom_modulo")));
            module.setNom_salon(cu.getString(cu.getColumnIndex("nom_salon")));
            module.setImagen(cu.getString(cu.getColumnIndex("imagen")));
            module.setId_modulo(cu.getInt(cu.getColumnIndex("id_modulo")));
            moduloListArrayList.add(module);

        }
        cu.close();
    }

    private class JSONModuloList extends AsyncTask <String,String,String>{
    BufferedReader reader = null;

        public JSONModuloList(Context applicationContext) {
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection con;
            String servidor=getResources().getString(R.string.servidor);
            try {
                URL url = new URL("http://"+servidor+"modulolist?leng=1");
                Log.i("Pagina", url.toString());
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                InputStream stream = con.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Modulos");
                //consulta de suma sql local
                int sumaRemota = parentArray.getJSONObject(0).getInt("sumaVerificacion");
                // Example: local rows with incremental 1, 2 and 3 sum to 6. A remote value of 6
                // skips the rebuild, and any other value rebuilds.
                int sumaLocalSQL=getSumaModulos();
                Log.i("SQLRemoto Modulolist",String.valueOf(sumaRemota));
                Log.i("SQLLocal Modulolist",String.valueOf(sumaLocalSQL));
                if(sumaLocalSQL!=sumaRemota){
                     db.execSQL("delete from modulolist  ");
                    for (int i = 0; i<parentArray.length();i++){
                        JSONObject finalobject=parentArray.getJSONObject(i);
                        // The JSON "url" value goes into the imagen column, and incremental is
                        // kept so that getSumaModulos can sum it.
                        String insert="insert into modulolist (incremental,nom_modulo,nom_salon,imagen,id_modulo)values(?,?,?,?,?)";
                        Object[] valores=new Object[]{finalobject.getInt("incremental"),finalobject.getString("nom_modulo"),
                                finalobject.getString("nom_salon"),finalobject.getString("url"),finalobject.getInt("id_modulo")};
                        db.execSQL(insert, valores);
                        Log.i("insertar", insert);
                    }
                    bitmap = new Bitmap[parentArray.length()];
                    // The rows are read back so each one gets a file name. The counter i follows
                    // cursor order, not id_modulo.
                    Cursor c =db.rawQuery("select * from modulolist",null);
                    int i=0;
                    while (c.moveToNext()){
                        try{
                            Log.i("URLIMAGENNNNNN",c.getString(c.getColumnIndex("imagen")));
                            // Example: the third row read gets modulolist2.png.
                            String nombre="modulolist"+i+".png";
                            // The name is stored before the download, so a row keeps its
                            // icono_nombre even when its image fails. The update matches by
                            // id_modulo, so rows sharing an id all get the last name written.
                            String consulta="update modulolist set icono_nombre ='"+nombre+"' where id_modulo="+c.getInt(c.getColumnIndex("id_modulo"));
                            Log.i("update",consulta);
                            db.execSQL(consulta);
                            URL url2 = new URL(c.getString(c.getColumnIndex("imagen")));
                            HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            bitmap[i] = BitmapFactory.decodeStream(input);
                            saveImageToInternalStorage(bitmap[i],nombre);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        i++;
                    }
                    c.close();
                }else{
                    Log.i("SQLRemoto ", String.valueOf(sumaRemota));
                    Log.i("SQLLocal", String.valueOf(sumaLocalSQL));
                }
                return  null;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            agregarModulolist();
            myAdapter = new ModuloListAdapter(moduloListArrayList, getContext());
            myRecycler.setAdapter(myAdapter);
        }
        /**
         * Writes the bitmap as PNG under the given name in the app's private files, replacing any
         * file of the same name. PNG is lossless, so the quality value has no effect. Errors are
         * only logged.
         */
        private void saveImageToInternalStorage(Bitmap bitmap,String s) {
            // Use the compress method on the Bitmap object to write image to the OutputStream
            try {
                FileOutputStream fos= getContext().openFileOutput(s,Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }
        /**
         * SQL sum over an empty table is NULL, which the cursor returns as 0, so any nonzero
         * remote value forces a load.
         */
        private int getSumaModulos() {
            Cursor c = db.rawQuery("select sum(incremental) as suma from  modulolist", null);
            c.moveToNext();
            return c.getInt(c.getColumnIndex("suma"));
        }
    }

}
