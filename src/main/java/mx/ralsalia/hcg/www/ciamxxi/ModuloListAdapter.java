/*
 * Lists the event's modules, one card per ModuloListPOJO. Each card shows the module name and room
 * in the bundled Poppins font, plus a thumbnail read from app-private storage. The thumbnail file
 * is chosen by list position as modulolist<i>.png, and that same name is stored as the image
 * view's tag. Tapping a card puts the name, that file name and the module id into the arguments of
 * a new Modulo_contenido fragment. That fragment then replaces the content_main container and is
 * added to the back stack.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Adapter for the recycler view of the module list.
 */

class ModuloListAdapter extends RecyclerView.Adapter<ModuloListAdapter.ViewHolder> {

    private ArrayList<ModuloListPOJO> modulolistArrayList = new ArrayList<>();
    private Context context;

    public ModuloListAdapter(ArrayList<ModuloListPOJO> modulolistArrayList, Context context) {
        this.modulolistArrayList = modulolistArrayList;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modulolist, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The font is loaded from assets on every bind, not once per adapter.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins.ttf");
        viewHolder.nom_salon.setTypeface(tf, Typeface.BOLD);
        viewHolder.nom_modulo.setTypeface(tf, Typeface.BOLD);

        viewHolder.nom_modulo.setText(modulolistArrayList.get(i).getNom_modulo());
        viewHolder.nom_salon.setText(modulolistArrayList.get(i).getNom_salon());
        Bitmap myBitmapfech2;
        // The file name comes from the position, not the item, so position 0 reads
        // modulolist0.png. A missing file yields null, which clears the image.
        myBitmapfech2 = getThumbnail("modulolist"+i+".png");
        viewHolder.imagen.setImageBitmap(myBitmapfech2);
        viewHolder.imagen.setTag("modulolist"+i+".png");
        viewHolder.id_modulo = modulolistArrayList.get(i).getId_modulo();

    }

    /**
     * Opens the named file in the app's private files directory and decodes it. Any failure is
     * printed and null is returned.
     */
    private Bitmap getThumbnail(String fileName) {

        Bitmap myBitmapfech = null;

        try {
            File cacheFile = context.getFileStreamPath(fileName);
            myBitmapfech = BitmapFactory.decodeStream(new FileInputStream(cacheFile));
            return myBitmapfech;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return modulolistArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nom_modulo;
        public TextView nom_salon;
        public ImageView imagen;
        public int id_modulo;

        /**
         * Each holder has one Bundle, and every tap overwrites the same three keys before the
         * Bundle is handed to the new fragment.
         */
        Bundle bundle = new Bundle();

        public ViewHolder(final View itemView) {
            super(itemView);


            nom_modulo = (TextView) itemView.findViewById(R.id.nombre_modulolist);
            imagen = (ImageView) itemView.findViewById(R.id.imagen_modulolist);
            nom_salon = (TextView) itemView.findViewById(R.id.salon_modulolist);

            itemView.setOnClickListener(new View.OnClickListener() {

                Fragment fragment = null;
                boolean fragmentTransaction = false;

                @Override
                public void onClick(View v) {
                    Toast.makeText(itemView.getContext(), nom_salon.getText(), Toast.LENGTH_LONG).show();
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    fragment = new Modulo_contenido();

                    bundle.putString("nom_modulo", nom_modulo.getText().toString());
                    // The tag holds the file name set during binding, so the detail screen
                    // receives the thumbnail name for the card's current position.
                    bundle.putString("imagen", imagen.getTag().toString());
                    bundle.putInt("id_modulo", id_modulo);

                    fragment.setArguments(bundle);
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();
                }
            });

        }
    }
}
