/*
 * Defines the local SQLite schema that the fragments open through this helper under the name
 * "ciamxx" at version 1, each then reading or replacing rows in its own table. The framework runs
 * onCreate when the database file does not yet exist and onUpgrade when a caller passes a higher
 * version than the stored one. Both build the same sixteen tables from the SQL strings held in the
 * fields. No table declares a key or constraint, so duplicate rows are accepted, and callers
 * replace content with a delete followed by inserts.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Most tables carry an incremental or sumadeverificacion integer. ProfesoresFragment and
     * TrabajosLibresFragment compare the first row's value with the one the server sends and
     * reload their table only when the two differ.
     */
    String sqlBienvenida = "create table bienvenida(mensaje TEXT, nombre1 TEXT, incremental INTEGER)";
    String sqlMagistrales = "create table magistrales(nombre TEXT, institucion TEXT, nacionalidad TEXT, incremental INTEGER, foto TEXT,tema text,tiempoi text,tiempof text,fecha text,id_modulo integer )";
    String sqlModuloList = "create table modulolist(incremental integer, nom_modulo text,nom_salon text,imagen text,id_modulo integer, icono_nombre text)";
    /**
     * In practice tl holds a single row, because TrabajosLibresFragment deletes every row before
     * inserting one mensaje with its incremental.
     */
    String sqlTL = "create table tl(incremental integer, mensaje text)";
    String sqlExpomedica = "create table expomedica(incremental integer, mensaje text)";
    /**
     * The embedded newlines and tabs are only whitespace to SQLite. Unlike cursocompleto, this
     * table ends with idm and salon rather than idc.
     */
    String sqlModuloCompleto = "create table modulocompleto(\n" +
                                "\tdiai TEXT,\n" +
                                "\ttiempoi TEXT,\n" +
                                "\ttiempof TEXT,\n" +
                                "\tid_modulo INTEGER,\n" +
                                "\tid_categoria INTEGER,\n" +
                                "\tid_concepto INTEGER,\n" +
                                "\tnom_profesor TEXT,\n" +
                                "\tinstituciond TEXT,\n" +
                                "\tconferencia TEXT,\n" +
                                "\tprocedencia TEXT,\n" +
                                "\torden INTEGER,\n" +
                                "\tfecha INTEGER,\n" +
                                "\tsumadeverificacion INTEGER\n" +
                            ",idm integer, charla TEXT, id_conferencia INTEGER,salon text)";

    String sqlCursoCompleto = "create table cursocompleto(\n" +
            "\tdiai TEXT,\n" +
            "\ttiempoi TEXT,\n" +
            "\ttiempof TEXT,\n" +
            "\tid_curso INTEGER,\n" +
            "\tid_categoria INTEGER,\n" +
            "\tid_concepto INTEGER,\n" +
            "\tnom_profesor TEXT,\n" +
            "\tinstituciond TEXT,\n" +
            "\tconferencia TEXT,\n" +
            "\tprocedencia TEXT,\n" +
            "\torden INTEGER,\n" +
            "\tfecha INTEGER,\n" +
            "\tsumadeverificacion INTEGER\n" +
            ",idc integer, charla TEXT, id_conferencia INTEGER)";

    /**
     * ProfesoresFragment reads and writes these columns. The server field porcedencia is stored in
     * nacionalidad, and incremental receives each row's sumadeverificacion.
     */
    String sqlProfesores = " create table profesores(nom_profesor text, instituciond text, nacionalidad text, incremental integer)";
    String sqlCursoList = "create table cursolist(id_curso integer, incremental integer, nom_curso text,nom_salon text,imagen text, icono_nombre text)";
    String sqlFavoritos = "create table favoritos(id_conferencia INTEGER, tipo text, dia text,horaInicio text,horafinal text)";
    String sqlMapa = "create table mapas(id_salon integer, nom_salon text, incremental integer, mapa text, pathmapa text, sumadeverificacion integer)";
    /**
     * ScanneoFragment appends id_registro from the first row of this table to each scanned
     * attendance URL, so a row must exist before a scan can be sent.
     */
    String sqlUser = "create table user(apellidop text, apellidom text,nombre text, codigo text,pagado integer,id_registro integer, status integer)";
    String sqlForos = "create table foros (id_foro integer,titulo_foro text,contenido_foro text,status integer, incremental integer,imagen text, url text)";
    String sqlInscripciones = " create table inscripciones (incremental integer, liga text)";
    String sqlSubMenu = "create table submenu(id_submenu integer,nombre_submenu text, contenido_submenu text, incremental integer)";
    String SQLite_String_DB_IPMobil = "create table servidor(IP TEXT,incremental INTEGER)";


    /**
     * The callers shown pass a null cursor factory and version 1. Raising that version at a call
     * site is what triggers onUpgrade on devices that already have the file.
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(sqlBienvenida);
        sqLiteDatabase.execSQL(sqlMagistrales);
        sqLiteDatabase.execSQL(sqlModuloList);
        sqLiteDatabase.execSQL(sqlModuloCompleto);
        sqLiteDatabase.execSQL(sqlCursoList);
        sqLiteDatabase.execSQL(sqlFavoritos);
        sqLiteDatabase.execSQL(sqlCursoCompleto);
        sqLiteDatabase.execSQL(sqlProfesores);
        sqLiteDatabase.execSQL(sqlTL);
        sqLiteDatabase.execSQL(sqlExpomedica);
        sqLiteDatabase.execSQL(sqlMapa);
        sqLiteDatabase.execSQL(sqlForos);
        sqLiteDatabase.execSQL(sqlUser);
        sqLiteDatabase.execSQL(sqlInscripciones);
        sqLiteDatabase.execSQL(sqlSubMenu);
        sqLiteDatabase.execSQL(SQLite_String_DB_IPMobil);

    }

    /**
     * Both version numbers are ignored. Every upgrade drops all sixteen tables and recreates them
     * empty, so cached content, the user row and favoritos are lost. The drop list must name every
     * table that onCreate builds, or the matching create below would fail because the table
     * already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bienvenida");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS magistrales");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS modulolist");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS modulocompleto");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS cursolist");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favoritos");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS cursocompleto");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profesores");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tl");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS expomedica");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS mapas");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS foros");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS user");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS inscripciones");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS submenu");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS servidor");

        // Recreation reuses the same strings as onCreate, so both paths produce an identical
        // schema.
        sqLiteDatabase.execSQL(sqlBienvenida);
        sqLiteDatabase.execSQL(sqlMagistrales);
        sqLiteDatabase.execSQL(sqlModuloList);
        sqLiteDatabase.execSQL(sqlModuloCompleto);
        sqLiteDatabase.execSQL(sqlCursoList);
        sqLiteDatabase.execSQL(sqlFavoritos);
        sqLiteDatabase.execSQL(sqlCursoCompleto);
        sqLiteDatabase.execSQL(sqlProfesores);
        sqLiteDatabase.execSQL(sqlTL);
        sqLiteDatabase.execSQL(sqlExpomedica);
        sqLiteDatabase.execSQL(sqlMapa);
        sqLiteDatabase.execSQL(sqlForos);
        sqLiteDatabase.execSQL(sqlUser);
        sqLiteDatabase.execSQL(sqlInscripciones);
        sqLiteDatabase.execSQL(sqlSubMenu);
        sqLiteDatabase.execSQL(SQLite_String_DB_IPMobil);

    }
}
