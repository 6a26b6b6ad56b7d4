/*
 * Reads codes with the camera and, when a code's URL points at the configured server, sends an
 * attendance request for the stored user. The camera runs between onResume and onPause. Each
 * decoded result arrives in handleResult, which starts cargarAsistencia in the background and
 * re-arms the preview two seconds later.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.Result;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanneoFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scanneo, container, false);
        // The database is opened here so that cargarAsistencia can read the user table.
        sqLiteHelper=new SQLiteHelper(getContext(),"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
        mScannerView = new ZXingScannerView(getContext());
        return mScannerView;
    }

    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts so that the first decode already reaches
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
            Toast.makeText(getActivity(), "Asistencia Registrada", Toast.LENGTH_LONG).show();

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
         Ringtone r = RingtoneManager.getRingtone(getContext(), notification);
         r.play();


        // The request runs off the main thread, and its outcome is not reported to the user.
        new cargarAsistencia().execute(rawResult.getText());

            // Reanuda la camara para el siguiente escaneo
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a result the view stops decoding until this call, so codes are
                    // accepted at most once every two seconds.
                    mScannerView.resumeCameraPreview(ScanneoFragment.this);
                }
            }, 2000);

        }


    private class cargarAsistencia extends AsyncTask<String,String,String>{
        BufferedReader reader = null;
        HttpURLConnection connection = null;

        @Override
        protected String doInBackground(String... params) {
            String IP = getResources().getString(R.string.servidor);

            try{

                URL destino = new URL(params[0]);
                if (!new URL("http://" + IP).getAuthority().equalsIgnoreCase(destino.getAuthority())) {
                    Log.i("URLCHECADA","Servidor no reconocido: " + destino.getAuthority());
                    return null;
                }

                Cursor registros =db.rawQuery("select * from user",null);

                // On an empty user table moveToFirst returns false and getString throws, which the
                // catch only logs, so nothing is sent.
                registros.moveToFirst();

                String myregistro = registros.getString(registros.getColumnIndex("id_registro"));

                String url = params[0];

                url = url + "&registro="+myregistro;
                url = url + "&asistencia=1";
                URL urlSQL = new URL(url);
                Log.i("URLCHECADA",url);

                // create the HttpURLConnection
                connection = (HttpURLConnection) urlSQL.openConnection();

                connection.connect();

                //Leemos
                String line = "";
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();

                //String obtenida del servicio
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                Log.i("buffer",buffer.toString());
            }catch (Exception e){
                e.printStackTrace();

            }


            return null;
        }
    }


    }
