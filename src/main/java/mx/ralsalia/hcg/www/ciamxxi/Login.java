/*
 * Lets the user enter a registration code, checks it against the server, and on success fills the
 * local user row, saves a QR image file and switches to ChoiceFragment. onCreateView reads the
 * status column of the first user row. A non-zero status skips the form and navigates at once,
 * while status 0 wires the button to existeUsuario. existeUsuario starts JSONUsuario, whose
 * doInBackground does the HTTP request, image download and database update off the main thread and
 * returns a code string. onPostExecute turns that code into navigation or a toast, and the task
 * shares the db handle opened in onCreateView.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Fragment {
    Fragment fragment;
    AppCompatActivity activity;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;


    EditText usuario;
    String usr;
    boolean graba = false;
    Button b;



    public Login() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx",null,1);
        db=sqLiteHelper.getWritableDatabase();
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_login, container, false);
        b=(Button) v.findViewById(R.id.button);
        usuario=(EditText) v.findViewById(R.id.usuario);

        // Precondition: the user table must already hold a row, because the result of moveToFirst
        // is not checked and reading a column from an empty cursor throws.
        Cursor c = db.rawQuery("select * from user", null);
        c.moveToFirst();
        int status=  c.getInt(c.getColumnIndex("status"));
        Log.i("status",Integer.toString(status));

        // Status 0 marks an unregistered user; a successful lookup stores the server's status,
        // which is 1 in that branch, so the next time the view is created the else branch runs and
        // the form is skipped.
        if (status==0) {

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("boton", "presionado");
                    usr = usuario.getText().toString();
                    existeUsuario(usr,view);
                }
            });

        }
        else {
            // User already registered: go straight to the user screen
            fragment = new ChoiceFragment();
            // The inflater's context is the hosting activity, so the cast gives access to its
            // fragment manager; addToBackStack lets Back return to this screen.
            activity = (AppCompatActivity) v.getContext();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();
        }

        return v;
    }

    private boolean existeUsuario(String usr,View v){

        JSONUsuario json= new JSONUsuario(getContext(),v);
        json.execute(usr);

        // The task has only been started here, so this returns graba as it stands at that moment;
        // the server's answer arrives later through onPostExecute.
        return graba;
    }


    /**
     * Takes the entered code as args[0] and hands a one-character result code from the worker
     * thread to onPostExecute on the main thread.
     */
    private class JSONUsuario extends AsyncTask<String, Void,String> {


        Context context;
        View v;

        public JSONUsuario(Context context, View v){


            this.v=v;
            this.context=context;

        }

        // Returns "1" when registered, "2" when not paid, "3" when the code does not exist
        @Override
        protected String doInBackground(String... args) {
            // Starts empty so that any exception (network failure, malformed JSON, a missing key)
            // returns "", which matches none of the branches in onPostExecute and leaves the
            // screen unchanged.
            String resultado="";
            try {

                String ruta =getResources().getString(R.string.servidor);
                // The code is URL-encoded so spaces and symbols survive the query string, e.g. "AB
                // 12" is sent as "AB+12".
                String post = "http://"+ruta+"user?codigo="+URLEncoder.encode(args[0], "UTF-8");
                URL url = new URL(post);
                Log.i("Pagina",url.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                connection.connect();

                InputStream stream = connection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }



                String jsonUsuario = buffer.toString();
                JSONObject jsonObject = new JSONObject(jsonUsuario);
                JSONArray jsonArray = jsonObject.getJSONArray("usuario");
                // Only the first element of the "usuario" array is read.
                jsonObject= jsonArray.getJSONObject(0);

                int estatus= jsonObject.getInt("status");
                int pagado= jsonObject.getInt("pagado");


                // Case table: status 1 with pagado 0 gives "2", status 1 with pagado 1 or more
                // gives "1" and stores the profile, and any other status gives "3".
                if (estatus==1) {

                    if (pagado < 1) {
                        resultado="2";
                    } else {
                        // The where clause limits the update to rows still marked unregistered;
                        // once a row holds status 1 a repeated update changes nothing.
                        String sqlUpdate = "update user set apellidop=?," +
                                "apellidom=?, " +
                                "nombre = ?," +
                                "codigo=?, " +
                                "pagado = ?, " +
                                "id_registro=?, " +
                                "status=? where status=0";

                        Log.i("insert ",sqlUpdate);
                        String url_imagen=jsonObject.getString("qrcode");

                        // Runs before the update; saveImageToInternalStorage catches its own
                        // exceptions, so a failed image download does not stop the profile from
                        // being stored.
                        saveImageToInternalStorage(url_imagen);
                        db.execSQL(sqlUpdate, new Object[]{
                                jsonObject.getString("apellidop"),
                                jsonObject.getString("apellidom"),
                                jsonObject.getString("nombre"),
                                args[0],
                                jsonObject.getInt("pagado"),
                                jsonObject.getInt("id_registro"),
                                jsonObject.getInt("status")});
                        resultado = "1";
                    }
                }else{
                    resultado="3";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultado;
        }

        /**
         * Downloads the image at url, decodes it and writes it as PNG to qrcode.png in private
         * internal storage, replacing any earlier file of that name.
         */
        private void saveImageToInternalStorage(String url){
            Bitmap bitmap;   try {
                Log.i("LALIGA",url);

                    URL url2 = new URL(url);
                    HttpURLConnection connection= (HttpURLConnection) url2.openConnection();
                    connection.connect();
                InputStream inputStream=connection.getInputStream();
                    bitmap= BitmapFactory.decodeStream(inputStream);
                    String archivo = "qrcode"+".png";
                    FileOutputStream fos = getContext().openFileOutput(archivo, Context.MODE_PRIVATE);
                    // Use the compress method on the Bitmap object to write image to
                    // the OutputStream
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // Writing the bitmap to the output stream
                    fos.close();
            } catch (Exception e) {
                Log.e("saveToInternalStorage()", e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String resultado) {
            Log.i("resultado",resultado);
            // resultado is never null here because doInBackground starts it as "", so equals is
            // called on a real string.
            if (resultado.equals("1")){
                fragment = new ChoiceFragment();
                activity = (AppCompatActivity) v.getContext();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();
            }
            if (resultado.equals("2")){
                Toast.makeText(v.getContext(),"Favor de realizar el pago",Toast.LENGTH_SHORT ).show();
            }
            if (resultado.equals("3")){
                Toast.makeText(v.getContext(),"No existe el codigo ingresado",Toast.LENGTH_LONG ).show();
            }

        }

    }

}
