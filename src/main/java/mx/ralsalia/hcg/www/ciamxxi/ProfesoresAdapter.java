/*
 * Binds a list of PonentesPOJO to item_ponentes rows, each with three text views filled from the
 * speaker at that position.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ProfesoresAdapter extends RecyclerView.Adapter<ProfesoresAdapter.ViewHolderProfesores> {

    /**
     * Held by reference, so the row count and content follow this list.
     */
    ArrayList<PonentesPOJO> ponentesPOJOArrayList;
    Context context;
    public ProfesoresAdapter(ArrayList<PonentesPOJO> ponentesPOJOArrayList, Context context){
        this.context=context;
        this.ponentesPOJOArrayList=ponentesPOJOArrayList;
    }


    public class ViewHolderProfesores extends RecyclerView.ViewHolder {
        TextView nombre_profesor;
        TextView procedencia;
        TextView nacionalidad;
        public ViewHolderProfesores(View itemView) {
            super(itemView);
            nombre_profesor =itemView.findViewById(R.id.nombre_profesor);
            procedencia=itemView.findViewById(R.id.procedencia);
            nacionalidad=itemView.findViewById(R.id.nacionalidad);
        }
    }

    @Override
    public ViewHolderProfesores onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ponentes, parent, false);
        ViewHolderProfesores vh = new ViewHolderProfesores(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolderProfesores holder, int position) {
        holder.nombre_profesor.setText(ponentesPOJOArrayList.get(position).getNom_profesor());
        // The view named procedencia shows the institution, and the next line puts the origin into
        // the view named nacionalidad.
        holder.procedencia.setText(ponentesPOJOArrayList.get(position).getInstituciond());
        holder.nacionalidad.setText(ponentesPOJOArrayList.get(position).getPorcedencia());
    }

    @Override
    public int getItemCount() {
        return ponentesPOJOArrayList.size();
    }
}
