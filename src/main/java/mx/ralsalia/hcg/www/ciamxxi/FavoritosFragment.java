/*
 * Shows the user's saved favorite sessions as a vertical list. When the view is created, it opens
 * the local SQLite database "ciamxx" and runs one query that joins the favoritos table with the
 * module and course schedule tables. It copies each resulting row into a FavoritosPojo and gives
 * the list to a FavoritosAdapter on the RecyclerView. The read runs synchronously on the UI thread
 * before the layout is inflated, so fp is already filled when it is logged and bound.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FavoritosFragment extends Fragment {

    RecyclerView myRecycler;
    RecyclerView.LayoutManager myLayoutManager;
    RecyclerView.Adapter myAdapter;
    /**
     * Rows built by agregarFavoritos; a new list is assigned on every view creation and passed to
     * the adapter as it is.
     */
    ArrayList<FavoritosPojo> fp;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    Bitmap[] bitmap;

    public FavoritosFragment(){}

    @Override
    public View onCreateView (LayoutInflater  inflater, ViewGroup container, Bundle savedInstanceState){


        // The database must be opened before agregarFavoritos runs, because that method queries db
        // directly; swapping the two calls would dereference a null db.
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        agregarFavoritos();
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        // ArrayList.toString calls FavoritosPojo.toString on each element, so this logs every
        // field of every favorite.
        Log.i("Favoritos",fp.toString());







        myRecycler = (RecyclerView) view.findViewById(R.id.recycler_favoritos);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);

        myAdapter = new FavoritosAdapter(fp,getContext());
        myRecycler.setAdapter(myAdapter);


        return  view;

    }

    /**
     * Rebuilds fp from a UNION of two SELECTs. The first matches favorites to modulocompleto by
     * conference id and also by day, start time and end time, skipping module id 50. The second
     * matches favorites to cursocompleto by conference id only. UNION drops rows that are
     * identical in every column. The ORDER BY applies to the whole union, sorting by dia, then
     * tiempoi, then orden. Result column names come from the first SELECT's aliases, so rows from
     * the second SELECT are read through conf, salon, icono and ponentes as well.
     */
    private void agregarFavoritos(){
        fp = new ArrayList<>();
        String consulta="SELECT\n" +
                "    \tmc.id_conferencia AS conf,\n" +
                "    \tmc.fecha AS dia,\n" +
                "    \tml.nom_modulo AS title,\n" +
                "    \tdiai,\n" +
                "    \ttiempoi,\n" +
                "    \ttiempof,\n" +
                "    \tconferencia,\n" +
                "    \ttipo,\n" +
                "    \tmc.id_modulo AS id,\n" +
                "    \torden,\n" +
                "    \tml.nom_salon AS salon,\n" +
                "    \tml.icono_nombre AS icono,\n" +
                "    \tmc.charla as ponentes\n" +
                "    FROM\n" +
                "    \tfavoritos f\n" +
                "    INNER JOIN modulocompleto mc ON mc.id_conferencia = f.id_conferencia\n" +
                "    INNER JOIN modulolist ml ON mc.idm = ml.id_modulo\n" +
                "    WHERE\n" +
                "    \tmc.id_modulo NOT IN (50)\n" +
                "\t\tand mc.fecha=f.dia\n" +
                "\t\tand mc.tiempoi=f.horaInicio and mc.tiempof=f.horafinal\n" +
                "    UNION\n" +
                "    \tSELECT\n" +
                "    \t\tmc.id_conferencia,\n" +
                "    \t\tmc.fecha AS dia,\n" +
                "    \t\tcl.nom_curso AS title,\n" +
                "    \t\tdiai,\n" +
                "    \t\ttiempoi,\n" +
                "    \t\ttiempof,\n" +
                "    \t\tconferencia,\n" +
                "    \t\ttipo,\n" +
                "    \t\tcl.id_curso AS id,\n" +
                "    \t\torden,\n" +
                "    \t\tcl.nom_salon,\n" +
                "    \t\tcl.icono_nombre,\n" +
                "    \t\tmc.charla\n" +
                "    \tFROM\n" +
                "    \t\tfavoritos f\n" +
                "    \tINNER JOIN cursocompleto mc ON mc.id_conferencia = f.id_conferencia\n" +
                "    \tINNER JOIN cursolist cl ON cl.id_curso = mc.id_curso\n" +
                "    \tORDER BY\n" +
                "    \t\tdia,\n" +
                "    \t\ttiempoi,\n" +
                "    \t\torden";


        Log.i("Consulta:",consulta);

        // The query has no placeholders, so no selection arguments are passed.
        Cursor cursor=db.rawQuery(consulta,null);


        // An empty result leaves fp as an empty list, and the adapter then shows no rows.
        while (cursor.moveToNext()){
            FavoritosPojo f=new FavoritosPojo();
            // Columns are looked up by the first SELECT's aliases; id and orden are selected but
            // not copied into the POJO.
            f.setId_conferencia(cursor.getInt(cursor.getColumnIndex("conf")));
            f.setDia(cursor.getInt(cursor.getColumnIndex("dia")));
            f.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            f.setDiai(cursor.getString(cursor.getColumnIndex("diai")));
            f.setTiempoi(cursor.getString(cursor.getColumnIndex("tiempoi")));
            f.setTiempof(cursor.getString(cursor.getColumnIndex("tiempof")));
            f.setConferencia(cursor.getString(cursor.getColumnIndex("conferencia")));
            f.setSalon(cursor.getString(cursor.getColumnIndex("salon")));
            f.setIcono(cursor.getString(cursor.getColumnIndex("icono")));
            f.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
            f.setCharla(cursor.getString(cursor.getColumnIndex("ponentes")));
            fp.add(f);
        }
        // Closed here, after the last row has been read.
        cursor.close();
    }
}
