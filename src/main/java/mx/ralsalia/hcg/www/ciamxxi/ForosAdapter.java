/*
 * Binds the forum list. Each row shows a title and a thumbnail decoded from a file in app-private
 * storage, and remembers its forum id. Tapping a row replaces the content_main container with a
 * ForosContenidoFragment that receives that id under the key "id_modulo". The transaction is added
 * to the back stack, so Back returns to the list.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

class ForosAdapter extends RecyclerView.Adapter<ForosAdapter.ViewHolder> {

    /**
     * This empty list is replaced by the one passed to the constructor.
     */
    ArrayList<ForosPOJO> f = new ArrayList<>();
    Context ctx;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo_foro;

        public ImageView icono_foro;
        public int id_foro;
        /**
         * Each holder reuses one Bundle; every click overwrites its id_modulo key with the id from
         * the most recent bind.
         */
        Bundle b = new Bundle();


        public ViewHolder(View view) {
            super(view);
            titulo_foro = (TextView) view.findViewById(R.id.titulo_foro);
            icono_foro = (ImageView) view.findViewById(R.id.icono_foro);

            itemView.setOnClickListener(new View.OnClickListener() {

                Fragment fragment = null;

                @Override
                public void onClick(View view) {
                    // The cast requires the row's context to be an AppCompatActivity; any other
                    // context throws ClassCastException here.
                    AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    fragment = new ForosContenidoFragment();

                    // ForosContenidoFragment reads the forum id under this same key, so the two
                    // names must match.
                    b.putInt("id_modulo", id_foro);
                    Log.i("id_foroEnviado", String.valueOf(id_foro));
                    fragment.setArguments(b);
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();
                }
            });
        }


    }

    public ForosAdapter(ArrayList<ForosPOJO> f, Context c) {
        this.f = f;
        this.ctx = c;
    }

    @Override
    public ForosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forolist, parent, false);
        ForosAdapter.ViewHolder vh = new ForosAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ForosAdapter.ViewHolder holder, int position) {

        holder.titulo_foro.setText(f.get(position).getTitulo_foro());
        holder.icono_foro.setImageBitmap(getThumbnail(f.get(position).getImagen()));
        // Holders are recycled for other positions, so the id is reset on every bind, and the
        // click handler reads it only when the tap happens.
        holder.id_foro=(f.get(position).getId_foro());



            }


    @Override
    public int getItemCount() {
        return f.size();
    }



    /**
     * Resolves the name to a file in the app's private files directory, where ForosFragment saves
     * downloaded images. If the file is missing or unreadable, the exception is caught and null is
     * returned, and setImageBitmap(null) leaves the row with no image.
     */
    private Bitmap getThumbnail(String fileImagen) {

        Bitmap thumbnail = null;
        try {
            File filePath = ctx.getFileStreamPath(fileImagen);
            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return thumbnail;

    }

}
