/*
 * Shows one forum's stored HTML in a WebView. It takes the forum id passed under "id_modulo",
 * selects that row from the foros table, and wraps its contenido_foro in a page styled with the
 * Poppins font from app assets and justified text. The caller must set the fragment's arguments,
 * as ForosAdapter does on a tap.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ForosContenidoFragment extends Fragment {
    WebView webview;
    String contenido;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    Bundle mBundle = new Bundle();

    public ForosContenidoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_foros_contenido, container, false);
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        // Replaces the empty default Bundle; getInt below returns 0 if the key is absent.
        mBundle = getArguments();




        webview = (WebView) view.findViewById(R.id.view);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(false);
        ws.setBuiltInZoomControls(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webview.setWebViewClient(new WebViewClient());



        // When several rows match, the loop keeps the last one. When none match, contenido stays
        // null, and the string concatenation below puts the text null in the page.
        Cursor cursor=db.rawQuery("select * from foros where id_foro="+mBundle.getInt("id_modulo"),null);


        while (cursor.moveToNext()){

            contenido=cursor.getString(cursor.getColumnIndex("contenido_foro"));

        }


        // The @font-face URL points into the APK's assets folder, so the font file must ship at
        // assets/fonts/Poppins.ttf.
        String text = "<html>"
                + "<head><style>@font-face {\n" +
                "    font-family: 'poppins';\n" +
                "    src: url('file:///android_asset/fonts/Poppins.ttf');\n" +
                "}\n\n" +
                "body {font-family: 'poppins';}</style></head>"
                + "<body ><p align=\"justify\">";
        text += contenido;
        text += "</p></body>" +
                "</body></html>";

        String mimeType = "text/html";
        String encoding = "UTF-8";

        // Relative URLs inside the forum HTML, such as image names, resolve against the app's
        // drawable resources because of this base URL.
        webview.loadDataWithBaseURL("file:///android_res/drawable/", text, mimeType, encoding, null);


        Log.i("id_foroContenido",String.valueOf(mBundle.getInt("id_modulo")));

        return view;
    }
}
