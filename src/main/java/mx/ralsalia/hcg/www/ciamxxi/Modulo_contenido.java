/*
 * Shows the talks of one module. The module name, image file name and id come from the fragment
 * arguments, and a RecyclerView is filled from the local modulocompleto table. At the same time a
 * background download of the whole table is started. The download compares the check value in the
 * first JSON record with the one stored locally, and only when they differ does it delete every
 * local row and insert the received ones. When the task ends, the list is read again and a new
 * adapter replaces the old one, so the screen shows the table as the sync left it. The task and
 * both loaders use the database opened in onCreateView, so it is opened before the task starts.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Modulo_contenido extends Fragment {

    /**
     * Replaced in onCreateView by the fragment arguments, which must carry the keys nom_modulo,
     * imagen and id_modulo; onPostExecute reads id_modulo from it again.
     */
    Bundle mBundle = new Bundle();
    RecyclerView myRecycler;
    RecyclerView.Adapter myAdapter;
    RecyclerView.LayoutManager myLayoutManager;
    /**
     * A new list object is built by every call to cargarContenido. An adapter keeps the list it
     * was built with, so every reload also needs a new adapter.
     */
    ArrayList<ModuloCompletoPOJO> mcp;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    public Modulo_contenido() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View RootView = inflater.inflate(R.layout.fragment_modulo_contenido, container, false);
        //cargamos los datos remotos de MOduloCompleto
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        // The database must be assigned before the task starts, because doInBackground and
        // getSumaPonencias use this field.
        db = sqLiteHelper.getWritableDatabase();
        new JSONPonencias(getContext()).execute();
        // With no arguments set on the fragment this is null, and the next line would throw.
        mBundle = getArguments();
        String name=mBundle.getString("nom_modulo");
        TextView tv=RootView.findViewById(R.id.completo);
        tv.setText(name);
        ImageView im=RootView.findViewById(R.id.icono_modulo);
        // The value is taken as a file name inside the app's internal files directory. If that
        // file is missing or unreadable, getThumbnail returns null and the ImageView shows no
        // bitmap.
        im.setImageBitmap(getThumbnail(mBundle.getString("imagen")));

        //creamos el ArrayList de ModuloCompleto
        cargarContenido(mBundle.getInt("id_modulo"));
        myRecycler = (RecyclerView) RootView.findViewById(R.id.recycler_contenido);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);
        myAdapter = new ModuloCompletoAdapter(mcp, getContext());
        myRecycler.setAdapter(myAdapter);
        return RootView;
    }

    /**
     * doInBackground downloads the data and rewrites the table off the UI thread. onPostExecute
     * then runs on the UI thread to reload the list. The constructor ignores its context argument.
     */
    private class JSONPonencias extends AsyncTask<String, String, String> {

        BufferedReader reader = null;

        public JSONPonencias(Context applicationContext) {
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.i("carga", "ponencias de congreso");
            HttpURLConnection con;
            String servidor=getResources().getString(R.string.servidor);
            try {
                URL url = new URL("http://"+servidor+"modulocompleto");
                Log.i("Pagina", url.toString());
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                InputStream stream = con.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks. The JSON still parses, because breaks between tokens
                // are only whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Ponencias");
                // Only the first record's check value is compared. An empty array makes
                // getJSONObject(0) throw, and the catch below leaves the table untouched.
                int sumaRemota = parentArray.getJSONObject(0).getInt("sumadeverificacion");
                Log.i("sqlremotoModuloCompleto", String.valueOf(sumaRemota));
                int sqlLocal = getSumaPonencias();
                Log.i("sqlLocalModuloCompleto",String.valueOf(sqlLocal));
                // Example: an empty local table gives 0; a remote value of 57 differs, so the
                // table is rebuilt. If both are 57, nothing is written.
                if (sqlLocal!=sumaRemota){
                    // The delete and the inserts run as separate statements. If a record lacks one
                    // of the keys, getString or getInt throws part way, and only the rows inserted
                    // before it remain.
                    db.execSQL("delete from modulocompleto  ");
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject object = parentArray.getJSONObject(i);
                        // The 17 placeholders are bound in the same order as the columns, so the
                        // values array below must keep that order.
                        String inset="insert into modulocompleto (diai,tiempoi,tiempof,id_modulo,id_categoria,id_concepto,nom_profesor,instituciond,conferencia,procedencia,orden,fecha,sumadeverificacion,idm,charla,id_conferencia,salon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        Object[] valores=new Object[]{
                                object.getString("diai"),object.getString("tiempoi"),object.getString("tiempof"),object.getInt("id_modulo"),
                                object.getInt("id_categoria"),object.getInt("id_concepto"),object.getString("nom_profesor"),object.getString("instituciond"),
                                object.getString("conferencia"),object.getString("procedencia"),object.getInt("orden"),object.getInt("fecha"),
                                object.getInt("sumadeverificacion"),object.getInt("idm"),object.getString("charla"),object.getInt("id_conferencia"),object.getString("salon")};
                        Log.i("insertar",inset);
                        db.execSQL(inset, valores);
                        Log.i("insertar", inset);
                    }
                }
                // The result is always null, and onPostExecute does not use it.
                return  null;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            cargarContenido(mBundle.getInt("id_modulo"));
            // cargarContenido has just replaced mcp with a new list, so the old adapter would
            // still show the old one.
            myAdapter = new ModuloCompletoAdapter(mcp, getContext());
            myRecycler.setAdapter(myAdapter);
        }
        /**
         * Returns the check value of whichever row the query yields first. Each inserted row
         * stores its own record's sumadeverificacion.
         */
        private int getSumaPonencias() {
            Cursor c = db.rawQuery("select sumadeverificacion as suma from  modulocompleto", null);
            // Tabla vacia: se considera distinta para forzar la carga
            if (!c.moveToNext()) {
                c.close();
                return 0;
            }
            int suma=c.getInt(c.getColumnIndex("suma"));
            c.close();
            Log.i("LOCAL",String.valueOf(suma));
            return  suma;
        }
    }

    /**
     * Builds a new list of rows whose idm column equals the bundle's id_modulo, sorted by orden,
     * reading each column by name.
     */
    private void cargarContenido(int id) {
        mcp=new ArrayList<ModuloCompletoPOJO>();
        // The filter is on idm, not on the id_modulo column. The number is joined into the SQL
        // text as an int.
        String consulta="select * from modulocompleto where idm="+mBundle.getInt("id_modulo")+" order by orden";
        Log.i("ponencias",consulta);
        Cursor cu=db.rawQuery(consulta,null);
        while (cu.moveToNext()){
            ModuloCompletoPOJO mc=new ModuloCompletoPOJO();
            mc.setDiai(cu.getString(cu.getColumnIndex("diai")));
            mc.setTiempoi(cu.getString(cu.getColumnIndex("tiempoi")));
            mc.setTiempof(cu.getString(cu.getColumnIndex("tiempof")));
            mc.setId_modulo(cu.getInt(cu.getColumnIndex("id_modulo")));
            mc.setId_categoria(cu.getInt(cu.getColumnIndex("id_categoria")));
            mc.setId_concepto(cu.getInt(cu.getColumnIndex("id_concepto")));
            mc.setNom_profesor(cu.getString(cu.getColumnIndex("nom_profesor")));
            mc.setInstituciond(cu.getString(cu.getColumnIndex("instituciond")));
            mc.setConferencia(cu.getString(cu.getColumnIndex("conferencia")));
            mc.setProcedencia(cu.getString(cu.getColumnIndex("procedencia")));
            mc.setOrden(cu.getInt(cu.getColumnIndex("orden")));
            mc.setFecha(cu.getInt(cu.getColumnIndex("fecha")));
            mc.setSumadeverificacion(cu.getInt(cu.getColumnIndex("sumadeverificacion")));
            mc.setIdm(cu.getInt(cu.getColumnIndex("idm")));
            mc.setCharla(cu.getString(cu.getColumnIndex("charla")));
            mc.setId_conferencia(cu.getInt(cu.getColumnIndex("id_conferencia")));
            Log.i("ponencias",Integer.toString(cu.getColumnIndex("id_conferencia")));
            mcp.add(mc);
        }
        cu.close();
    }
    /**
     * Returns null, after printing the exception, when the named file does not exist or cannot be
     * opened.
     */
    private Bitmap getThumbnail(String item) {
        Bitmap thumbnail = null ;

        try {
            File filePath = getContext().getFileStreamPath(item);

            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return thumbnail;
    }
}
