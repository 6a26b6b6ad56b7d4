/*
 * Runs the app's drawer navigation and toolbar, swapping content fragments into content_main, and
 * keeps a local SQLite copy of the congress data in step with a remote server. On creation it
 * first gives each data table one default row if the table is empty. It then starts fourteen
 * background tasks. Each task fetches a JSON list, compares a checksum from the list's first
 * element with a value read from the matching table, and on a mismatch deletes and rewrites that
 * whole table; some tasks also download images into internal storage. All tasks share the
 * activity's open database db, three of them take turns replacing the bitmap array, and one writes
 * externo and presidente. The default rows must exist before the sync starts, because several
 * local checks read a table's first row.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives drawer selections through onNavigationItemSelected and action-bar clicks through
 * onOptionsItemSelected. It is also the interaction listener for BienvenidaFragment and
 * ProfesoresFragment, whose callback onFragmentInteraction has an empty body here.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        BienvenidaFragment.OnFragmentInteractionListener,ProfesoresFragment.OnFragmentInteractionListener{
    /**
     * Language code set in onCreate from the device locale: "2" when the language is en, "1" when
     * it is es, and the initial "1" for any other language.
     */
    String idioma = "1";
    int intervalo = 3, sleep = 20;
    /**
     * Image buffer that JSONMagistrales, JSONCursos and JSONModuloList each replace with a new
     * array sized to the rows they just inserted, then fill slot by slot as downloads succeed.
     */
    Bitmap[] bitmap;
    ProgressBar pb;
    Fragment fragment = null;
    int progreso = 0;
    SQLiteHelper sqLiteHelper;

    /**
     * Database handle opened once in onCreate. It serves both the default-row methods on the main
     * thread and every task's doInBackground, so all table reads and writes here go through this
     * one connection.
     */
    SQLiteDatabase db;
    /**
     * Welcome message and president name last parsed by JSONBienvenida on its background thread;
     * both stay null until that task gets past its parse step.
     */
    String externo,presidente;
    public static String servidorReal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // db has to be open before any cargar method below runs, because each of them queries it
        // immediately.
        sqLiteHelper = new SQLiteHelper(getApplicationContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();


        //RECIBIR IDIOMA
        if (Locale.getDefault().getLanguage().equals("en")){
            idioma = "2";
        }
        // Only en and es change idioma. The two checks cannot both match, so their order makes no
        // difference.
        if (Locale.getDefault().getLanguage().equals("es")){
            idioma = "1";
        }
        Log.i("IDIOMADETECTADO",idioma);

        // MyFrament fills content_main as the first screen before any data has loaded; drawer and
        // menu selections later replace it.
        MyFrament myFrament = new MyFrament();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,myFrament);
        fragmentTransaction.commit();

        // Each cargar method inserts a single default row only when its table has no rows, so
        // repeated launches never add duplicates. They run before revisarIncrementales because
        // several sync checks read the first row of their table with getInt, which throws on an
        // empty table; that exception would end the task before it wrote anything.
        cargarDatosServidor();
        cargarDatosBievenida();
        cargarDatosMagistrales();
        cargarDatosModuloList();
        cargarDatosPonencias();
        cargarProfesores();
        cargarDatosCursosList();
        cargarDatosCursosCompleto();
        cargarTL();
        cargarInscripciones();
        cargarExpomedica();
        cargarMapas();
        cargarForos();
        cargarSubMenu();
        cargarUser();

        // The sync starts in both branches, so the connectivity checks only decide whether the
        // toast appears. isNetDisponible is tested first, and the ping in isOnlineNet runs only
        // when an active connected network exists.
        if(isNetDisponible() && isOnlineNet()) {
            revisarIncrementales(Locale.getDefault().getLanguage());
        }else{
            revisarIncrementales(Locale.getDefault().getLanguage());
            Toast.makeText(getApplicationContext(),  "CIAM XX: Requiere conectividad a internet", Toast.LENGTH_SHORT).show();

        }

        // Registering the toggle as the drawer's listener makes the toolbar icon follow opening
        // and closing, and syncState sets the icon to match the drawer's current state right away.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu m = navigationView.getMenu();
        // Gives every top-level drawer item, and each item of its submenu, the Poppins span. Each
        // item is handled separately, so styling submenu items before their parent has no effect
        // on the result.
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);
            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            //the method we have create in activity
            applyFontToMenuItem(mi);
        }

        //SETEO EL NOMBRE Y LA FECHA EN EL ENCABEZADO
        View headerView = navigationView.getHeaderView(0);
        // Only the first header view is used; both of its text views receive fixed text in bold
        // Poppins.
        TextView txtFecha = (TextView)headerView.findViewById(R.id.fecha);
        TextView nombreCongreso = (TextView)headerView.findViewById(R.id.textViewNavHeader);

        // createFromAsset reads the font file from the APK assets and throws if the file is
        // missing, which would stop onCreate here.
        Typeface face=Typeface.createFromAsset(getAssets(),"fonts/Poppins.ttf");
        nombreCongreso.setText("O.P.D. Hospital Civil de Guadalajara");

        txtFecha.setText("21 - 23 de Febrero 2019");
        nombreCongreso.setTypeface(face,Typeface.BOLD);
        txtFecha.setTypeface(face,Typeface.BOLD);
        // The selection listener is attached last, after every menu title has been restyled.
        navigationView.setNavigationItemSelectedListener(this);
    }
    /**
     * Stores the address from the servidor_inicial resource with incremental 0, and only when the
     * servidor table has no rows. Because the stored value is 0, any other incremental from the
     * server makes JSONServidor replace this row on its first successful run. The address is bound
     * as a parameter and is not concatenated into the SQL.
     */
    private void cargarDatosServidor(){
        //PRIMERO CARGO LA PRIMMERA VEZ CON EL SERVIDOR ESCRITO A MANO
        String sqlQueryC ="select * from servidor";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        // moveToFirst returns false only for an empty result, which is the one case that inserts.
        if(!helperQueryC.moveToFirst()){
            Log.i("cargarDatosIPMobil ",sqlQueryC);
            String sql ="insert into servidor(IP,incremental) values (?,0)";
            Log.i("insert ",sql);
            db.execSQL(sql, new Object[]{getString(R.string.servidor_inicial)});
        }

        helperQueryC.close();
        progresbar();
    }
    /**
     * Default submenu row with incremental 1. JSONSubmenu compares the sum of incremental, so the
     * local value is 1 until a sync writes the server's rows.
     */
    private void cargarSubMenu(){

        String sqlQueryS ="select * from submenu";
        Cursor helperQueryS= db.rawQuery(sqlQueryS,null);
        if(!helperQueryS.moveToFirst()){
            Log.i("cargaDatosSubmenu ",sqlQueryS);
            String prepareSubmenu="insert into submenu (id_submenu,nombre_submenu,contenido_submenu,incremental)values(1,'Submenu Default','Contenido submenu default',1)";
            Log.i("insert ",prepareSubmenu);
            db.execSQL(prepareSubmenu);
        }
        helperQueryS.close();
        progresbar();
    }
    /**
     * Default link row with incremental 0. JSONInscripciones reads this first row's incremental,
     * so any remote value other than 0 causes a replacement.
     */
    private void cargarInscripciones(){
        //PRIMERO CARGO LOS ENLACES DE INSCRIPCION
        String sqlQueryI ="select * from inscripciones";
        Cursor helperQueryI= db.rawQuery(sqlQueryI,null);
        if(!helperQueryI.moveToFirst()){
            Log.i("cargaDatosUser ",sqlQueryI);
            String prepareInscripciones="insert into inscripciones (incremental,liga)values(0,'url')";
            Log.i("insert ",prepareInscripciones);
            db.execSQL(prepareInscripciones);
        }
        helperQueryI.close();
        progresbar();
    }
    /**
     * Inserts a single user row with status 0 into an empty table; no task in this class writes to
     * user afterwards.
     */
    private void cargarUser(){
        String sqlQueryUser ="select * from user";
        Cursor helperQueryUser= db.rawQuery(sqlQueryUser,null);
        if(!helperQueryUser.moveToFirst()){
            Log.i("cargaDatosUser ",sqlQueryUser);
            String prepareUser="insert into user (status)values(0)";
            Log.i("insert ",prepareUser);
            db.execSQL(prepareUser);
        }
        helperQueryUser.close();
        progresbar();
    }
    /**
     * Default forum row with incremental 1, so JSONForos sees a local sum of 1 before its first
     * successful sync.
     */
    private void cargarForos(){
        String sqlQueryC ="select * from foros";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatosforos ",sqlQueryC);
            String sql ="insert into foros (id_foro,titulo_foro,contenido_foro,status,incremental)values(1,' Foros','Foro Default',1,1)";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }

    /**
     * Default hall row with a map file name and a path, so mapas has a row before JSONSalones
     * compares sums.
     */
    private void cargarMapas(){
        String sqlQueryC ="select * from mapas";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatosMapas ",sqlQueryC);
            String sql ="insert into mapas (id_salon,nom_salon,mapa,pathmapa)values(0,'Salón Guadalajara','gdl.png','urlmapa')";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }
    /**
     * Default expo message with incremental 0. JSONExpoMedica compares this first row's
     * incremental with the server's, so a remote value of 0 would keep this row.
     */
    private void cargarExpomedica(){
        String sqlQueryC ="select * from expomedica";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatosExpomedica ",sqlQueryC);
            String sql ="insert into expomedica (incremental,mensaje)values(0,'Expo Medica')";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }
    /**
     * Default message for tl with incremental 0. JSONTL compares it with the remote incremental in
     * the same single-row way as the expo task.
     */
    private void cargarTL(){
        String sqlQueryC ="select * from tl";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatosTL ",sqlQueryC);
            String sql ="insert into tl (incremental,mensaje)values(0,'Trabajos Libres')";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }


    /**
     * Default speaker row with incremental 1. JSONProfesores reads the first row's incremental
     * against the server's sumadeverificacion, so a server value of 1 would leave this row as it
     * is.
     */
    private void cargarProfesores(){
        String sqlQueryC ="select * from profesores";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatosProfesores ",sqlQueryC);
            String sql ="insert into profesores (nom_profesor,instituciond,nacionalidad,incremental)values('Dr.Juan Perez Lopez','Nuevo Hospital Civil de Guadalajara','Mexico',1)";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }



    /**
     * Default session row whose sumadeverificacion is 1. JSONCursosCompleto reads that column from
     * the first row, so the table stays as it is only while the server also reports 1.
     */
    private void cargarDatosCursosCompleto(){
        String sqlQueryC ="select * from cursocompleto";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatos ",sqlQueryC);
            String sql ="insert into cursocompleto \n" +
                    "(diai,tiempoi,tiempof,id_curso,id_categoria,id_concepto,nom_profesor,instituciond,conferencia,procedencia,orden,fecha,sumadeverificacion)\n" +
                    "values('1970-01-01','00:00','00:01',0,0,0,'Dr. Juan Lopez','U de G','Retos piso 7','Mexicano',1,1,1)";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }
    /**
     * Default course entry with incremental 0. JSONCursos sums incremental, which gives 0 until
     * the server's rows are written.
     */
    private void cargarDatosCursosList(){
        Log.i("EntraCargarCursos","entro");
        String sqlQueryC =" SELECT * FROM cursolist";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatosCursos",sqlQueryC);
            String sql="insert into cursolist (incremental,nom_curso,nom_salon,imagen)values(0,'Curso','Salon','https://congreso.example/ciam/2019/web/images/iconos/app/cursos/icono_cursos_app.png')";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }

    /**
     * Fills modulocompleto, the table synced by JSONPonencias, with one row whose
     * sumadeverificacion of 1 is the value that task reads back from the first row.
     */
    private void cargarDatosPonencias(){
        String sqlQueryC ="select * from modulocompleto";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatos ",sqlQueryC);
            String sql ="insert into modulocompleto \n" +
                    "(diai,tiempoi,tiempof,id_modulo,id_categoria,id_concepto,nom_profesor,instituciond,conferencia,procedencia,orden,fecha,sumadeverificacion,salon)\n" +
                    "values('1970-01-01','00:00','00:01',0,0,0,'Dr. Juan Lopez','U de G','Retos piso 7','Mexicano',1,1,1,'salon')";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }
    /**
     * Default module entry with incremental 1, which is the local sum JSONModuloList compares
     * before its first rewrite.
     */
    private void cargarDatosModuloList(){
        String sqlQueryC =" SELECT * FROM modulolist";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatos ",sqlQueryC);
            String sql="insert into modulolist (incremental,nom_modulo,nom_salon,imagen)values(1,'Modulo','Salon','http://www.congreso.example/ciam/2019/web/images/iconos/app/modulos/logociam.png')";
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }
    /**
     * The default keynote values are fixed constants that contain no quotes, so joining them into
     * the SQL as literals still gives valid syntax. Their incremental of 1 becomes the local sum
     * that JSONMagistrales compares before its first sync.
     */
    private void cargarDatosMagistrales(){
        String nombre = "nombre ponente";
        String institucion ="institucion ponente";
        String nacionalidad ="nacionalidad ponente";
        int incremental=1;
        String foto = "http://www.congreso.example/ciam/2019/web/images/iconos/app/modulos/logociam.png";
        int id_modulo = 1;
        String tema ="Tema Magistral";
        String tiempoi = "00:00",tiempof="00:01",fecha="22";
        String sqlQueryC =" SELECT * FROM magistrales";
        Cursor helperQueryC= db.rawQuery(sqlQueryC,null);
        String sql="INSERT INTO magistrales(nombre,institucion,nacionalidad,incremental,foto,tema,tiempoi,tiempof,fecha,id_modulo) "
                +"values ('"+nombre+"','"
                +institucion+"','"
                +nacionalidad+"',"
                +incremental+",'"
                +foto+"','"
                +tema+"','"
                +tiempoi+"','"
                +tiempof+"','"
                +fecha+"','"
                +id_modulo+"')";

        Log.i("crearMagistralDefault",sql);

        // The insert text is built and logged on every launch but runs only when magistrales is
        // empty.
        if(!helperQueryC.moveToFirst()){
            Log.i("cargaDatos ",sqlQueryC);
            Log.i("insert ",sql);
            db.execSQL(sql);
        }
        helperQueryC.close();
        progresbar();
    }

    /**
     * Default welcome row with incremental 10, so JSONBienvenida's local sum starts at 10; a
     * server sumaChecksum of 10 would keep this message. Like the keynote default, it concatenates
     * fixed quote-free strings as SQL literals.
     */
    private  void cargarDatosBievenida(){
        String sqlQuery =" SELECT * FROM bienvenida";
        Cursor helperQuery= db.rawQuery(sqlQuery,null);
        if(!helperQuery.moveToFirst()){
            String contenido = "Estimado congresista, si ud logra leer estas lineas, significa que debe conectas su app a internet para poder descargar los contenidos del congreso";
            int inc=10;
            String nombre1="Presidente de Congreso";
            String sql="INSERT INTO bienvenida (mensaje,nombre1,incremental) VALUES ('"+contenido+"','"+nombre1+"',"+inc+")";
            db.execSQL(sql);

        }
        helperQuery.close();
        progresbar();
    }
    private void progresbar(){
    }
    /**
     * A page built from its table before its own sync ended is built once more from the table
     * that sync leaves, while it is still shown. Returns whether the page has been rebuilt; the
     * rebuilt page starts no second sync.
     */
    static boolean rearmar(Fragment pagina, boolean recargado) {
        // Example: with recargado false and pagina attached, the page is detached and reattached
        // and true is returned. The caller stores that true, so its next call returns true without
        // another rebuild. If pagina is not added, nothing happens and false comes back, so a
        // later call can still rebuild it.
        if (!recargado && pagina.isAdded()) {
            // Detaching and attaching in one transaction destroys and recreates the fragment's
            // view, so the page reads its table again. commitAllowingStateLoss lets this commit
            // even after the activity has saved its state, where commit would throw.
            pagina.getFragmentManager().beginTransaction().detach(pagina).attach(pagina).commitAllowingStateLoss();
            return true;
        }
        return recargado;
    }
    /**
     * Starts one AsyncTask per table. execute() puts each task on AsyncTask's default serial
     * executor, so they run one after another in this order. The order matters: JSONMagistrales
     * reads the host from the servidor table before JSONServidor refreshes it, while
     * JSONBienvenida, which starts later, sees the refreshed host.
     */
    private void revisarIncrementales(String lenguaje){
        new JSONMagistrales(getApplicationContext()).execute();
        new JSONSalones(getApplicationContext()).execute();
        new JSONServidor(getApplicationContext()).execute();
        new JSONBienvenida(getApplicationContext()).execute();
        new JSONProfesores(getApplicationContext()).execute();
        new JSONModuloList(getApplicationContext()).execute();
        new JSONPonencias(getApplicationContext()).execute();
        new JSONCursos(getApplicationContext()).execute();
        new JSONCursosCompleto(getApplicationContext()).execute();
        new JSONTL(getApplicationContext()).execute();
        new JSONExpoMedica(getApplicationContext()).execute();
        new JSONForos(getApplicationContext()).execute();
        new JSONInscripciones(getApplicationContext()).execute();
        new JSONSubmenu(getApplicationContext()).execute();

    }

    /**
     * Callback from the fragments' interaction interface; its body is empty, so fragment
     * interactions do nothing in this activity.
     */
    @Override
    public void onFragmentInteraction(Uri uri){

    }

    /**
     * Both branches close the drawer and super.onBackPressed is never called, so pressing Back
     * here never finishes the activity or pops a fragment.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Inflates the main menu and applies the same Poppins span used in the drawer to each item and
     * each submenu item; returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        for (int i=0;i<menu.size();i++) {
            MenuItem mi = menu.getItem(i);
            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            //the method we have create in activity
            applyFontToMenuItem(mi);
        }
        return true;
    }

    /**
     * The ifs are independent, but they compare against different ids, so at most one sets
     * fragment. When one matches, the new page replaces content_main, the item is checked and its
     * title goes to toolbar_title and the action bar. Any other id skips the transaction and only
     * reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean fragmentTransacction = false;
        Fragment fragment= null;

        //noinspection SimplifiableIfStatement
        if(id == R.id.MsubmenuF){
            Toast.makeText(this, "Favoritos", Toast.LENGTH_SHORT).show();
            fragment = new FavoritosFragment();
            fragmentTransacction = true;
        }
        if(id == R.id.Msubmenu1){
            Toast.makeText(this, "Facebook", Toast.LENGTH_SHORT).show();
            fragment = new Facebook();
            fragmentTransacction = true;
        }
        if(id == R.id.Msubmenu2){
            Toast.makeText(this, "Twitter", Toast.LENGTH_SHORT).show();
            fragment = new TwitterFragment();
            fragmentTransacction = true;
        }
        if(id == R.id.Msubmenu3){
            Toast.makeText(this, "Contacto", Toast.LENGTH_SHORT).show();
            fragment = new ContactoFragment();
            fragmentTransacction = true;
        }
        if(id == R.id.Msubmenu4){
            Toast.makeText(this, "Creditos", Toast.LENGTH_SHORT).show();
            fragment = new CreditosFragment();
            fragmentTransacction = true;
        }
        if(id == R.id.Msubmenu5){
            Toast.makeText(this, "Aviso de Privacidad", Toast.LENGTH_SHORT).show();
            fragment = new AvisoPrivacidadFragment();
            fragmentTransacction = true;
        }
        if(fragmentTransacction){
            // replace removes whatever content_main holds and adds the new page; the transaction
            // is not put on the back stack, so Back cannot return to the previous page.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main,fragment).commit();
            item.setChecked(true);
            TextView tv1= (TextView) findViewById(R.id.toolbar_title);
            Typeface customfont=Typeface.createFromAsset(getAssets(),"fonts/Poppins.ttf");
            tv1.setTypeface(customfont, Typeface.BOLD);
            tv1.setText(item.getTitle());
            tv1.setTextSize(19);
            // The action bar title is copied from tv1's text, so both places show the same item
            // title.
            getSupportActionBar().setTitle(tv1.getText());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The else-if chain maps each drawer id to a new fragment instance. An unmatched id leaves the
     * content as it is but still closes the drawer, and returning true tells NavigationView to
     * show the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        boolean fragmentTransacction = false;
        Fragment fragment= null;

        if(id == R.id.bienvenida_menu){
            fragment = new BienvenidaFragment();
            fragmentTransacction = true;
        }else if(id == R.id.magistrales_menu){
            fragment =new MagistralesFragment();
            fragmentTransacction = true;
        }else if(id == R.id.modulos_menu){
            fragment =new ModulosFragment();
            fragmentTransacction = true;
        }else if(id == R.id.cursos_menu){
            fragment =new CursosFragment();
            fragmentTransacction = true;
        }else if(id == R.id.profesores_menu){
            fragment =new ProfesoresFragment();
            fragmentTransacction = true;
        }else if(id == R.id.trabajoslibres_menu){
            fragment =new TrabajosLibresFragment();
            fragmentTransacction = true;
        }else if(id == R.id.foros_menu){
            fragment =new ForosFragment();
            fragmentTransacction = true;
        } else if(id == R.id.sede_menu){
            fragment =new MapaFragment();
            fragmentTransacction = true;
        }
        else if(id == R.id.inscripciones_menu){
            fragment =new InscripcionesFragment();
            fragmentTransacction = true;
        }
        else if(id == R.id.misdatos_menu){
            fragment = new Login();
            fragmentTransacction = true;
        }
        else if(id == R.id.expo_med_menu){
            fragment = new ExpoMedicaFragment();
            fragmentTransacction = true;
        }

        if(fragmentTransacction){
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main,fragment).commit();
            item.setChecked(true);
            TextView tv1= (TextView) findViewById(R.id.toolbar_title);
            Typeface customfont=Typeface.createFromAsset(getAssets(),"fonts/Poppins.ttf");
            tv1.setTypeface(customfont, Typeface.BOLD);
            tv1.setText(item.getTitle());
            tv1.setTextSize(19);
            getSupportActionBar().setTitle(tv1.getText());
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when no network is active.
     */
    private boolean isNetDisponible() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getActiveNetworkInfo();

        return (actNetInfo != null && actNetInfo.isConnected());
    }
    /**
     * Starts the system ping for one packet and waits for it to end; exit code 0 means a reply
     * arrived. Any exception, such as ping being unavailable or the wait being interrupted,
     * returns false. waitFor blocks the calling thread until ping ends.
     */
    public Boolean isOnlineNet() {
        try {
            Process p = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int val = p.waitFor();
            boolean reachable = (val == 0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the Poppins asset on each call and spans the whole title with a CustomTypefaceSpan
     * created with an empty family name and that font.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Poppins.ttf" );
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // SPAN_INCLUSIVE_INCLUSIVE stretches the span over text later inserted at either end of
        // the title.
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    //EMPIEZAN LOS JSONS
    private class JSONServidor extends AsyncTask<String, String, String> {

        /**
         * The constructor ignores its Context; the task uses the outer activity's resources and
         * its db field directly.
         */
        public JSONServidor(Context context) {
        }


        /**
         * Fetches the ipmobil list from the servidor resource address and compares the first
         * entry's incremental with the stored one. Example: the default row holds 0 and the server
         * sends an ip with incremental 4; 4 differs from 0, so the row is deleted and the new IP
         * is stored with 4. The next run reads 4 and writes nothing. The path is appended with no
         * separator, so the resource string has to end in one.
         */
        protected String doInBackground(String... params) {
            progresbar();
            String servidor = getResources().getString(R.string.servidor);
            Log.i("servidorLocal",servidor);
            try {
                URL url = new URL("http://"+servidor+"ipmobil");
                Log.i("PAGINA-DINAMICA", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea ="";
                // readLine strips line endings, so the joined text has no newlines; JSON parsing
                // does not need them.
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJson = buffer.toString();
                JSONObject jsonParentObj = new JSONObject(finalJson);
                // Only element 0 is read. An empty IPMobil array makes getJSONObject(0) throw,
                // which sends control to the catch before any database change.
                JSONArray jsonArray = jsonParentObj.getJSONArray("IPMobil");
                JSONObject finalObject=jsonArray.getJSONObject(0);
                String IP=finalObject.getString("ip");
                int verificacionremoto=finalObject.getInt("incremental");
                int verificacionLocal=getIncrementalLocal();
                Log.i("IPRemota", String.valueOf(verificacionremoto));
                Log.i("IPLocal", String.valueOf(verificacionLocal));
                if (verificacionremoto!=verificacionLocal){
                    String sql="insert into servidor(IP,incremental) values (?,"+verificacionremoto+")";
                    Log.i("update-SQLite-servidor",sql);
                    // Deleting every row and inserting one leaves exactly one row, which is what
                    // getIncrementalLocal and the tasks that take the IP with moveToFirst read.
                    db.execSQL("delete from servidor  ");
                    db.execSQL(sql, new Object[]{IP});
                }


            } catch (Exception e) {
                // Network, JSON and database failures are only printed. A failure before the
                // delete leaves the stored row unchanged, and the task returns null in every case.
                e.printStackTrace();

            }
            return null;
        }
        /**
         * Reads incremental from the first servidor row. The default row means a row exists after
         * onCreate; on an empty table getInt would throw and doInBackground's catch would skip the
         * update.
         */
        public int getIncrementalLocal(){
            String selectQuery="select (incremental) as suma from  "+ "servidor";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            return suma;
        }
    }

    /**
     * Syncs the submenu table from the submenuapp list, using the sum of local incremental values
     * as the local checksum.
     */
    private class JSONSubmenu extends AsyncTask<String, String, String> {

        public JSONSubmenu(Context context) {
        }

        /**
         * Example: the default row sums to 1. If the server lists two items with incremental 2 and
         * 3 and sumadeverificacion 5, then 5 differs from 1, both rows are written, and the next
         * local sum is 5, which matches. id_submenu and incremental are concatenated as integers;
         * the name and content are bound.
         */
        @Override
        protected String doInBackground(String... strings) {

           try {
               String IP=getResources().getString(R.string.servidor);
               URL url = new URL("http://"+IP+"submenuapp");
               Log.i("PaginaFOROS", url.toString());
               HttpURLConnection conn = (HttpURLConnection) url.openConnection();
               conn.setRequestMethod("GET");
               conn.connect();
               InputStream in = conn.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(in));
               StringBuffer buffer = new StringBuffer();
               String nuevaLinea = "";
               while ((nuevaLinea = reader.readLine()) != null) {
                   buffer.append(nuevaLinea);
               }
               String finalJSON = buffer.toString();
               JSONObject parentObj = new JSONObject(finalJSON);
               JSONArray parentsMinisterArray = parentObj.getJSONArray("Submenu");

               JSONObject finalL=parentsMinisterArray.getJSONObject(0);
               int ver=finalL.getInt("sumadeverificacion");
               int localver=getSumaSubMenu();
                Log.i("SqlremotoInsc", String.valueOf(ver));
                Log.i("SqllocalInsc", String.valueOf(localver));
                if (localver!=ver ) {
                    String deleteRow = "delete from submenu ";
                    db.execSQL(deleteRow);

                    for (int i = 0; i < parentsMinisterArray.length(); i++) {
                        JSONObject finalObject = parentsMinisterArray.getJSONObject(i);
                        String pojom="insert into submenu (id_submenu,nombre_submenu,contenido_submenu,incremental)values("+
                                finalObject.getInt("id_submenu")+",?,?,"+
                                finalObject.getInt("incremental")+")";
                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("nombre_submenu"),
                                finalObject.getString("contenido_submenu")});
                        Log.i("sentencia:",pojom);
                        }
                }
            }catch (Exception e){
               e.printStackTrace();
            }
            return null;
        }

        /**
         * A sum() query always returns one row, so the loop returns on its first pass. An empty
         * table gives a NULL sum, which SQLite's cursor reads as 0.
         */
        private int getSumaSubMenu() {
            String selectQuery="select sum(incremental) as suma from  "+ "submenu";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return suma;

            }
            return 0;
        }
    }

    /**
     * Syncs inscripciones from a list whose array key is Incscripciones, comparing single
     * incremental values and not sums.
     */
    private class JSONInscripciones extends AsyncTask<String, String, String> {

        public JSONInscripciones(Context context) {
        }

        /**
         * Example: the default row holds 0 and the server's first element has incremental 2, so
         * the table is cleared and one row per element is written with its incremental and bound
         * url. Afterwards the first row holds 2 and later runs write nothing.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                String IP="";
                IP=getResources().getString(R.string.servidor);
                URL url = new URL("http://"+IP+"inscripciones");
                Log.i("PaginaFOROS", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea = "";
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObj = new JSONObject(finalJSON);
                JSONArray parentsMinisterArray = parentObj.getJSONArray("Incscripciones");
                JSONObject finalL=parentsMinisterArray.getJSONObject(0);
                int ver=finalL.getInt("incremental");
                int localver=getSumaInscripciones();
                Log.i("SqlremotoInsc", String.valueOf(ver));
                Log.i("SqllocalInsc", String.valueOf(localver));
                if (localver!=ver ) {
                    String deleteRow = "delete from inscripciones ";
                    db.execSQL(deleteRow);
                        for (int i = 0; i < parentsMinisterArray.length(); i++) {
                            JSONObject finalObject = parentsMinisterArray.getJSONObject(i);
                            String pojom="insert into inscripciones (incremental,liga) values ("
                                    +finalObject.getInt("incremental")
                                    +",?)";
                            db.execSQL(pojom, new Object[]{finalObject.getString("url")});
                            Log.i("sentencia:",pojom);
                        }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The alias suma holds one value here: the incremental of the first row returned, with no
         * ORDER BY to fix which row that is.
         */
        public int getSumaInscripciones() {
            String selectQuery="select incremental as suma from  "+ "inscripciones";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            return suma;
        }
    }


    /**
     * Syncs foros and then stores each forum's image in private files named by the imagen column.
     */
    private class JSONForos extends AsyncTask<String, String, String> {

        public JSONForos(Context context) {
        }

        /**
         * Example: the default row sums to 1. The server sends two rows with incremental 1 and 1
         * and sumadeverificacion 2, so both are written and their images fetched; the next run
         * sums 2 and stops. id_foro, status and incremental are concatenated as integers; title,
         * content, imagen and url are bound.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                String IP="";
                IP=getResources().getString(R.string.servidor);
                URL url = new URL("http://"+IP+"foros");
                Log.i("PaginaFOROS", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea = "";
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObj = new JSONObject(finalJSON);
                JSONArray parentsMinisterArray = parentObj.getJSONArray("Foros");
                JSONObject finalL=parentsMinisterArray.getJSONObject(0);
                int ver=finalL.getInt("sumadeverificacion");
                int localver=getSumaForos();
                Log.i("Sqlremoto", String.valueOf(ver));
                Log.i("Sqllocal", String.valueOf(localver));
                if (localver!=ver ) {
                    String deleteRow = "delete from foros ";
                    db.execSQL(deleteRow);
                    int i;
                    for (i = 0; i < parentsMinisterArray.length(); i++) {
                        JSONObject finalObject = parentsMinisterArray.getJSONObject(i);
                        String pojom="insert into foros (id_foro,titulo_foro,contenido_foro,status,incremental,imagen,url) values ("
                                +finalObject.getInt("id_foro")
                                +",?,?,"+finalObject.getInt("status")
                                +","+finalObject.getInt("incremental")
                                +",?,?)";
                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("titulo_foro"),
                                finalObject.getString("contenido_foro"),
                                finalObject.getString("imagen"),
                                finalObject.getString("url")});
                        Log.i("sentencia:",pojom);

                    }
                    // i now equals the number of JSON elements, which is also the number of rows
                    // the table was just refilled with and that the cursor below walks.
                    Bitmap[] imagenes = new Bitmap[i];
                    int cntImagen=0;
                    String selectQuery="select * from foros";
                    Cursor cursor=db.rawQuery(selectQuery,null);

                    // Each stored forum's image is downloaded from url and written under the name
                    // in imagen. A failed download is caught for that row only.
                    while (cursor.moveToNext()) {
                        try {
                            Log.i("STATUS","entro");
                            String nameImage= cursor.getString(cursor.getColumnIndex("imagen"));
                            String urlImagen= cursor.getString(cursor.getColumnIndex("url"));
                            Log.i("nombreArchivoFOROS", nameImage);
                            Log.i("pathMapaFOROS", urlImagen);
                            HttpURLConnection conne = (HttpURLConnection) new URL(urlImagen).openConnection();
                            conne.connect();
                            InputStream inputStream = conne.getInputStream();
                            imagenes[cntImagen] = BitmapFactory.decodeStream(inputStream);
                            saveImageToInternalStorage(imagenes[cntImagen], nameImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // cntImagen advances outside the try, so a failed download still moves on
                        // and the next image keeps its own slot.
                        cntImagen++;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Writes the bitmap as PNG into the app's private files, replacing any file of the same
         * name. PNG is lossless and ignores the quality argument 0.
         */
        private void saveImageToInternalStorage(Bitmap bitmapImage, String nombrillo) {
            try {
                Log.i("archivo", nombrillo);
                // Use the compress method on the BitMap object to write image to the OutputStream
                FileOutputStream fos = getApplicationContext().openFileOutput(nombrillo, Context.MODE_PRIVATE);
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

        /**
         * Sums incremental across all forum rows; the single aggregate row ends the loop on its
         * first pass.
         */
        private int getSumaForos() {
            String selectQuery="select sum(incremental) as suma from  "+ "foros";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return suma;
            }
            return 0;
        }
    }

    /**
     * Syncs the halls in mapas, storing each hall's incremental and the server's
     * sumadeverificacion, then downloads each map from pathmapa into a file named by the mapa
     * column.
     */
    private class JSONSalones extends AsyncTask<String, String, String> {

        public JSONSalones(Context context) {
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                String IP="";
                IP=getResources().getString(R.string.servidor);
                URL url = new URL("http://"+IP+"mapa");
                Log.i("PaginaMAPAS", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea = "";
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObj = new JSONObject(finalJSON);
                JSONArray parentsMinisterArray = parentObj.getJSONArray("mapas");
                JSONObject finalL=parentsMinisterArray.getJSONObject(0);
                int ver=finalL.getInt("sumadeverificacion");
                // getSumaMapas sums mapas.incremental. Example: three halls with incremental 1, 1
                // and 2 sum to 4, so the server's first sumadeverificacion must be 4 to stop
                // reloads.
                int localver=getSumaMapas();
                // When the values are equal, only both numbers are logged, and the table and saved
                // map files stay as they are.
                if (localver != ver) {
                    String deleteRow = "delete from mapas ";
                    db.execSQL(deleteRow);
                    int i;
                    for (i = 0; i < parentsMinisterArray.length(); i++) {
                        JSONObject elemento = parentsMinisterArray.getJSONObject(i);
                        String sentencia ="insert into mapas(id_salon,nom_salon,incremental,mapa,pathmapa,sumadeverificacion)values("+
                                elemento.getInt("id_salon") + ",?," +
                                elemento.getInt("incremental") + ",?,?," +
                                elemento.getInt("sumadeverificacion")+")";
                        db.execSQL(sentencia, new Object[]{
                                elemento.getString("nom_salon"),
                                elemento.getString("mapa"),
                                elemento.getString("pathmapa")});
                        Log.i("sentencia:",sentencia);
                    }
                    Log.i("SQLRemotoTLdifMARKO", String.valueOf(ver));
                    Log.i("SQLLocalTLdif", String.valueOf(localver));
                    // Sized to the elements just inserted, which matches the rows the cursor below
                    // returns.
                    Bitmap[] imagenes = new Bitmap[i];
                    int cntImagen=0;
                    String selectQuery="select * from mapas";
                    Cursor cursor=db.rawQuery(selectQuery,null);

                    while (cursor.moveToNext()) {
                        try {
                            Log.i("STATUS","entro");
                            String nombre= cursor.getString(cursor.getColumnIndex("mapa"));
                            String pathMapa= cursor.getString(cursor.getColumnIndex("pathmapa"));
                            Log.i("nombreArchivo", nombre);
                            Log.i("pathMapa", pathMapa);
                            HttpURLConnection conne = (HttpURLConnection) new URL(pathMapa).openConnection();
                            conne.connect();
                            InputStream inputStream = conne.getInputStream();
                            imagenes[cntImagen] = BitmapFactory.decodeStream(inputStream);
                            saveImageToInternalStorage(imagenes[cntImagen], nombre);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cntImagen++;
                    }
                }else {
                    Log.i("SQLRemotoIGUALMAPA", String.valueOf(ver));
                    Log.i("SQLLocalIGUALMAPA", String.valueOf(localver));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * The mapa value becomes the private file name, so if two halls share a mapa name, the
         * later download overwrites the earlier file.
         */
        private void saveImageToInternalStorage(Bitmap bitmapImage, String nombreimagen) {
            try {
                Log.i("archivo", nombreimagen);
                // Use the compress method on the BitMap object to write image to the OutputStream
                FileOutputStream fos = getApplicationContext().openFileOutput(nombreimagen, Context.MODE_PRIVATE);
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }
        /**
         * The sum over mapas.incremental is the local side of the comparison; the aggregate
         * returns on the first row.
         */
        private int getSumaMapas() {
            String selectQuery="select sum(incremental) as suma from  mapas";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return  suma;

            }
            return 0;
        }
    }


    /**
     * Keeps expomedica at one row holding the contenido text of the first Expo element.
     */
    private class JSONExpoMedica extends AsyncTask<String, String, String> {

        public JSONExpoMedica(Context context) {
        }

        /**
         * Example: the stored 0 against a remote 5 deletes the row and inserts the new message
         * with 5; a later run reads 5 and only logs. Here the servidor resource lookup happens
         * before the try, and only the first array element is used.
         */
        @Override
        protected String doInBackground(String... strings) {

            String IP="";
            IP=getResources().getString(R.string.servidor);

            try {
                URL url = new URL("http://"+IP+"expomedica");
                Log.i("Pagina", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea = "";
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObj = new JSONObject(finalJSON);
                JSONArray parentsMinisterArray = parentObj.getJSONArray("Expo");
                JSONObject finalObject=parentsMinisterArray.getJSONObject(0);
                String mensajeGeneral=finalObject.getString("contenido");

                int ver=finalObject.getInt("incremental");
                int localver=getSumaExpomedica();
                Log.i("SQLRemotoExpomed", String.valueOf(ver));
                Log.i("SQLLocalExpomed", String.valueOf(localver));

                //PARA VALIUDAR SI EXISTEN EN REMOTO
                if (localver!=ver) {
                    String sql="insert into expomedica(mensaje,incremental) values (?,"+finalObject.getInt("incremental")+")";
                    String deleteRow = "delete from expomedica  ";
                    db.execSQL(deleteRow);
                    db.execSQL(sql, new Object[]{mensajeGeneral});
                    Log.i("SQLRemotoTLdif", String.valueOf(ver));
                    Log.i("SQLLocalTLdif", String.valueOf(localver));
                }else{
                    Log.i("SQLRemotoTLigl", String.valueOf(ver));
                    Log.i("SQLLocalTLigl", String.valueOf(localver));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the first row's incremental. The default row provides that row on the first run,
         * and every replacement leaves exactly one row.
         */
        private int getSumaExpomedica() {
            String selectQuery="select incremental as suma from  expomedica";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            return suma;
        }
    }
    /**
     * Same single-row sync as the expo task, for tl, using mensajeGeneral and incremental from the
     * first Trabajos element.
     */
    private class JSONTL extends AsyncTask<String, String, String> {

        public JSONTL(Context context) {
        }

        @Override
        protected String doInBackground(String... strings) {

            String IP="";
            IP=getResources().getString(R.string.servidor);

            try {
                URL url = new URL("http://"+IP+"trabajoslibres");
                Log.i("Pagina", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea = "";
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObj = new JSONObject(finalJSON);
                JSONArray parentsMinisterArray = parentObj.getJSONArray("Trabajos");
                JSONObject finalObject=parentsMinisterArray.getJSONObject(0);
                String mensajeGeneral=finalObject.getString("mensajeGeneral");

                int ver=finalObject.getInt("incremental");
                Log.i("SQLRemoto", String.valueOf(ver));
                int localver=getSumaTL();
                //PARA VALIUDAR SI EXISTEN EN REMOTO
                if (localver!=ver) {
                    // Example: stored 0, remote 2; the message row is replaced and stored with 2,
                    // and with both at 2 only the equality is logged.
                    String sql="insert into tl(mensaje,incremental) values (?,"+finalObject.getInt("incremental")+")";
                    String deleteRow = "delete from tl  ";
                    db.execSQL(deleteRow);
                    db.execSQL(sql, new Object[]{mensajeGeneral});
                    Log.i("SQLRemotoTLdif", String.valueOf(ver));
                    Log.i("SQLLocalTLdif", String.valueOf(localver));
                }else{
                    Log.i("SQLRemotoTLigl", String.valueOf(ver));
                    Log.i("SQLLocalTLigl", String.valueOf(localver));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The first tl row's incremental is the local checksum; the table holds one row after the
         * default insert or any replacement.
         */
        private int getSumaTL() {
            String selectQuery="select incremental as suma from  tl";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            return suma;
        }
    }

    //JSON de bienvenida
    private class JSONBienvenida extends AsyncTask<String, String, String> {

        /**
         * Syncs the bienvenida table; unlike most tasks it takes its host from the servidor table.
         */
        public JSONBienvenida(Context context) {
        }

        @Override
        protected String doInBackground(String... strings) {

            String IP="";
            // The host comes from the servidor table as left by JSONServidor earlier in the same
            // serial run, and a slash is added before the path. With no row, IP stays empty.
            Cursor helperQuery = db.rawQuery("select * from servidor", null);
            if (helperQuery.moveToFirst()) {
                IP = helperQuery.getString(helperQuery.getColumnIndex("IP"));
            }
            Log.i("SERVIDORBienVenidaMin",IP );

            try {
                URL url = new URL("http://"+IP+"/bienvenida");
                Log.i("Pagina", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String nuevaLinea = "";
                while ((nuevaLinea = reader.readLine()) != null) {
                    buffer.append(nuevaLinea);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObj = new JSONObject(finalJSON);
                JSONArray parentsMinisterArray = parentObj.getJSONArray("Bienvenida");
                JSONObject finalObject = parentsMinisterArray.getJSONObject(0);
                 // These activity fields are written from the background thread and keep the last
                 // parsed values even when the checksums match and nothing is stored.
                 externo=finalObject.getString("mensaje");
                 presidente=finalObject.getString("presidente");

                // sumaChecksum is compared with the local sum of incremental. On a mismatch it is
                // also stored as the new row's incremental, so the next run's sum equals it.
                // Example: the default row holds 10 and the server sends 12; the row is replaced
                // with incremental 12, and the next run sums 12 and skips.
                int ver=finalObject.getInt("sumaChecksum");
                Log.i("SQLRemotoWELCOME", String.valueOf(ver));
                int localver=getSumaBienvenida();
                Log.i("SQLLocalWELCOME", String.valueOf(localver));
                if (localver!=ver){
                    String sql="insert into bienvenida(mensaje,nombre1,incremental) values (?,?,"+ver+")";

                    String deleteRow = "delete from bienvenida  ";
                    db.execSQL(deleteRow);
                    Log.i("BorrarBienvenida","entro");
                    Log.i("mensaje",externo);
                    db.execSQL(sql, new Object[]{externo, presidente});
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Runs on the main thread once doInBackground has returned, whatever the outcome.
         */
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progresbar();
        }

        private int getSumaBienvenida() {
            String selectQuery="select sum(incremental) as suma from  bienvenida";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return suma;

            }
            return 0;
        }

        private void saveImageToInternalStorage(Bitmap bitmapImage, String nombrillo) {
            try {
                FileOutputStream fos = getApplicationContext().openFileOutput(nombrillo, Context.MODE_PRIVATE);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

    }

    //JSON DE LISTA DE Profesores
    private class JSONProfesores extends AsyncTask<String, String, String> {
        /**
         * Syncs profesores from the ponentes list; the reader field keeps the response reader
         * after doInBackground.
         */
        BufferedReader reader = null;

        public JSONProfesores(Context context) {

        }

        /**
         * Rewrites profesores when the first element's sumadeverificacion differs from the first
         * local row's incremental. Each inserted row stores its own element's sumadeverificacion
         * as incremental, so the first row later reads back the server's first value. Example: the
         * default row holds 1 and the server sends 7, so all speakers are written; the first row
         * then holds 7 and the next run compares 7 with 7.
         */
        @Override
        protected String doInBackground(String... params) {
            String servidor = getResources().getString(R.string.servidor);

            try {
                // Create URL
                URL url = new URL("http://"+servidor+"ponentes");
                Log.i("Pagina Magistrales", url.toString());

                // Create connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line="";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Ponentes");
                JSONObject finalafter=parentArray.getJSONObject(0);
                int ver=finalafter.getInt("sumadeverificacion");
                int localver=getSumaProfesores();
                Log.i("SQLRemoto Profesores:", String.valueOf(ver));
                Log.i("SQLLocal Profesores", String.valueOf(localver));
                if (localver!=ver) {
                    String sql="delete from profesores  ";
                    db.execSQL(sql);
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);

                        // The JSON key porcedencia fills the nacionalidad column; nom_profesor and
                        // instituciond are bound first, in column order.
                        String pojom="insert into profesores (nom_profesor,instituciond,nacionalidad,incremental)values(?,?,?,"+
                                finalObject.getInt("sumadeverificacion")+")";
                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("nom_profesor"),
                                finalObject.getString("instituciond"),
                                finalObject.getString("porcedencia")});
                        Log.i("STATUS", "diferentes magistrales");
                    }
                }else{
                    Log.i("STATUS", "IGUALES magis");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private int getSumaProfesores() {
            String selectQuery="select incremental as suma from  profesores";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            return suma;
        }
    }



    //JSON DE LISTA DE MAGISTRALES PRINCIPALES
    private class JSONMagistrales extends AsyncTask<String, String, String> {
        /**
         * Syncs magistrales and caches every photo in numbered private files.
         */
        BufferedReader reader = null;

        public JSONMagistrales(Context context) {

        }

        /**
         * Example: three talks with incremental 1 each and sumachecksum 3 against the default sum
         * of 1 rewrite the table; the next run sums 3 and stops. The host comes from the servidor
         * table before JSONServidor has run in this sequence, and leng is fixed at 1 in the query.
         */
        @Override
        protected String doInBackground(String... params) {
            String IP = "";
            Cursor helperQuery = db.rawQuery("select * from servidor", null);
            if (helperQuery.moveToFirst()) {
                IP = helperQuery.getString(helperQuery.getColumnIndex("IP"));
            }
            Log.i("ServMagMain", IP);

            try {
                // Create URL
                URL url = new URL("http://" + IP + "/magistrales?leng=1");
                Log.i("Pagina Magistrales", url.toString());

                // Create connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Magistrales");

                // An empty Magistrales array throws here, before the delete, so the table keeps
                // its current rows.
                JSONObject finalafter = parentArray.getJSONObject(0);
                int ver = finalafter.getInt("sumachecksum");
                int localver = getSumaMagistrales();
                Log.i("SQLRemoto Magistrales:", String.valueOf(ver));
                Log.i("SQLLocal Magistrales", String.valueOf(localver));

                if (localver != ver) {

                    String sql = "delete from magistrales  ";
                    db.execSQL(sql);
                    // One MagistralPojo is reused for every element. Each pass overwrites all five
                    // fields before the insert reads them, so no value carries over from one row
                    // to the next.
                    MagistralPojo magistral = new MagistralPojo();
                    int i;
                    for (i = 0; i < parentArray.length(); i++) {

                        JSONObject finalObject = parentArray.getJSONObject(i);

                        magistral.setNombre(finalObject.getString("nombre"));
                        magistral.setInstitucion(finalObject.getString("institucion"));
                        magistral.setNacionalidad(finalObject.getString("nacionalidad"));
                        magistral.setIncremental(finalObject.getInt("incremental"));
                        String nameImage = finalObject.getString("foto");
                        magistral.setFoto(nameImage);


                        String pojom = "insert into magistrales (nombre,institucion,nacionalidad,incremental,foto,tema,tiempoi,tiempof,fecha,id_modulo)values(?,?,?," +
                                magistral.getIncremental() + ",?,?,?,?,?," +
                                finalObject.getInt("id_modulo") + ")";

                        db.execSQL(pojom, new Object[]{
                                magistral.getNombre(),
                                magistral.getInstitucion(),
                                magistral.getNacionalidad(),
                                magistral.getFoto(),
                                finalObject.getString("tema"),
                                finalObject.getString("tiempoi"),
                                finalObject.getString("tiempof"),
                                finalObject.getString("fecha")});
                        Log.i("STATUS", "Diferentes Magis");
                        Log.i("consulta", pojom);
                    }
                    // Replaces the shared bitmap array; JSONCursos and JSONModuloList replace it
                    // again when their turn comes.
                    bitmap = new Bitmap[i];
                    int cntImagen = 0;
                    String selectQuery = "select foto from magistrales";
                    Cursor cursor = db.rawQuery(selectQuery, null);

                    while (cursor.moveToNext()) {
                        try {
                            String URLIMAGEN;
                            // Column 0 is foto, the only column selected.
                            URLIMAGEN = cursor.getString(0);
                            Log.i("URLIMAGEN", URLIMAGEN);
                            HttpURLConnection conne = (HttpURLConnection) new URL(URLIMAGEN).openConnection();
                            conne.connect();
                            InputStream inputStream = conne.getInputStream();
                            bitmap[cntImagen] = BitmapFactory.decodeStream(inputStream);
                            // File names follow the cursor position, not a column: the third foto
                            // returned becomes magistral2.png. No column records the name.
                            String nombrillo = "magistral" + cntImagen + ".png";
                            saveImageToInternalStorage(bitmap[cntImagen], nombrillo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cntImagen++;

                    }
                    Log.i("El valor de i", String.valueOf(i));

                } else {
                    Log.i("STATUS", "IGUALES magis");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Writes a PNG into private storage under the given name, replacing any earlier file;
         * quality 0 has no effect on PNG.
         */
        private void saveImageToInternalStorage(Bitmap bitmapImage, String nombrillo) {
            try {
                FileOutputStream fos = getApplicationContext().openFileOutput(nombrillo, Context.MODE_PRIVATE);

                // Use the compress method on the BitMap object to write image to the OutputStream

                bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

        /**
         * Local checksum is the sum of incremental over all keynote rows, read from the single
         * aggregate row.
         */
        private int getSumaMagistrales() {
            String selectQuery="select sum(incremental) as suma from  magistrales";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return suma;
            }
            return 0;
        }
    }
    //FIN JSON LISTA MAGISTRALES

    private class JSONCursosCompleto extends AsyncTask<String, String, String> {
        /**
         * Syncs cursocompleto; the reader field keeps the response reader after doInBackground.
         */
        BufferedReader reader = null;

        public JSONCursosCompleto(Context context) {

        }
        /**
         * Rewrites cursocompleto when the first element's sumadeverificacion differs from the
         * first local row's value. Numeric fields, fecha and idc among them, are read with getInt
         * and concatenated. If a field is not numeric, getInt throws and ends the loop, leaving
         * only the rows inserted before it.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.i("cargaCursos","ponencias de congreso");
            String servidor = getResources().getString(R.string.servidor);
            try {
                // Create URL
                URL url = new URL("http://"+servidor+"cursocompleto");
                Log.i("cursosCompleto", url.toString());

                // Create connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line="";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Cursos");
                JSONObject finalOb=parentArray.getJSONObject(0);

                int ver=finalOb.getInt("sumadeverificacion");


                Log.i("sqlremotoCursosCompleto", String.valueOf(ver));
                int localver=getSumaCursosCompleto();
                Log.i("sqlLocalCursoCompleto", String.valueOf(localver));

                if (localver!=ver) {
                    String sql="delete from cursocompleto  ";
                    db.execSQL(sql);
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);
                        Log.i("entra", "aqui");

                        // Nine integers are concatenated and five values are bound. The five ?
                        // marks take diai, tiempoi, tiempof, charla and conferencia, in that
                        // order.
                        String pojom = "insert into cursocompleto (diai,tiempoi,tiempof,id_curso,id_categoria,id_concepto,orden,fecha,sumadeverificacion,idc,charla,id_conferencia,conferencia) values" + " (?,?,?," +
                                finalObject.getInt("id_curso") + "," +
                                finalObject.getInt("id_categoria") + "," +
                                finalObject.getInt("id_concepto") + "," +
                                finalObject.getInt("orden") + "," +
                                finalObject.getInt("fecha") + "," +
                                finalObject.getInt("sumadeverificacion") + "," +
                                finalObject.getInt("idc") + ",?," +
                                finalObject.getInt("id_conferencia") + ",?);";

                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("diai"),
                                finalObject.getString("tiempoi"),
                                finalObject.getString("tiempof"),
                                finalObject.getString("charla"),
                                finalObject.getString("conferencia")});
                        Log.i("insertar", pojom);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads sumadeverificacion from the first row returned. Every synced row carries its own
         * element's value, so this matches the remote first value when that row comes back first.
         */
        private int getSumaCursosCompleto() {
            String selectQuery="select sumadeverificacion as suma from  cursocompleto";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            Log.i("LOCAL", String.valueOf(suma));
            return suma;
        }
    }

    //JSON DE LISTA DE PONENCIAS COMPLETO
    private class JSONPonencias extends AsyncTask<String, String, String> {
        /**
         * Syncs modulocompleto from the Ponencias list requested with leng=1.
         */
        BufferedReader reader = null;

        public JSONPonencias(Context context) {

        }
        /**
         * Same rewrite rule as the course-session task. Example: the default row holds 1 and the
         * server sends 8, so the table is cleared and each session is written with its own
         * sumadeverificacion. Day, times, speaker, institution, talk, origin, charla and salon are
         * bound.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.i("carga","ponencias de congreso");
            String servidor = getResources().getString(R.string.servidor);
            try {
                // Create URL
                URL url = new URL("http://"+servidor+"modulocompleto?leng=1");
                Log.i("Pagina", url.toString());

                // Create connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line="";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Ponencias");
                JSONObject finalOb=parentArray.getJSONObject(0);

                int ver=finalOb.getInt("sumadeverificacion");


                Log.i("sqlremotoModuloCompleto", String.valueOf(ver));
                int localver=getSumaPonencias();
                Log.i("sqlLocalModuloCompleto", String.valueOf(localver));

                if (localver!=ver) {
                    String sql="delete from modulocompleto  ";
                    db.execSQL(sql);
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);

                        // The ? marks bind in this order: diai, tiempoi and tiempof; nom_profesor,
                        // instituciond, conferencia and procedencia after id_concepto; charla
                        // after idm; salon last.
                        String pojom = "insert into modulocompleto (diai,tiempoi,tiempof,id_modulo,id_categoria,id_concepto,nom_profesor,instituciond,conferencia,procedencia,orden,fecha,sumadeverificacion,idm,charla,id_conferencia,salon) values" + " (?,?,?," +
                                finalObject.getInt("id_modulo") + "," +
                                finalObject.getInt("id_categoria") + "," +
                                finalObject.getInt("id_concepto") + ",?,?,?,?," +
                                finalObject.getInt("orden") + "," +
                                finalObject.getInt("fecha") + "," +
                                finalObject.getInt("sumadeverificacion") + "," +
                                finalObject.getInt("idm") + ",?," +
                                finalObject.getInt("id_conferencia") + ",?);";

                        Log.i("insertar", pojom);
                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("diai"),
                                finalObject.getString("tiempoi"),
                                finalObject.getString("tiempof"),
                                finalObject.getString("nom_profesor"),
                                finalObject.getString("instituciond"),
                                finalObject.getString("conferencia"),
                                finalObject.getString("procedencia"),
                                finalObject.getString("charla"),
                                finalObject.getString("salon")});
                        Log.i("insertar", pojom);

                    }
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The first row's sumadeverificacion is the local checksum, compared with the first remote
         * element's.
         */
        private int getSumaPonencias() {
            String selectQuery="select sumadeverificacion as suma from  modulocompleto";
            Cursor cursor=db.rawQuery(selectQuery,null);
            cursor.moveToNext();
            int suma = cursor.getInt(cursor.getColumnIndex("suma"));
            cursor.close();
            Log.i("LOCAL", String.valueOf(suma));
            return suma;
        }
    }
    //FIN JSON PONENCIAS

    //JSON DE LISTA DE CURSOS
    private class JSONCursos extends AsyncTask<String, String, String> {
        /**
         * Syncs cursolist and caches each course icon as cursolistN.png.
         */
        BufferedReader reader = null;

        public JSONCursos(Context context) {

        }

        /**
         * Rewrites cursolist when the server's first sumadeverificacion differs from the local sum
         * of incremental, then downloads each icon and records its file name in the row's
         * icono_nombre. Example: two courses with incremental 1 and 2 and sumadeverificacion 3
         * against the default sum of 0 rewrite the table; the next run sums 3.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.i("ENTRA ","ESTOY EN EL JSON" );
            String servidor = getResources().getString(R.string.servidor);
            try {
                // Create URL
                URL url = new URL("http://"+servidor+"cursolist");
                Log.i("PaginaCursos", url.toString());

                // Create connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line="";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Cursos");
                JSONObject finalafter=parentArray.getJSONObject(0);
                int ver=finalafter.getInt("sumadeverificacion");
                int localver=getSumaCursos();
                Log.i("SQLRemoto Cursolist", String.valueOf(ver));
                Log.i("SQLLocal Cursolist", String.valueOf(localver));

                if (localver!=ver) {
                    String sql="delete from cursolist  ";
                    db.execSQL(sql);
                    int i;
                    for (i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);

                        String pojom="insert into cursolist (incremental,nom_curso,nom_salon,imagen,id_curso)values("+
                                finalObject.getInt("incremental")+",?,?,?," +
                                finalObject.getInt("id_curso") + ")";
                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("nom_curso"),
                                finalObject.getString("nom_salon"),
                                finalObject.getString("imagen")});
                        Log.i("insertar", pojom);
                    }
                    bitmap = new Bitmap[i];
                    int cntImagen=0;
                    // getString(0) is imagen because it is listed first in this select.
                    String selectQuery="select imagen,id_curso from cursolist";
                    Cursor cursor=db.rawQuery(selectQuery,null);

                    while (cursor.moveToNext()) {
                        try {
                            Log.i("URLIMAGENCURSOS", cursor.getString(0));
                            // A connection is opened and connected, but the bitmap is decoded from
                            // a second stream that openStream opens on the same URL.
                            HttpURLConnection conne = (HttpURLConnection) new URL(cursor.getString(0)).openConnection();
                            conne.connect();
                            Log.i("URLCHECAR", cursor.getString(0));
                            InputStream inputStream = new URL(cursor.getString(0)).openStream();
                            bitmap[cntImagen] = BitmapFactory.decodeStream(inputStream);
                            String nombrillo = "cursolist" + cntImagen + ".png";

                            // The update runs after the image decodes without an exception and
                            // before the file is written. Rows sharing an id_curso all receive the
                            // last name given for that id.
                            String updState = "update cursolist set icono_nombre ='"+nombrillo+"'" +
                                    " where id_curso="+cursor.getInt(cursor.getColumnIndex("id_curso"));

                            Log.i("updateName",updState);
                            db.execSQL(updState);
                            saveImageToInternalStorage(bitmap[cntImagen], nombrillo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cntImagen++;
                    }
                }else{
                    Log.i("SQLRemoto ", String.valueOf(ver));
                    Log.i("SQLLocal", String.valueOf(localver));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        private void saveImageToInternalStorage(Bitmap bitmapImage, String nombrillo) {

            try {
                Log.i("S-VIENECON:",nombrillo);
                // A null bitmap is logged, then compress throws on it and the catch logs the
                // failure. openFileOutput has already run by then, so the named file is left
                // empty.
                if(bitmapImage==null){
                    Log.i("ERRORCURSOS","SI-LLEGA-NULL");
                }
                FileOutputStream fos = getApplicationContext().openFileOutput(nombrillo, Context.MODE_PRIVATE);

                // Quality 90 has no effect, since PNG is lossless.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalError", e.getMessage());
            }
        }

        /**
         * Sums incremental over all courses; the loop returns from the one aggregate row.
         */
        private int getSumaCursos() {
            String selectQuery="select sum(incremental) as suma from  cursolist";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return suma;

            }
            return 0;
        }

    }
    //FIN JSON LISTA CURSOS

    //JSON DE LISTA DE PONENCIAS LIST
    private class JSONModuloList extends AsyncTask<String, String, String> {
        /**
         * Syncs modulolist from the Modulos list requested with leng=1, then caches each module
         * icon as modulolistN.png.
         */
        BufferedReader reader = null;

        public JSONModuloList(Context context) {

        }

        /**
         * Compares the first element's sumaVerificacion with the local sum of incremental, and on
         * a difference rewrites the table. The JSON url field fills the imagen column. Example:
         * the default sum is 1 and the server sends 4, so all modules are written and their icons
         * fetched; the next run sums 4.
         */
        @Override
        protected String doInBackground(String... params) {
            String servidor = getResources().getString(R.string.servidor);
            try {
                // Create URL
                URL url = new URL("http://"+servidor+"modulolist?leng=1");
                Log.i("SRV-MODList", url.toString());

                // Create connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line="";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                JSONArray parentArray = parentObject.getJSONArray("Modulos");

                JSONObject finalafter=parentArray.getJSONObject(0);

                int ver=finalafter.getInt("sumaVerificacion");
                int localver=getSumaModulos();
                Log.i("SQLRemoto Modulolist", String.valueOf(ver));
               Log.i("SQLLocal Modulolist", String.valueOf(localver));

                if (localver!=ver) {
                    String sql="delete from modulolist  ";
                    db.execSQL(sql);
                    int i;
                    for ( i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);

                        String pojom="insert into modulolist (incremental,nom_modulo,nom_salon,imagen,id_modulo)values("+
                                finalObject.getInt("incremental")+",?,?,?," +
                                finalObject.getInt("id_modulo") + ")";
                        db.execSQL(pojom, new Object[]{
                                finalObject.getString("nom_modulo"),
                                finalObject.getString("nom_salon"),
                                finalObject.getString("url")});
                        Log.i("insertar", pojom);

                    }
                    bitmap = new Bitmap[i];
                    int cntImagen=0;
                    String selectQuery="select * from modulolist";
                    Cursor cursor=db.rawQuery(selectQuery,null);
                    // select * lets both imagen and id_modulo be looked up by name in the loop.
                    while (cursor.moveToNext()) {
                        try {
                            Log.i("URLIMAGENMODULO", cursor.getString(cursor.getColumnIndex("imagen")));
                            // Here the name is written to icono_nombre before the download, so a
                            // row keeps its name even when the image fails to load and no file is
                            // saved.
                            String nombrillo = "modulolist" + cntImagen + ".png";
                            String updState = "update modulolist set icono_nombre ='"+nombrillo+"'" +
                                    " where id_modulo="+cursor.getInt(cursor.getColumnIndex("id_modulo"));
                            Log.i("update",updState);
                            db.execSQL(updState);
                            HttpURLConnection conne = (HttpURLConnection) new URL(cursor.getString(cursor.getColumnIndex("imagen"))).openConnection();
                            conne.connect();
                            InputStream inputStream = conne.getInputStream();
                            bitmap[cntImagen] = BitmapFactory.decodeStream(inputStream);
                            saveImageToInternalStorage(bitmap[cntImagen], nombrillo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cntImagen++;
                    }
                }else{
                    Log.i("SQLRemoto ", String.valueOf(ver));
                    Log.i("SQLLocal", String.valueOf(localver));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        private void saveImageToInternalStorage(Bitmap bitmapImage, String nombrillo) {
            try {
                FileOutputStream fos = getApplicationContext().openFileOutput(nombrillo, Context.MODE_PRIVATE);
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

        /**
         * Local checksum is the sum of incremental over modulolist, taken from the single
         * aggregate row.
         */
        private int getSumaModulos() {
            String selectQuery="select sum(incremental) as suma from  modulolist";
            Cursor cursor=db.rawQuery(selectQuery,null);
            while (cursor.moveToNext()) {
                int suma = cursor.getInt(cursor.getColumnIndex("suma"));
                cursor.close();
                return suma;

            }
            return 0;
        }

        /**
         * Runs on the main thread after doInBackground returns, whatever its outcome.
         */
        @Override
        protected void onPostExecute(String s)
        {
            progresbar();

        }

    }

    //FIN JSON LISTA DE PONENCIAS
}
