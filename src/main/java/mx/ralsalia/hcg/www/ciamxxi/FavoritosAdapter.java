/*
 * Binds a list of favorite conferences to item_favoritos rows and lets the user remove one by
 * tapping its icon. Each removal deletes the matching favoritos rows by id_conferencia, using a
 * database handle the adapter opens itself. It then drops the item from the list and notifies the
 * RecyclerView, so only that row animates out.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FavoritosAdapter extends RecyclerView.Adapter<FavoritosAdapter.ViewHolders> {

    private ArrayList<FavoritosPojo> f = new ArrayList<>();
    private Context context;
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;

    /**
     * The list reference is kept as given, so removals below also change the caller's list.
     */
    public FavoritosAdapter(ArrayList<FavoritosPojo> f, Context context) {
        this.f = f;
        this.context = context;
        sqLiteHelper=new SQLiteHelper(context,"ciamxx",null,1);
        db = sqLiteHelper.getWritableDatabase();
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favoritos, parent, false);
       
        ViewHolders viewHolders = new ViewHolders(layoutview);
        Log.i("entro", "en el adaptador");
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, final int position) {
        holder.conferencias.setText(f.get(position).getConferencia());
        // dia is converted with String.valueOf, so a numeric value is shown as text.
        holder.diaGrande.setText(String.valueOf(f.get(position).dia));
        holder.horain.setText(f.get(position).getTiempoi());
        holder.horaout.setText(f.get(position).getTiempof());
        holder.charla.setText(f.get(position).getCharla());
        holder.salon.setText(f.get(position).getSalon());
        holder.title.setText(f.get(position).getTitle());
        // Stored on the holder, but the click handler reads the id from the list instead.
        holder.id_conf = f.get(position).getId_conferencia();
        holder.basura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position goes stale once earlier items are removed
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }

                Toast.makeText(v.getContext(),"Favorito eliminado" , Toast.LENGTH_SHORT).show();
                // Deletes by id_conferencia, so every favorites row with that id goes. Example:
                // tapping the third of five items removes its table rows and then position 2 from
                // the list.
                String eliminar=" delete  FROM favoritos where id_conferencia="+f.get(current).getId_conferencia();
                db.execSQL(eliminar);
                Log.i("E",eliminar);
                updateList(f.get(current));
            }
            // Removes the first element equal to at, found by indexOf; notifyItemRemoved then
            // shifts the later rows up by one, which is why clicks use getAdapterPosition.
            public void updateList(FavoritosPojo at) {
                int currentPosition = f.indexOf(at);
                f.remove(currentPosition);
                notifyItemRemoved(currentPosition);
            }

        });



    }

    @Override
    public int getItemCount() {
        return this.f.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        /**
         * title is bound to the view with id modulo, and basura to the view with id corazon.
         */
        TextView diaGrande,horain,horaout,conferencias,charla,salon,title;
        int id_conf;
        public ImageView basura;
        public ViewHolders(View itemView) {
            super(itemView);

            diaGrande = (TextView) itemView.findViewById(R.id.diaGrande);
            horain = (TextView) itemView.findViewById(R.id.horain);
            horaout = (TextView) itemView.findViewById(R.id.horaout);
            conferencias = (TextView) itemView.findViewById(R.id.conferencia);
            charla = (TextView) itemView.findViewById(R.id.charla);
            salon = (TextView) itemView.findViewById(R.id.salon);
            title = (TextView) itemView.findViewById(R.id.modulo);
            basura=(ImageView) itemView.findViewById(R.id.corazon);


        }

    }


}
