package mx.ralsalia.hcg.www.ciamxxi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import congreso.CongresoServer;
import dalvik.system.CloseGuard;

/**
 * The app's start, run in its host: the congress server stand-in, MainActivity under Robolectric,
 * its start-up sync, then the screen named by -Dpantalla (a drawer or options entry) and, with
 * -Dfila=N, the screen that row N of its list opens; -Dcodigo=C types a registration code into Mis datos
 * and presses its button; -Dcorazon=N taps the heart of row N. It prints what shows and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        CongresoServer servidor = new CongresoServer(System.getProperty("datos", "stubs/datos.json"));
        servidor.start();
        CloseGuard.setEnabled(false); // the app leaves its cursors open; their warnings would bury the output
        try {
            MainActivity a = App.iniciar();
            App.sincronizar();
            String pantalla = System.getProperty("pantalla", "");
            if (!pantalla.isEmpty()) {
                elegir(a, pantalla);
            }
            mostrar(a);
            String fila = System.getProperty("fila", "");
            if (!fila.isEmpty()) {
                App.tocar(a, Integer.parseInt(fila) - 1);
                mostrar(a);
            }
            String codigo = System.getProperty("codigo");
            if (codigo != null) { // Mis datos: type the registration code and press the button
                ((EditText) a.findViewById(R.id.usuario)).setText(codigo);
                a.findViewById(R.id.button).performClick();
                App.sincronizar();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                mostrar(a);
            }
            String corazon = System.getProperty("corazon", "");
            if (!corazon.isEmpty()) { // tap the heart of that row of the list
                App.lista(App.pantalla(a).getView()).getChildAt(Integer.parseInt(corazon) - 1)
                        .findViewById(R.id.corazon).performClick();
                App.sincronizar();
                Intent evento = shadowOf(a).getNextStartedActivity();
                System.out.println("Snackbar: " + App.textos(a.findViewById(android.support.design.R.id.snackbar_text))
                        + "\nCalendar: " + (evento == null ? "none" : evento + " " + evento.getExtras()));
            }
        } finally {
            servidor.stop();
        }
    }

    private static void elegir(MainActivity a, String titulo) {
        for (Menu menu : new Menu[]{((NavigationView) a.findViewById(R.id.nav_view)).getMenu(),
                ((Toolbar) a.findViewById(R.id.toolbar)).getMenu()}) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(titulo)) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    App.sincronizar();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No such entry: " + titulo);
    }

    private static void mostrar(MainActivity a) {
        StringBuilder s = new StringBuilder("\n== ").append(a.getSupportActionBar().getTitle()).append(" (")
                .append(App.pantalla(a).getClass().getSimpleName()).append(")\nMenu:");
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            s.append(i == 0 ? " " : ", ").append(menu.getItem(i).getTitle());
        }
        View v = App.pantalla(a).getView();
        RecyclerView lista = App.lista(v);
        if (v instanceof WebView) {
            s.append("\nWeb: ").append(App.web(v));
        } else if (lista != null) {
            View completo = v.findViewById(R.id.completo); // the module's or course's name above its talks
            s.append("\n").append(completo != null ? App.textos(completo) : "");
            for (int i = 0; i < lista.getChildCount(); i++) {
                s.append("\n").append(i + 1).append(". ").append(App.textos(lista.getChildAt(i)));
            }
        } else {
            s.append("\n").append(App.textos(v));
        }
        System.out.println(s);
    }
}
