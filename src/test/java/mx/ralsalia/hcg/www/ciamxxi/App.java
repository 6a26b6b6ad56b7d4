/*
 * Boots MainActivity under Robolectric with no active network and every AsyncTask held on a paused
 * executor, then lets tests drive and inspect it. iniciar must run first, because it creates the
 * shared executor that sincronizar drains. The other helpers fire drawer or toolbar actions and
 * idle the main looper. Others read the fragment in content_main, flatten view trees to text, find
 * the first RecyclerView, or dump rows from the app's SQLite database.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Drives MainActivity under Robolectric the way a user does: no network, AsyncTasks held until run. */
final class App {
    /**
     * Replaced on each iniciar call. SincronizacionTest also swaps it to drop the tasks queued at
     * start.
     */
    static PausedExecutorService tareas;

    static MainActivity iniciar() {
        tareas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tareas);
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs every queued AsyncTask, and those they queue, with their onPostExecute. */
    static void sincronizar() {
        // Idles the looper so posted callbacks and onPostExecute run, then runs the held tasks. It
        // repeats while runAll ran anything, because those callbacks can queue further tasks.
        do {
            shadowOf(getMainLooper()).idle();
        } while (tareas.runAll() > 0);
    }

    static void menu(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idles so the work the menu action posted to the main looper runs before the caller reads
        // the screen.
        shadowOf(getMainLooper()).idle();
    }

    static void opcion(MainActivity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    static Fragment pantalla(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    static String titulo(MainActivity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** What the screen's WebView shows: the HTML it was given, or the URL it loaded. */
    static String web(View v) {
        ShadowWebView s = shadowOf((WebView) v);
        // Prefers HTML given through loadDataWithBaseURL and falls back to the last loaded URL. It
        // yields null if neither happened.
        return s.getLastLoadDataWithBaseURL() != null ? s.getLastLoadDataWithBaseURL().data : s.getLastLoadedUrl();
    }

    static RecyclerView lista(View v) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            // The explicit 1080 by 4000 pixel measure and layout turns adapter rows into children,
            // so getChildAt works. Only rows that fit in that height become children.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            return rv;
        }
        // Searches depth-first and returns the first match in child order, or null when the tree
        // has no RecyclerView.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = lista(((ViewGroup) v).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    /** Taps row i (from 0) of the screen's list and returns the screen that opens, synced. */
    static View tocar(MainActivity a, int fila) {
        // Throws NullPointerException if the screen has no list or has fewer laid-out rows than
        // fila + 1.
        lista(pantalla(a).getView()).getChildAt(fila).performClick();
        sincronizar();
        return pantalla(a).getView();
    }

    /** The visible texts of a view tree, in order, joined by " | ". */
    static String textos(View v) {
        List<String> t = new ArrayList<>();
        juntar(v, t);
        return String.join(" | ", t);
    }

    private static void juntar(View v, List<String> t) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing. Buttons are TextViews, so their labels count.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) t.add(((TextView) v).getText().toString());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) t.add("[imagen]");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), t);
        }
    }

    /** Each row of a table, its columns joined by ",". */
    static List<String> tabla(String consulta) {
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication(), "ciamxx", null, 1).getReadableDatabase();
        List<String> filas = new ArrayList<>();
        try (Cursor c = db.rawQuery(consulta, null)) {
            while (c.moveToNext()) {
                List<String> f = new ArrayList<>();
                // getString gives null for SQL NULL, and String.join writes that as the text null.
                // Expected rows such as ",null,null" rely on this.
                for (int i = 0; i < c.getColumnCount(); i++) f.add(c.getString(i));
                filas.add(String.join(",", f));
            }
        }
        return filas;
    }
}
