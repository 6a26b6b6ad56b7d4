/*
 * Runs the registration and favorites flows against a CongresoServer that serves stubs/datos.json,
 * started before each test and stopped after it. The flows are looking up a code in Mis datos, the
 * badge screen, attendance scans, and hearting talks from module and course lists. entrar and
 * corazon start the app, finish every sync and navigate. The tests then read toasts, the fragment
 * on screen, the user and favoritos tables, and the calendar intents the app started.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Calendar;

import congreso.CongresoServer;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {
    CongresoServer servidor;

    @Before
    public void iniciarServidor() throws Exception {
        // Paying is the registration office's business: here the test alone marks CIAM-1001 as paid.
        servidor = new CongresoServer("stubs/datos.json") {
            @Override
            protected boolean pagado(String codigo) {
                // Every other code is unpaid here, which the CIAM-1002 test relies on.
                return codigo.equals("CIAM-1001");
            }
        };
        servidor.start();
    }

    @After
    public void detenerServidor() {
        servidor.stop();
    }

    private static MainActivity entrar(String codigo) {
        MainActivity a = App.iniciar();
        // Syncs before opening Mis datos, so the start-up tasks and their database writes are done
        // before the code is submitted.
        App.sincronizar();
        App.menu(a, R.id.misdatos_menu);
        View v = App.pantalla(a).getView();
        ((EditText) v.findViewById(R.id.usuario)).setText(codigo);
        // sincronizar then runs whatever the click queued, along with its result handling, before
        // the caller reads toasts or the screen.
        v.findViewById(R.id.button).performClick();
        App.sincronizar();
        return a;
    }

    @Test
    public void misDatosConCodigoDesconocido() {
        MainActivity a = entrar("CIAM-9999");
        assertEquals("No existe el codigo ingresado", ShadowToast.getTextOfLatestToast());
        assertTrue(App.pantalla(a) instanceof Login);
    }

    @Test
    public void misDatosSinPagarNoGuardaAlUsuario() {
        MainActivity a = entrar("CIAM-1002");
        assertEquals("Favor de realizar el pago", ShadowToast.getTextOfLatestToast());
        // The user table still holds its single row of nulls and 0, so an unpaid code writes
        // nothing.
        assertEquals(Arrays.asList("null,null,null,null,null,null,0"), App.tabla("select * from user"));
        assertTrue(App.pantalla(a) instanceof Login);
    }

    @Test
    public void misDatosPagadoGuardaAlUsuarioYLuegoEntraDirecto() {
        MainActivity a = entrar("CIAM-1001");
        // The 7 in the sixth column is the registro value that the attendance test later expects
        // the server to receive.
        assertEquals(Arrays.asList("García,López,María,CIAM-1001,1,7,1"), App.tabla("select * from user"));
        assertTrue(App.pantalla(a) instanceof ChoiceFragment);
        // Leaving and returning to Mis datos must skip the login form once a user is stored.
        App.menu(a, R.id.bienvenida_menu);
        App.menu(a, R.id.misdatos_menu);
        assertTrue(App.pantalla(a) instanceof ChoiceFragment);
    }

    @Test
    public void gafete() {
        MainActivity a = entrar("CIAM-1001");
        App.pantalla(a).getView().findViewById(R.id.choice_gaffete).performClick();
        App.sincronizar();
        View v = App.pantalla(a).getView();
        assertEquals("[imagen] | García López | María | CIAM-1001", App.textos(v));
        assertNotNull(((ImageView) v.findViewById(R.id.qrcode)).getDrawable());
    }

    @Test
    public void asistenciaRegistraLaSalaDelServidorYRechazaOtra() {
        // Robolectric's MediaPlayer shadow rejects a data source with no registered info. This
        // gives the default notification sound 100 ms of media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity a = entrar("CIAM-1001");
        App.pantalla(a).getView().findViewById(R.id.choice_qrreader).performClick();
        App.sincronizar();
        ScanneoFragment escaner = (ScanneoFragment) App.pantalla(a);
        // Calls the scanner's result callback directly, as if the camera had read this QR code.
        escaner.handleResult(new Result("http://127.0.0.1:8283/dataciamxx/asistencia?salon=2", null, null, BarcodeFormat.QR_CODE));
        App.sincronizar();
        // Exactly one request is recorded: salon from the scanned URL, registro 7 from the stored
        // user, and asistencia 1.
        assertEquals(Arrays.asList("salon=2&registro=7&asistencia=1"), servidor.asistencias);
        // A URL on another host must not reach the server, so the count stays at 1.
        escaner.handleResult(new Result("http://otro.example/dataciamxx/asistencia?salon=3", null, null, BarcodeFormat.QR_CODE));
        App.sincronizar();
        assertEquals(1, servidor.asistencias.size());
    }

    /** Opens the first list entry of a drawer screen and taps the heart of its first talk twice. */
    private static MainActivity corazon(int menu) {
        MainActivity a = App.iniciar();
        App.sincronizar();
        App.menu(a, menu);
        // Row 0 of the drawer screen opens a detail list, and the heart tapped belongs to that
        // list's first row.
        View corazon = App.lista(App.tocar(a, 0)).getChildAt(0).findViewById(R.id.corazon);
        corazon.performClick();
        App.sincronizar();
        // Searches all of android.R.id.content, because the confirmation is not inside the list
        // row.
        assertTrue(App.textos(a.findViewById(android.R.id.content)).contains("Favorito Agregado"));
        corazon.performClick();
        App.sincronizar();
        // A second tap on the same talk reports it as already saved instead of adding a duplicate
        // row.
        assertTrue(App.textos(a.findViewById(android.R.id.content)).contains("Favorito Existente"));
        return a;
    }

    private static void evento(MainActivity a, String titulo, int dia, int hora) {
        // Across both taps, exactly one activity must have started: an ACTION_INSERT on the
        // calendar events URI. The null check at the end fails if there was another.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, i.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, i.getData());
        assertEquals(titulo, i.getCharSequenceExtra(CalendarContract.Events.TITLE).toString());
        // The begin time is read back in the JVM's default time zone, so the expected day and hour
        // hold only when it was written in that zone.
        Calendar inicio = Calendar.getInstance();
        inicio.setTimeInMillis(i.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(Arrays.asList(2019, Calendar.FEBRUARY, dia, hora), Arrays.asList(inicio.get(Calendar.YEAR),
                inicio.get(Calendar.MONTH), inicio.get(Calendar.DAY_OF_MONTH), inicio.get(Calendar.HOUR_OF_DAY)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void favoritoDeModulo() {
        MainActivity a = corazon(R.id.modulos_menu);
        // A module favorite stores the type letter M with its day and times. A course favorite
        // stores N with nulls.
        assertEquals(Arrays.asList("101,M,21,09:00,09:45"), App.tabla("select * from favoritos"));
        evento(a, "Falla cardiaca aguda", 21, 9);
    }

    @Test
    public void favoritoDeCurso() {
        MainActivity a = corazon(R.id.cursos_menu);
        assertEquals(Arrays.asList("201,N,null,null,null"), App.tabla("select * from favoritos"));
        evento(a, "Ventana FAST", 23, 10);
    }

    @Test
    public void favoritosMuestraAmbosYLaBasuraQuitaUno() {
        // Each corazon call starts the app again on the same test database, so favoritos ends with
        // module 101 and course 201.
        corazon(R.id.modulos_menu);
        MainActivity a = corazon(R.id.cursos_menu);
        App.opcion(a, R.id.MsubmenuF);
        View v = App.pantalla(a).getView();
        assertEquals("Cardiología | 21 | 09:00 | 09:45 | Falla cardiaca aguda | Dr. Andrés Salgado | Salón Jalisco | [imagen]",
                App.textos(App.lista(v).getChildAt(0)));
        assertEquals("Ultrasonido en urgencias | 23 | 10:00 | 11:00 | Ventana FAST | Dra. Ana Torres | Aula 1 | [imagen]",
                App.textos(App.lista(v).getChildAt(1)));
        // In Favoritos the heart removes the favorite. Tapping row 0 deletes 101, leaves 201, and
        // the adapter drops to one item.
        App.lista(v).getChildAt(0).findViewById(R.id.corazon).performClick();
        App.sincronizar();
        assertEquals(Arrays.asList("201"), App.tabla("select id_conferencia from favoritos"));
        assertEquals(1, App.lista(v).getAdapter().getItemCount());
    }
}
