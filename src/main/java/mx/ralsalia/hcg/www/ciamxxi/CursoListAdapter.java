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

class CursoListAdapter extends RecyclerView.Adapter<CursoListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CursListPOJO> cursolistArrayList = new ArrayList<>();

    public CursoListAdapter(ArrayList<CursListPOJO> cursolistArrayList, Context context) {
        this.cursolistArrayList = cursolistArrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Creas una variable que es la encargada de "inflar" la vista para así mostrarlos
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cursoslist, parent, false);

        // Creamos una variable de el punto anterior que es el ViewHolder(para inicializar la vista )
        final ViewHolder viewHolder = new ViewHolder(vista);

        // Retornamos el viewHolder
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //aqui llamas la fuente personalizada
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins.ttf");
        //Se asignan el nombre del curso y el del salón
        holder.nom_modulo.setText(cursolistArrayList.get(position).getNom_curso());
        holder.nom_salon.setText(cursolistArrayList.get(position).getNom_salon());
        //Asignamos las imagenes de donde se encuentran y la ruta de las mismas
        holder.imagen.setImageBitmap(getThumbnail("cursolist"+position+".png"));
        holder.imagen.setTag("cursolist"+position+".png");
        holder.id_modulo=cursolistArrayList.get(position).getId_curso();


    }

    @Override
    public int getItemCount() {
        return cursolistArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nom_modulo;
        public ImageView imagen;
        public TextView nom_salon;
        public int id_modulo;

        Bundle mBundle = new Bundle();

        public ViewHolder(View itemView) {
            // Inicializamos las vistas
            super(itemView);
            // Con este metodo , enlazas los objetos del item a las variables anteriores
            nom_modulo = (TextView) itemView.findViewById(R.id.nombre_modulolist);
            imagen = (ImageView) itemView.findViewById(R.id.imagen_modulolist);
            nom_salon= (TextView) itemView.findViewById(R.id.salon_modulolist);
            //aqui se le agrega el evento click al view tomando como parametro el view
            itemView.setOnClickListener(new View.OnClickListener() {
                //fragmento auxiliar que se le pondra al fragment
                Fragment fragment = null;
                boolean fragmentTransaction = false;
                @Override
                public void onClick(View view) {
                    Toast.makeText(itemView.getContext(),nom_salon.getText(),Toast.LENGTH_LONG).show();
                    //se obtiene la actividad a partir del contexto de la vista donde se realizo el evento
                    AppCompatActivity myactivity = (AppCompatActivity) view.getContext();
                    //variable que indica la nueva ventana , reemplazando el actual fragment por otro
                    fragment= new cursos_contenido();
                    mBundle.putString("nom_modulo", nom_modulo.getText().toString());
                    mBundle.putString("imagen", imagen.getTag().toString());
                    mBundle.putInt("id_modulo",id_modulo);

                    fragment.setArguments(mBundle);
                    //este metodo hace el cambio del nuevo fragment
                    myactivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_main,fragment)
                            .addToBackStack(null).commit();
                }
            });

        }
    }
    // Carga desde los archivos internos de la app la imagen con el nombre dado; devuelve null si falla
    private Bitmap getThumbnail(String filename) {
        // Este metodo se asigna la imagen que tendrá la clase Bitmap y enseguida la variable bitmap
        Bitmap thumbnail=null;
        try {
            // Se obtiene la ruta del archivo dentro de los archivos internos de la app
            File filePath = context.getFileStreamPath(filename);
            // EL file es con el archivo
            FileInputStream fi = new FileInputStream(filePath);
            // Se decodifica el archivo a Bitmap
            thumbnail = BitmapFactory.decodeStream(fi);
        } catch (Exception ex) {
            // Esto es para encontrar errores
            ex.printStackTrace();
        }
        // Se retorna el valor de Bitmap
        return thumbnail;
    }
}
