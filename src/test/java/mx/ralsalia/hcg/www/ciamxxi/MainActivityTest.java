/*
 * Checks MainActivity's start and navigation while no server is reachable. The tests cover the
 * seeded database rows, the drawer header and fonts, the fragment and title each drawer and
 * toolbar entry shows, the back key closing the drawer, and a database version bump. Every test
 * starts through App.iniciar, so AsyncTasks stay queued unless a test runs them explicitly.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void arranqueSiembraLasTablasYMuestraElEncabezado() {
        MainActivity a = App.iniciar();
        assertTrue(App.pantalla(a) instanceof MyFrament);
        // These rows are read before any queued task has run, so they are what exists right after
        // start, not synced data.
        assertEquals(Arrays.asList("127.0.0.1:8283/dataciamxx,0"), App.tabla("select * from servidor"));
        assertEquals(Arrays.asList("1, Foros,Foro Default,1,1,null,null"), App.tabla("select * from foros"));
        assertEquals(Arrays.asList("0,url"), App.tabla("select * from inscripciones"));
        assertEquals(1, App.tabla("select * from magistrales where nombre='nombre ponente'").size());
        View encabezado = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("O.P.D. Hospital Civil de Guadalajara | 21 - 23 de Febrero 2019", App.textos(encabezado));
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) { // every entry is drawn in the Poppins font
            Spanned titulo = (Spanned) menu.getItem(i).getTitle();
            TextPaint pintura = new TextPaint();
            // Applies the first CustomTypefaceSpan of each title to a fresh paint. A title that is
            // not Spanned fails the cast, and a title with no such span throws
            // ArrayIndexOutOfBoundsException.
            titulo.getSpans(0, titulo.length(), CustomTypefaceSpan.class)[0].updateDrawState(pintura);
            assertNotNull(pintura.getTypeface());
        }
        // runAll returns how many tasks it ran, so this pins the number of AsyncTasks queued at
        // start at 14. Adding or removing one changes the count.
        assertEquals(14, App.tareas.runAll());
    }

    @Test
    public void cadaEntradaMuestraSuPantallaYSuTitulo() {
        MainActivity a = App.iniciar();
        // Each row holds a menu item id, the fragment class expected in content_main, and the
        // title expected on both the toolbar TextView and the action bar.
        Object[][] menu = {
                {R.id.bienvenida_menu, BienvenidaFragment.class, "Bienvenida"},
                {R.id.magistrales_menu, MagistralesFragment.class, "Magistrales"},
                {R.id.modulos_menu, ModulosFragment.class, "Módulos"},
                {R.id.cursos_menu, CursosFragment.class, "Cursos"},
                {R.id.profesores_menu, ProfesoresFragment.class, "Profesores"},
                {R.id.trabajoslibres_menu, TrabajosLibresFragment.class, "Trabajos libres"},
                {R.id.foros_menu, ForosFragment.class, "Foros"},
                {R.id.sede_menu, MapaFragment.class, "Sede"},
                {R.id.inscripciones_menu, InscripcionesFragment.class, "Inscripciones"},
                {R.id.misdatos_menu, Login.class, "Mis datos"},
                {R.id.expo_med_menu, ExpoMedicaFragment.class, "Expo médica"}};
        for (Object[] m : menu) {
            App.menu(a, (Integer) m[0]);
            assertEquals(m[1], App.pantalla(a).getClass());
            assertEquals(m[2], App.titulo(a));
            // Drawer entries must set both titles. The options loop below checks only the toolbar
            // TextView.
            assertEquals(m[2], a.getSupportActionBar().getTitle().toString());
        }
        Object[][] opciones = {
                {R.id.MsubmenuF, FavoritosFragment.class, "Favoritos"},
                {R.id.Msubmenu3, ContactoFragment.class, "Contacto"},
                {R.id.Msubmenu4, CreditosFragment.class, "Creditos"},
                {R.id.Msubmenu5, AvisoPrivacidadFragment.class, "Aviso de Privacidad"}};
        for (Object[] o : opciones) {
            App.opcion(a, (Integer) o[0]);
            assertEquals(o[1], App.pantalla(a).getClass());
            assertEquals(o[2], App.titulo(a));
        }
        assertEquals(6, ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().size()); // with Facebook and Twitter
    }

    @Test
    public void atrasCierraElMenuLateral() {
        MainActivity a = App.iniciar();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        for (int cuadro = 0; cuadro < 60; cuadro++) { // the frames that draw the closing drawer
            // Each pass advances the looper 16 ms, about one frame, and computeScroll steps the
            // drawer's scroller. Sixty passes allow roughly 960 ms for the close animation.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void unaVersionNuevaDeLaBaseRehaceSusTablas() {
        App.iniciar();
        // Reopens the database at version 2 after start opened it at 1. The query needs
        // modulocompleto to exist after the upgrade, since rawQuery throws on a missing table, and
        // it must be empty.
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication(), "ciamxx", null, 2).getWritableDatabase();
        try (Cursor c = db.rawQuery("select * from modulocompleto", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
