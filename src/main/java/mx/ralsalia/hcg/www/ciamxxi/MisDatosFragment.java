/*
 * Links this device to a registration code. On creation it reads the status of the first row of
 * the local user table. If that status is 0, the button is wired to look up the typed code on the
 * server; otherwise the fragment replaces itself with Usuario. The lookup runs in the JSONUsuario
 * AsyncTask, which reads the fields onCreateView set (db and the fragment and activity slots).
 * onPostExecute then turns the task's result code into either navigation or a toast.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MisDatosFragment extends Fragment {
    boolean graba = false;
    EditText usuario;
    String usr;
    Button button;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    Fragment fragment;
    AppCompatActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Opens the same ciamxx database at version 1 that the adapters open. db must be set here
        // because the query below and the task's update both use it.
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        /* Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.fragment_mis_datos, container, false);
        button = view.findViewById(R.id.button);
        usuario = view.findViewById(R.id.usuario);
        //consulta sql con cursor la forma de consultar
        String inicio = "select * from user";
        // Only the first row's status is read. If the table is empty, moveToFirst returns false
        // and the getInt call below throws.
        Cursor cursor = db.rawQuery(inicio, null);
        cursor.moveToFirst();
        int activo = cursor.getInt(cursor.getColumnIndex("status"));
        Log.i("status", Integer.toString(activo));
        // A successful lookup writes the server's status, which was checked to be 1, into this
        // row. So after one success the fragment goes straight to Usuario.
        if (activo == 0) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read when the button is pressed, not when the view is built, so
                    // whatever the user typed last is sent.
                    usr = usuario.getText().toString();
                    Log.i("BOTON", usr);
                    existeUsuario(usr, view);
                }
            });
        } else {
            // The replacement is added to the back stack, so Back returns to this fragment, which
            // runs this same check again.
            fragment = new Usuario();
            activity = (AppCompatActivity) view.getContext();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();
        }


        return view;
    }

    /**
     * Starts the lookup and returns at once, before the task has finished. The real outcome
     * arrives later in onPostExecute, not through the returned value.
     */
    private boolean existeUsuario(String usr, View view) {
        Log.i("existeUsuario", "siEntro");
        JSONUsuario usuario = new JSONUsuario(getContext(), view);
        usuario.execute(new String[]{usr});
        return graba;
    }

    /**
     * Runs the lookup off the main thread and returns a code for onPostExecute. "1" means the
     * record was stored, "2" means status is 1 but g_entregado is not 1, "3" means status is not
     * 1, and "" means something threw.
     */
    private class JSONUsuario extends AsyncTask<String, Void, String> {
        View v;
        Context context;

        public JSONUsuario(Context context, View view) {
            this.v = view;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... cod) {
            String resultado = "";

            Log.i("USUARIO", "test");
            try {
                String ip = getResources().getString(R.string.servidor);
                URL url = new URL("http://" + ip + "user?codigo=" + URLEncoder.encode(cod[0], "UTF-8"));

                Log.i("PaginaMisDatos", url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                InputStream stream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer response = new StringBuffer();
                String line = "";
                // readLine drops the line breaks, so the JSON body is joined into one string
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                JSONObject root = new JSONObject(response.toString());

                // Only the first element of the usuario array is used. An empty array throws a
                // JSONException, which the catch below turns into an empty result.
                JSONObject nod = root.getJSONArray("usuario").getJSONObject(0);

                int activo = nod.getInt("status");
                int pagado = nod.getInt("g_entregado");
                //preguntar al servicio si existe el codigo que se envio
                if (activo == 1) {

                    if (pagado == 1) {
                        // Valores enlazados como parametros para no romper la sentencia con comillas
                        Object[] valores = new Object[]{
                                nod.getString("apellidop"),
                                nod.getString("apellidom"),
                                nod.getString("nombre"),
                                cod[0],
                                nod.getInt("pagado"),
                                nod.getInt("id_registro"),
                                nod.getInt("status")};
                        // The server values are bound as parameters. The where clause rewrites
                        // every local row whose status is still 0.
                        String update = "update user set "
                                + "apellidop=?"
                                + ",apellidom=?"
                                + ", nombre = ?"
                                + ",codigo=?"
                                + ", pagado = ?"
                                + ", id_registro=?"
                                + ", status=?"
                                + " where status=0";
                        Log.i("insert ", update);
                        // The image is fetched before the update. Its own catch logs any failure,
                        // so a missing image does not stop the row from being written.
                        saveImageToInternalStorage(nod.getString("qrcode"));
                        db.execSQL(update, valores);
                        resultado = "1";
                    } else {
                        resultado = "2";
                    }
                } else {
                    resultado = "3";
                }

            } catch (Exception e) {
                // Any exception leaves resultado as "", which matches none of the cases in
                // onPostExecute, so the user sees nothing.
                e.printStackTrace();
            }

            return resultado;
        }

        /**
         * Downloads the URL from the record's qrcode field and rewrites qrcode.png in app-private
         * storage. If decodeStream returns null, compress throws and the catch only logs it. The
         * quality value 100 has no effect on PNG output.
         */
        private void saveImageToInternalStorage(String s) {
            try {
                Log.i("LALIGA", s);
                URL url = new URL(s);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.connect();
                InputStream input = con.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);

                FileOutputStream fileOutputStream = getContext().openFileOutput("qrcode.png", Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }


        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the code from doInBackground. The three independent ifs
            // act as a switch because the codes are distinct.
            Log.i("resultado", s);
            if (s.equals("1")) {
                fragment = new Usuario();
                activity = (AppCompatActivity) v.getContext();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();

            }
            if (s.equals("2")) {
                Toast.makeText(v.getContext(), "Favor de realizar el pago", Toast.LENGTH_SHORT).show();
            }
            if (s.equals("3")) {
                Toast.makeText(v.getContext(), "No existe el codigo ingresado", Toast.LENGTH_LONG).show();
            }

        }
    }
}
