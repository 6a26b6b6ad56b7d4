/*
 * Lists the entries of one module from the local cursocompleto table in a RecyclerView, and keeps
 * that table in step with the server. onCreateView reads the module name and id from the fragment
 * arguments, starts a background download, and immediately fills the list from whatever the table
 * holds. When the download finishes, onPostExecute reads the table again for the same module and
 * installs a fresh adapter, so server changes appear without recreating the view. The database
 * handle, the arguments bundle and the list are fields shared between the fragment and its task.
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

public class cursos_contenido extends Fragment {
    RecyclerView.Adapter myAdapter;
    RecyclerView.LayoutManager myLayoutManager;
    RecyclerView myRecycler;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    /**
     * Replaced by the fragment arguments in onCreateView; both the first load and the reload after
     * sync read id_modulo from it.
     */
    Bundle mBundle = new Bundle();

    /**
     * Rebuilt as a new list on each cargarContenido call, so an adapter keeps the list it was
     * built with.
     */
    ArrayList<CursoCompletoPOJO> cursoPojos;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cursos_contenido, container, false);
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // Started before the table is read, but it runs in the background, so the first load below
        // may still see the data left by an earlier sync.
        new JSONCursosCompleto(getContext()).execute();
        // Arguments must carry nom_modulo and id_modulo; if there is no arguments bundle, the next
        // line throws.
        mBundle = this.getArguments();
        String nombreModulo=mBundle.getString("nom_modulo");
        TextView titulo_modulo=(TextView) view.findViewById(R.id.completo);
        titulo_modulo.setText(nombreModulo);
        cargarContenido(mBundle.getInt("id_modulo"));
        myRecycler = (RecyclerView) view.findViewById(R.id.recycler_contenido);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);
        // The adapter gets the list loaded just above; onPostExecute builds a new one because
        // cargarContenido swaps in another list object.
        myAdapter = new CursoCompletoAdapter(cursoPojos,getContext());
        myRecycler.setAdapter(myAdapter);

        return view;
    }

    private Bitmap getThumbnail(String fileName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = null;
            File f = getContext().getFileStreamPath(fileName);
            fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /************************CARGAR CONTENIDO***************************/
    private void cargarContenido(int idModulo) {
        CursoCompletoPOJO pojo;
        cursoPojos=new ArrayList<>();
        // The module id is an int, so the concatenation gives a numeric filter; e.g. id 4 yields
        // where idc=4 order by orden.
        String sql="select * from cursocompleto where idc="+mBundle.getInt("id_modulo")+" order by orden";
        Log.i("ponencias",sql);
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            pojo= new CursoCompletoPOJO();
            pojo.setDiai(c.getString(c.getColumnIndex("diai")));
            pojo.setTiempoi(c.getString(c.getColumnIndex("tiempoi")));
            pojo.setTiempof(c.getString(c.getColumnIndex("tiempof")));
            pojo.setId_curso(c.getInt(c.getColumnIndex("id_curso")));
            pojo.setId_categoria(c.getInt(c.getColumnIndex("id_categoria")));
            pojo.setId_concepto(c.getInt(c.getColumnIndex("id_concepto")));
            pojo.setConferencia(c.getString(c.getColumnIndex("conferencia")));
            pojo.setOrden(c.getInt(c.getColumnIndex("orden")));
            pojo.setFecha(c.getInt(c.getColumnIndex("fecha")));
            pojo.setSumadeverificacion(c.getInt(c.getColumnIndex("sumadeverificacion")));
            pojo.setIdc(c.getInt(c.getColumnIndex("idc")));
            pojo.setCharla(c.getString(c.getColumnIndex("charla")));
            pojo.setId_conferencia(c.getInt(c.getColumnIndex("id_conferencia")));
            pojo.setId_categoria(c.getInt(c.getColumnIndex("id_categoria")));


            cursoPojos.add(pojo);
        }
        c.close();
    }

    /********************JSONCursosCompleto************************/
    private class JSONCursosCompleto  extends AsyncTask<String, String, String> {
        BufferedReader reader = null;
        public JSONCursosCompleto(Context context) {
        }
        @Override
        protected String doInBackground(String... params) {
            Log.i("carga", "ponencias de congreso");
            int sumaRemoto, sumaLocal;
            // The servidor resource is joined directly to the path, so it must supply the host and
            // any separating slash.
            String servidor = getResources().getString(R.string.servidor);
            try {
                URL url = new URL("http://" + servidor + "cursocompleto");
                Log.i("cursosCompleto", url.toString());
                /*abrir coneccion*/
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalContent = buffer.toString();
                JSONObject json = new JSONObject(finalContent);
                JSONArray Cursos = json.getJSONArray("Cursos");
                // The remote checksum is taken from the first element of Cursos; an empty array
                // throws here, and the catch ends the task without changing the table.
                sumaRemoto = Cursos.getJSONObject(0).getInt("sumadeverificacion");
                Log.i("sqlremotoCursosCompleto",String.valueOf(sumaRemoto));
                sumaLocal=getSumaCursosCompleto();
                Log.i("sqlLocalCursoCompleto",String.valueOf(sumaLocal));
                // reload the local table only when the checksums differ
                if (sumaLocal!=sumaRemoto){
                    db.execSQL("delete from cursocompleto  ");
                    for (int i = 0; i < Cursos.length(); i++) {
                        JSONObject obj = Cursos.getJSONObject(i);
                        Log.i("entra", "aqui");
                        // The thirteen placeholders are bound in column-list order, so the Object
                        // array below must follow the same sequence.
                        String sql = "insert into cursocompleto (diai,tiempoi,tiempof,id_curso,id_categoria,id_concepto,orden,fecha,sumadeverificacion,idc,charla,id_conferencia,conferencia) values (?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        db.execSQL(sql, new Object[]{
                                obj.getString("diai"),
                                obj.getString("tiempoi"),
                                obj.getString("tiempof"),
                                obj.getInt("id_curso"),
                                obj.getInt("id_categoria"),
                                obj.getInt("id_concepto"),
                                obj.getInt("orden"),
                                obj.getInt("fecha"),
                                obj.getInt("sumadeverificacion"),
                                obj.getInt("idc"),
                                obj.getString("charla"),
                                obj.getInt("id_conferencia"),
                                obj.getString("conferencia")});
                        Log.i("insertar", sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            cargarContenido(mBundle.getInt("id_modulo"));
            myAdapter = new CursoCompletoAdapter(cursoPojos, getContext());
            myRecycler.setAdapter(myAdapter);
        }

        /**
         * Returns sumadeverificacion of the first row the query yields, not a sum, and closes the
         * cursor on both paths.
         */
        private int getSumaCursosCompleto() {
            int suma;
            Cursor c = db.rawQuery("select sumadeverificacion as suma from  cursocompleto", null);
            // Tabla vacia: se considera distinta para forzar la carga
            if (!c.moveToNext()) {
                c.close();
                return 0;
            }
            suma = c.getInt(c.getColumnIndex("suma"));
            c.close();
            Log.i("LOCAL",String.valueOf(suma));
            return suma;
        }
    }
}
