/*
 * Binds a list of MagistralPojo items to item_magistral rows, setting the text fields and a shared
 * font. Each row's picture is loaded from an internal-storage file whose name comes from the row
 * position. Tapping the picture only logs that row's nationality.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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

class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * The initial empty list is replaced by the constructor argument. The adapter keeps that same
     * list object, so outside changes to it show up only after the adapter is notified or rebound.
     */
    private ArrayList<MagistralPojo> magistralesArrayList=new ArrayList<>();
    private  Context context;

    public MyAdapter(ArrayList<MagistralPojo> magistralesArrayList,Context context){
        this.magistralesArrayList=magistralesArrayList;
        this.context=context;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public  TextView nombre_magistral,procedencia,institucion;
        private TextView tema,fecha,tiempoi,
                tiempof;
        public ImageView imagen;

        public ViewHolder(View v) {
            super(v);
            nombre_magistral =v.findViewById(R.id.nombre_magistral);
            imagen=v.findViewById(R.id.imagen_magistral);
            institucion=v.findViewById(R.id.institucion_magistral);
            procedencia =v.findViewById(R.id.procedencia_magistral);
            tema=v.findViewById(R.id.tema_magistral);
            fecha=v.findViewById(R.id.fecha_magistral);
            tiempoi=v.findViewById(R.id.tiempoi_magistral);
            tiempof=v.findViewById(R.id.tiempof_magistral);
        }
    }
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magistral, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder,
                                 final int position) {
        // The font file is loaded from assets again on every bind. Only four of the text views get
        // it.
        Typeface font=Typeface.createFromAsset(context.getAssets(),"fonts/Poppins.ttf");
        holder.nombre_magistral.setTypeface(font, Typeface.BOLD);
        holder.procedencia.setTypeface(font, Typeface.BOLD);
        holder.institucion.setTypeface(font, Typeface.BOLD);
        holder.fecha.setTypeface(font, Typeface.BOLD);
        holder.fecha.setText(magistralesArrayList.get(position).getFecha());
        holder.tiempoi.setText(magistralesArrayList.get(position).getTiempoi());
        holder.tiempof.setText(magistralesArrayList.get(position).getTiempof());
        holder.nombre_magistral.setText(magistralesArrayList.get(position).getNombre());
        // The file name depends only on position; for example, position 0 reads magistral0.png.
        // The files must be saved in the same order as the list.
        holder.imagen.setImageBitmap(getThumbnail("magistral" + position + ".png"));
        holder.procedencia.setText(magistralesArrayList.get(position).getNacionalidad());
        holder.institucion.setText(magistralesArrayList.get(position).getInstitucion());
        holder.tema.setText(magistralesArrayList.get(position).getTema());

        // Copied into a final local so the click listener can capture it. The value logged is the
        // one present at bind time.
        final  String presionado=magistralesArrayList.get(position).getNacionalidad();
        holder.imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Presionado",presionado);
            }
        });
    }

    @Override
    public int getItemCount() {
        return magistralesArrayList.size();
    }


    /**
     * Returns null, after printing the exception, when the named file is missing or cannot be
     * opened, which leaves the ImageView empty.
     */
    public Bitmap getThumbnail(String item) {
        Bitmap thumbnail = null ;

        try {
            File filePath = context.getFileStreamPath(item);

            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return thumbnail;
    }
}
