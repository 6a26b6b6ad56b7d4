/*
 * Checks what the start-up sync and each screen's own sync write to the database, the app's files
 * and the views. A CongresoServer serving stubs/datos.json is started before every test and
 * stopped after it. Most tests start the app, run App.sincronizar until no task is left, then open
 * an entry and compare list rows, WebView HTML or table contents. The private pantalla swaps in a
 * new paused executor before navigating, so only that screen's tasks run. The last test replaces
 * the server to show that empty, malformed or absent replies keep the seeded rows.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import congreso.CongresoServer;

@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {
    CongresoServer servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new CongresoServer("stubs/datos.json");
        servidor.start();
    }

    @After
    public void detenerServidor() {
        servidor.stop();
    }

    /** Drops the start-up sync still held, then opens the entry and runs the screen's own sync. */
    private View pantalla(MainActivity a, int id, boolean opcion) {
        // The new executor abandons the tasks queued at start on the old one, so the screen's sync
        // runs against the seeded database.
        App.tareas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(App.tareas);
        if (opcion) App.opcion(a, id); else App.menu(a, id);
        App.sincronizar();
        return App.pantalla(a).getView();
    }

    private View pantalla(int id) {
        return pantalla(App.iniciar(), id, false);
    }

    private static boolean archivo(String nombre) {
        // length is 0 when the file does not exist, so this is true only for a file that exists
        // and has content.
        return RuntimeEnvironment.getApplication().getFileStreamPath(nombre).length() > 0;
    }

    /** Opens the drawer entry on a first start, runs every sync and checks the given row of its list. */
    private static MainActivity lista(int menu, int i, String texto) {
        MainActivity a = App.iniciar();
        App.menu(a, menu);
        // Unlike pantalla, this runs the start-up tasks and the screen's tasks together after
        // navigating.
        App.sincronizar();
        assertEquals(texto, fila(App.pantalla(a).getView(), i));
        return a;
    }

    /** The HTML of a page built from the server's text, which runs no script. */
    private static String pagina(View v) {
        // Fails unless the WebView has JavaScript disabled, then returns the HTML it was given.
        assertFalse(((WebView) v).getSettings().getJavaScriptEnabled());
        return App.web(v);
    }

    private static String fila(View v, int i) {
        return App.textos(App.lista(v).getChildAt(i));
    }

    @Test
    public void arranqueLlenaCadaTablaYReubicaElServidor() {
        App.iniciar();
        App.sincronizar();
        // After sync the second column changes from the seeded 0 to 2, while the address stays the
        // same.
        assertEquals(Arrays.asList("127.0.0.1:8283/dataciamxx,2"), App.tabla("select * from servidor"));
        // Expected row count per table after one sync. The table name doubles as the assertion
        // message.
        String[][] cuentas = {{"magistrales", "2"}, {"modulolist", "2"}, {"modulocompleto", "4"}, {"cursolist", "2"},
                {"cursocompleto", "4"}, {"profesores", "2"}, {"foros", "2"}, {"mapas", "2"}, {"submenu", "5"}};
        for (String[] c : cuentas) {
            assertEquals(c[0], Arrays.asList(c[1]), App.tabla("select count(*) from " + c[0]));
        }
        assertEquals(Arrays.asList("Dra. Laura Méndez Ríos,3"), App.tabla("select nombre1,incremental from bienvenida"));
        assertEquals(Arrays.asList("2"), App.tabla("select incremental from tl"));
        assertEquals(Arrays.asList("2"), App.tabla("select incremental from expomedica"));
        assertEquals(Arrays.asList("2,http://127.0.0.1:8283/dataciamxx/registro"), App.tabla("select * from inscripciones"));
        // Each named file must exist with content once the sync has finished.
        for (String f : new String[]{"magistral1.png", "modulolist1.png", "cursolist1.png", "foro2.png", "salon2.png"}) {
            assertTrue(f, archivo(f));
        }
    }

    @Test
    public void bienvenidaAunConLaTablaVacia() {
        MainActivity a = App.iniciar();
        // Empties bienvenida and drops the start-up tasks. The page must still show the name and
        // the welcome text after the screen's own sync.
        App.tabla("delete from bienvenida");
        String html = pagina(pantalla(a, R.id.bienvenida_menu, false));
        assertTrue(html.contains("Dra. Laura Méndez Ríos") && html.contains("Bienvenidos al XXI Congreso"));
    }

    @Test
    public void magistralesConSuFoto() {
        View v = pantalla(R.id.magistrales_menu);
        assertEquals("[imagen] | Dra. Marta Quiroga | Hospital Clínic | España | Sepsis en urgencias | 22 | 12:00 | 13:00", fila(v, 1));
        // Both photo files, numbered from 0, must have been written.
        assertTrue(archivo("magistral0.png") && archivo("magistral1.png"));
    }

    @Test
    public void modulosYLasCharlasDeUnModuloEnOrden() {
        MainActivity a = lista(R.id.modulos_menu, 0, "[imagen] | Cardiología | Salón Jalisco");
        // Deleting modulocompleto first means the rows shown after the tap come only from the
        // detail screen's own sync.
        App.tabla("delete from modulocompleto");
        View contenido = App.tocar(a, 0);
        assertEquals("Cardiología", App.textos(contenido.findViewById(R.id.completo)));
        assertEquals("21 | 09:00 | 09:45 | Falla cardiaca aguda | Dr. Andrés Salgado | [imagen]", fila(contenido, 0));
        // A break row carries no speaker and no image.
        assertEquals("21 | 09:45 | 10:30 | Receso", fila(contenido, 1));
    }

    @Test
    public void cursosYElContenidoDeUnCurso() {
        MainActivity a = lista(R.id.cursos_menu, 1, "[imagen] | Reanimación avanzada | Aula 2");
        App.tabla("delete from cursocompleto");
        View contenido = App.tocar(a, 1);
        assertEquals("Reanimación avanzada", App.textos(contenido.findViewById(R.id.completo)));
        assertEquals("23 | 10:00 | 11:00 | Vía aérea difícil | Dr. Luis Peña | [imagen]", fila(contenido, 0));
        assertEquals("23 | 11:00 | 12:00 | Casos clínicos | Dr. Luis Peña", fila(contenido, 1));
    }

    @Test
    public void profesores() {
        View v = pantalla(R.id.profesores_menu);
        assertEquals("Dr. Andrés Salgado | Instituto Nacional de Cardiología | México", fila(v, 0));
        // Exactly two rows are laid out.
        assertEquals(2, App.lista(v).getChildCount());
    }

    @Test
    public void trabajosLibres() {
        assertTrue(pagina(pantalla(R.id.trabajoslibres_menu)).contains("carteles el 22 de febrero"));
    }

    @Test
    public void forosYElContenidoDeUnForo() {
        MainActivity a = lista(R.id.foros_menu, 1, "[imagen] | Foro de residentes");
        assertTrue(pagina(App.tocar(a, 1)).contains("la residencia médica en México"));
    }

    @Test
    public void sedeConSusMapas() {
        View v = pantalla(R.id.sede_menu);
        assertEquals("Salón Tapatío | [imagen]", fila(v, 1));
        assertTrue(archivo("salon1.png") && archivo("salon2.png"));
    }

    @Test
    public void inscripciones() {
        // This screen loads a URL from the sync rather than HTML, so App.web returns the URL.
        assertEquals("http://127.0.0.1:8283/dataciamxx/registro", App.web(pantalla(R.id.inscripciones_menu)));
    }

    @Test
    public void expoMedica() {
        assertTrue(pagina(pantalla(R.id.expo_med_menu)).contains("La Expo Médica abre de 9:00 a 18:00"));
    }

    @Test
    public void facebookYTwitterAntesDeLaPrimeraSincronizacion() {
        MainActivity a = App.iniciar();
        // Facebook is opened right after start, before any sync, and must show the server's page
        // once syncing ends.
        App.opcion(a, R.id.Msubmenu1);
        App.sincronizar();
        assertEquals("http://127.0.0.1:8283/dataciamxx/facebook", App.web(App.pantalla(a).getView()));
        // With submenu emptied, Twitter must still get its title and the server's URL.
        App.tabla("delete from submenu");
        App.opcion(a, R.id.Msubmenu2);
        App.sincronizar();
        assertEquals("Twitter", App.titulo(a));
        assertEquals("http://127.0.0.1:8283/dataciamxx/twitter", App.web(App.pantalla(a).getView()));
    }

    @Test
    public void contactoCreditosYAviso() {
        MainActivity a = App.iniciar();
        // Aviso is opened before any sync, and its page must not contain the text null.
        App.opcion(a, R.id.Msubmenu5);
        assertFalse(App.web(App.pantalla(a).getView()).contains("null"));
        // These go through pantalla, so only each screen's own sync runs.
        assertTrue(pagina(pantalla(a, R.id.Msubmenu3, true)).contains("congreso@hcg.example"));
        assertTrue(pagina(pantalla(a, R.id.Msubmenu4, true)).contains("Coordinación de Informática"));
        assertTrue(pagina(pantalla(a, R.id.Msubmenu5, true)).contains("solo para el registro"));
    }

    @Test
    public void versionIgualConservaLaTablaYDistintaLaReemplaza() {
        App.iniciar();
        App.sincronizar();
        // Edits one synced row while keeping its incremental at 2.
        App.tabla("update magistrales set nombre='local' where incremental=2 and tema like 'Sepsis%'");
        App.iniciar();
        App.sincronizar();
        // A second start with the same incremental keeps the local edit.
        assertEquals(1, App.tabla("select * from magistrales where nombre='local'").size());
        // Changing incremental to 9 makes the next sync replace the table, bringing back the
        // server's two names.
        App.tabla("update magistrales set incremental=9 where nombre='local'");
        App.iniciar();
        App.sincronizar();
        assertEquals(Arrays.asList("Dr. Andrés Salgado", "Dra. Marta Quiroga"), App.tabla("select nombre from magistrales"));
    }

    @Test
    public void respuestaVaciaMalformadaOSinServidorDejanLasTablas() throws Exception {
        // The seeded servidor row, which must survive each failed sync below.
        List<String> semillas = Arrays.asList("127.0.0.1:8283/dataciamxx,0");
        servidor.stop();
        File vacio = File.createTempFile("datos", ".json");
        vacio.deleteOnExit();
        JSONObject datos = new JSONObject(new String(Files.readAllBytes(new File("stubs/datos.json").toPath()), StandardCharsets.UTF_8));
        // Keeps every top-level key of the data file but makes each one an empty array.
        for (Iterator<String> tablas = datos.keys(); tablas.hasNext(); ) datos.put(tablas.next(), new JSONArray());
        Files.write(vacio.toPath(), datos.toString().getBytes(StandardCharsets.UTF_8));
        servidor = new CongresoServer(vacio.getPath());
        servidor.start();
        App.iniciar();
        App.sincronizar();
        assertEquals(semillas, App.tabla("select * from servidor"));
        // magistrales keeps only its seeded row, so empty arrays replace nothing.
        assertEquals(Arrays.asList("nombre ponente"), App.tabla("select nombre from magistrales"));
        servidor.stop();

        // A plain HTTP server on the same port answers every path with HTML instead of JSON.
        HttpServer malformado = HttpServer.create(new InetSocketAddress("127.0.0.1", CongresoServer.PUERTO), 0);
        malformado.createContext("/", ex -> {
            byte[] b = "<html>error</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        malformado.start();
        App.iniciar();
        App.sincronizar();
        // Stopped here so the next start finds nothing listening on the port.
        malformado.stop(0);
        assertEquals(semillas, App.tabla("select * from servidor"));
        assertEquals(Arrays.asList("Salón Guadalajara"), App.tabla("select nom_salon from mapas"));

        // With no server at all, inscripciones keeps its seeded row.
        App.iniciar();
        App.sincronizar();
        assertEquals(Arrays.asList("0,url"), App.tabla("select * from inscripciones"));
        iniciarServidor(); // stopped again by @After
    }
}
