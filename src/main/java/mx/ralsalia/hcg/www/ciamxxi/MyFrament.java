/*
 * Seeds two local tables with default rows on first use, then inflates this fragment's layout. The
 * servidor table gets one host entry with incremental 1, and the bienvenida table gets a
 * placeholder welcome message with incremental 0.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFrament extends Fragment {
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    public MyFrament() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        cargarDatosServidor();
        cargarDatosBievenida();
        return inflater.inflate(R.layout.fragment_my_frament, container, false);
    }


    private void cargarDatosServidor(){
        Cursor c =db.rawQuery("select * from servidor",null);
        // Inserts only when the table has no rows, so a stored entry is never overwritten.
        if  (c.moveToFirst() == false) {
            Log.i("cargarDatosIPMobil ","select * from servidor");
            Log.i("insert ","insert into servidor(IP,incremental) values ('"+"203.0.113.2:8283de"+"',"+1+")");
            db.execSQL("insert into servidor(IP,incremental) values ('"+"203.0.113.2:8283de"+"',"+1+")");
        }
        progresbar();
    }
    private void cargarDatosBievenida(){
        Cursor ca = db.rawQuery(" SELECT * FROM bienvenida", null);
        // The seed row tells the user to connect to the internet to download the congress content,
        // and it carries incremental 0.
        if  (ca.moveToFirst() == false) {

            db.execSQL("INSERT INTO bienvenida (mensaje,nombre1,incremental) VALUES ("+"'"+"Estimado congresista, si ud logra leer estas lineas, significa que debe conectas su app a internet para poder descargar los contenidos del congreso"+"','"+"Presidente de Congreso"+"',"+0+")");
        }
        progresbar();
    }
    /**
     * Called after each seeding step, and its body is empty.
     */
    private void progresbar() {

    }


}
