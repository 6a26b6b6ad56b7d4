/*
 * Binds each MapasPojo to an item_mapa row, showing the room name and an image read from internal
 * storage under the file name in its mapa field. The images are decoded from disk on each bind,
 * with no cache. The files are the ones MapaFragment's sync task wrote, so rows whose image has
 * not been downloaded show no picture.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

class MapasAdapter extends RecyclerView.Adapter<MapasAdapter.ViewHolder> {
    ArrayList<MapasPojo> mapas = new ArrayList<>();
    Context contex;

    public MapasAdapter(ArrayList<MapasPojo> mapas, Context cont) {
        // Keeps the caller's list rather than a copy, so the list the adapter was built on is the
        // one it displays.
        this.mapas = mapas;
        this.contex=cont;
    }

    @Override
    public MapasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mapa,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MapasAdapter.ViewHolder holder, int position) {
        holder.salon.setText(mapas.get(position).getNom_salon());
        // When the file is missing or cannot be decoded getThumbnail returns null, and
        // setImageBitmap(null) leaves the ImageView empty.
        Bitmap imagen = getThumbnail(mapas.get(position).getMapa());

        holder.imagen.setImageBitmap(imagen);
    }

    @Override
    public int getItemCount() {
        return mapas.size();
    }

    // Loads a map image saved in internal storage; null if it cannot be read
    private Bitmap getThumbnail(String archivo) {

        Bitmap thumbnail = null;
        try {
            // Resolves the name inside the app's private files directory, the same place
            // openFileOutput wrote it.
            File filePath = contex.getFileStreamPath(archivo);
            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return thumbnail;
    }



    /**
     * Looks up the two item views once per row view so binding only sets their contents.
     */
    public   class ViewHolder extends RecyclerView.ViewHolder{

        public TextView salon;
        public ImageView imagen;

        public ViewHolder(View itemView) {
            super(itemView);
            salon=(TextView)itemView.findViewById(R.id.salon);
            imagen=(ImageView)itemView.findViewById(R.id.imagen_mapa);
        }
    }

}
