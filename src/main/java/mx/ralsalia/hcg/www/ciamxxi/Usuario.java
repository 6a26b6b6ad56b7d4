/*
 * Shows the stored user's QR image and identity fields, reading the image from the app's private
 * files and the text from the first row of the user table in the shared SQLite database.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

public class Usuario extends Fragment {
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_usuario, container, false);
        sqLiteHelper = new SQLiteHelper(getContext(), "ciamxx", null, 1);
        db = sqLiteHelper.getWritableDatabase();
        ImageView Qr=(ImageView) view.findViewById(R.id.qrcode);
        TextView apellidos=(TextView)view.findViewById(R.id.apellidos);
        TextView nombre=(TextView)view.findViewById(R.id.nombre);
        TextView codigo=(TextView)view.findViewById(R.id.codigo);
        // A missing or unreadable qrcode.png makes getThumbnail return null, which leaves the
        // ImageView without an image.
        Bitmap bitmap2=getThumbnail("qrcode.png");
        Qr.setImageBitmap(bitmap2);
        Cursor c = db.rawQuery("select * from user", null);
        // Only the first row is used; the user table must already hold a row when this view is
        // created.
        c.moveToFirst();
        // apellidop and apellidom are joined with one space into the apellidos field.
        String apellido= c.getString(c.getColumnIndex("apellidop"))+" "+c.getString(c.getColumnIndex("apellidom"));
        String nom= c.getString(c.getColumnIndex("nombre"));
        String cod=c.getString(c.getColumnIndex("codigo"));
        apellidos.setText(apellido);
        nombre.setText(nom);
        codigo.setText( cod);
        return view;
    }

    /**
     * Opens the named file in the app's private files directory and decodes it; any exception is
     * printed and null is returned.
     */
    private Bitmap getThumbnail(String fileName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = null;
            File f = getContext().getFileStreamPath(fileName);
            fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
