package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragmento que contiene la información sobre los ponentes
 * que colaborarán en el CIAM.
 *
 * @see Fragment
 */
public class ProfesoresFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    RecyclerView myRecycler;           //Muestra el listado Recycler de Ponentes
    RecyclerView.Adapter myAdapter;    //adaptador con los datos a los componentes visibles
    RecyclerView.LayoutManager myLayoutManager;      //Manejador de presentacion

    ArrayList<PonentesPOJO> ponentesArrayList;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    /**
     * Constructor por defecto.
     */
    public ProfesoresFragment() {
        // Required empty public constructor
    }

    /**
     * Metodo estatico que sirve para crear una nueva instancia del fragmento
     * a través de parámetros.
     *
     * @param param1 Parametro 1.
     * @param param2 Parametro 2.
     * @return              La instancia del {@link ProfesoresFragment}.
     */
    public static ProfesoresFragment newInstance(String param1, String param2) {
        ProfesoresFragment fragment = new ProfesoresFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Despues de que el fragmento es creado, si se encuentran parametros
     * entonces estos se asignan a las variables para hacer las llamadas.
     *
     * @param savedInstanceState    Estado de la instancia al momento de la invocación.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    /**
     * Inicialización del fragmento
     *
     * @param inflater              Infla la vista del fragmento.
     * @param container             Se contiene el layout para esta vista
     * @param savedInstanceState    Se obtiene el estado de la instancia al momento cuando se invoca
     *                              el metodo.
     * @return                      La respuesta sobre la vista {@link View}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        sqLiteHelper=new SQLiteHelper(getContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
        new JSONProfesores(getContext()).execute();

            agregarPonentesList();


        View v =inflater.inflate(R.layout.fragment_profesores, container, false);


        myRecycler =(RecyclerView) v.findViewById(R.id.recycler_profesores);
        myRecycler.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(getContext());
        myRecycler.setLayoutManager(myLayoutManager);

        myAdapter = new ProfesoresAdapter(ponentesArrayList,getContext());
        myRecycler.setAdapter(myAdapter);







        return v;



    }

    private void agregarPonentesList() {

        ponentesArrayList = new ArrayList<>();
        Cursor registros = db.rawQuery("select * from profesores",null);

        while(registros.moveToNext()){
            PonentesPOJO auxPonente = new PonentesPOJO();
            auxPonente.setNom_profesor(registros.getString(registros.getColumnIndex("nom_profesor")));
            auxPonente.setInstituciond(registros.getString(registros.getColumnIndex("instituciond")));
            auxPonente.setPorcedencia(registros.getString(registros.getColumnIndex("nacionalidad")));
            ponentesArrayList.add(auxPonente);
        }
        registros.close();
    }



    /**
     * Este metodo habilita en interfaz para comunicar al fragmento con la
     * actividad.
     *
     * @param uri   El uri del elemento presionado.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Esta interface debe de implementarse para comunicarse entre el
     * fragmento y la actividad.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * JSONProfesores es una clase interna para actualizar el listado de
     * ponentes.
     */
    private class JSONProfesores extends AsyncTask<String,String,String> {
        BufferedReader reader = null;

        /**
         * Metodo constructor para {@link JSONProfesores}.
         * @param ApplicationContext    Contexto de la actividad.
         */
        public JSONProfesores(Context ApplicationContext) {

        }

        @Override
        protected String doInBackground(String... params) {
            String IP = getResources().getString(R.string.servidor);

            try {
                URL url = new URL("http://"+IP+"ponentes");
                Log.i("Pagina Magistrales",url.toString());
                HttpURLConnection connection= (HttpURLConnection)url.openConnection() ;
                connection.setRequestMethod("GET");
                connection.connect();
                //Leemos


                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                //String obtenida del servicio
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String cadenaCompleto = buffer.toString();

                JSONObject jobject = new JSONObject(cadenaCompleto);
                JSONArray jArray = jobject.getJSONArray("Ponentes");

                int sumaProfesores;
                int sumaProfesoresRemota = jArray.getJSONObject(0).getInt("sumadeverificacion");
                sumaProfesores = getSumaProfesores();

                Log.i("SQLRemoto Profesores:",String.valueOf(sumaProfesoresRemota));
                Log.i("SQLLocal Profesores",String.valueOf(sumaProfesores));

                if(sumaProfesores==sumaProfesoresRemota){
                    Log.i("STATUS","IGUALES magis");
                }

                else{
                    String accion;
                    db.execSQL("delete from profesores  ");


                    for (int i = 0; i < jArray.length(); i++){

                        JSONObject objetosprofesores = jArray.getJSONObject(i);
                        accion =  "insert into profesores (nom_profesor," +
                                "instituciond," +
                                "nacionalidad," +
                                "incremental)" +
                                "values(?,?,?,?)";
                        db.execSQL(accion, new Object[]{
                                objetosprofesores.getString("nom_profesor"),
                                objetosprofesores.getString("instituciond"),
                                objetosprofesores.getString("porcedencia"),
                                objetosprofesores.getInt("sumadeverificacion")});
                        Log.i("STATUS","diferentes magistrales");


                    }

                }





            }catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // La lista se leyo antes de esta sincronizacion: se lee otra vez de la tabla que deja
            agregarPonentesList();
            myAdapter = new ProfesoresAdapter(ponentesArrayList, getContext());
            myRecycler.setAdapter(myAdapter);
        }

        private int getSumaProfesores() {
            Cursor registros = db.rawQuery("select incremental as suma from  profesores",null);
            // Tabla vacia: se considera distinta para forzar la carga
            if (!registros.moveToNext()) {
                return 0;
            }
            return registros.getInt(registros.getColumnIndex("suma"));
        }

    }
}
