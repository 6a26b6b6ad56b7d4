/*
 * Binds CursoCompletoPOJO rows to item_cursos cards showing day, start and end time, conference
 * and talk, and lets the user mark a conference as favorite. onBindViewHolder copies each row's
 * values, including its id and raw date and time strings, into fields of the holder. The heart's
 * click listener reads those fields later, so a click acts on the row last bound to that holder. A
 * click checks the favoritos table for the id, inserts it if missing, then parses the date and
 * times and opens the calendar's insert screen prefilled with that event. Each holder opens its
 * own SQLiteHelper on the "ciamxx" database.
 */
package mx.ralsalia.hcg.www.ciamxxi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

public class CursoCompletoAdapter extends RecyclerView.Adapter<CursoCompletoAdapter.ViewHolders>{

    /**
     * Replaced by the constructor's list; the adapter shares the caller's reference rather than
     * copying it.
     */
    ArrayList<CursoCompletoPOJO> cc=new ArrayList<>();
    Context contexto;

    public CursoCompletoAdapter(ArrayList<CursoCompletoPOJO> cc,Context contexto) {
        this.cc=cc;
        this.contexto=contexto;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cursos, parent, false);

        final ViewHolders viewHolder = new ViewHolders(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int position) {
        // fecha is an int, so it is converted to text first; passing the int directly to setText
        // would be treated as a string resource id.
        holder.diaGrande.setText(String.valueOf(cc.get(position).getFecha()));
        holder.horain.setText(cc.get(position).getTiempoi());
        holder.horaout.setText(cc.get(position).getTiempof());
        holder.conferencia.setText(cc.get(position).getConferencia());
        holder.charla.setText(cc.get(position).getCharla());
        holder.id_conferencia=cc.get(position).getId_conferencia();
        holder.fechaCompleta=cc.get(position).getDiai();
        holder.horaCompletaInicio=cc.get(position).getTiempoi();
        holder.horaCompletoFinal=cc.get(position).getTiempof();
        holder.id_categoria = cc.get(position).getId_categoria();
        // Only rows with id_categoria 2 show the heart and can become favorites; visibility is set
        // in both branches because a recycled holder keeps the previous row's state.
        if(cc.get(position).getId_categoria() != 2 ){
            holder.corazon.setVisibility(View.GONE);
            Log.i("ConferenciaIF", cc.get(position).getId_categoria() + holder.conferencia.getText().toString());
        }else {
            holder.corazon.setVisibility(View.VISIBLE);
            Log.i("ConferenciaELSE", cc.get(position).getId_categoria() + holder.conferencia.getText().toString());
        }
    }

    @Override
    public int getItemCount() {
        return cc.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {

        public TextView diaGrande;
        public TextView horain;
        public TextView horaout;
        public ImageView corazon;
        public TextView conferencia;
        public TextView charla;
        public int id_conferencia;// Acá se pasa el id de la conferncia
        /**
         * Expected as year-month-day separated by '-', and parsed only on click.
         */
        public String fechaCompleta;
        /**
         * Start and end times are expected as hour:minute separated by ':'.
         */
        public String horaCompletaInicio;
        public String horaCompletoFinal;
        public int id_categoria;
        SQLiteHelper sqLiteHelper;
        SQLiteDatabase db;




        public ViewHolders(View itemView) {
            super(itemView);
            diaGrande= (TextView) itemView.findViewById(R.id.diaGrande);
            horain= (TextView) itemView.findViewById(R.id.horain);
            horaout= (TextView) itemView.findViewById(R.id.horaout);
            corazon= (ImageView) itemView.findViewById(R.id.corazon);
            conferencia= (TextView) itemView.findViewById(R.id.conferencia);
            charla= (TextView) itemView.findViewById(R.id.charla);

            //Base de datos
            sqLiteHelper = new SQLiteHelper(itemView.getContext(), "ciamxx", null, 1);
            db = sqLiteHelper.getWritableDatabase();



            corazon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                        // id_conferencia is an int, so concatenating it yields a numeric literal.
                        String query = " SELECT * FROM favoritos where id_conferencia="+id_conferencia ;

                        Cursor registro = db.rawQuery(query, null);
                        Log.i("E",query);
                    // A matching row means the conference is already a favorite: only a notice is
                    // shown and no calendar event is offered.
                    if(registro.moveToNext()){
                        Snackbar.make(v, "Favorito Existente", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();


                    }
                    else{

                            // New favorites are stored with tipo 'N'.
                            query = " insert into favoritos (id_conferencia,tipo)values("+id_conferencia+",'N')";
                            Log.i("insertar:", query);

                            db.execSQL(query);
                            Snackbar mySnackbar= Snackbar.make(v, "Favorito Agregado", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null);
                            mySnackbar.getView().setBackgroundColor(Color.BLUE);
                            mySnackbar.show();


                            //LOS DATOS PARA AGREGAR UN EVENTO
                        Scanner dato = new Scanner(fechaCompleta);//fechaCompleta,horaCompletaInicio,horaCompletoFinal

                        // Each next() returns the following '-' separated piece; fewer than three
                        // pieces throw NoSuchElementException, and non-numeric pieces make
                        // Integer.parseInt below throw.
                        dato.useDelimiter("-");
                        String year=dato.next();
                        String mes=dato.next();
                        String D=dato.next();


                        dato = new Scanner(horaCompletaInicio);
                        // For example "14:05" splits into hour "14" and minute "05", which parse
                        // to 14 and 5.
                        dato.useDelimiter(":");
                        String Horai=dato.next();
                        String Minutoi=dato.next();

                        dato = new Scanner(horaCompletoFinal);
                        dato.useDelimiter(":");
                        String horaf=dato.next();
                        String minuf=dato.next();

                        // The cast requires the item view's context to be an AppCompatActivity.
                        AppCompatActivity myactivity = (AppCompatActivity) v.getContext();
                        Calendar beginTime =  Calendar.getInstance();
                        // Calendar months are zero based, so a month field of 3 becomes index 2;
                        // seconds and milliseconds keep the current time's values because set
                        // replaces only year through minute.
                        beginTime.set(Integer.parseInt(year),Integer.parseInt(mes)-1,Integer.parseInt(D),Integer.parseInt(Horai),Integer.parseInt(Minutoi));
                        Calendar endTime =  Calendar.getInstance();
                        endTime.set(Integer.parseInt(year),Integer.parseInt(mes)-1,Integer.parseInt(D),Integer.parseInt(horaf),Integer.parseInt(minuf));

                          // ACTION_INSERT on the Events URI opens the calendar app's edit screen
                          // with these extras filled in; the event is saved only if the user
                          // confirms there.
                          myactivity.startActivity(new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                                    .putExtra(CalendarContract.Events.TITLE, conferencia.getText())
                                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY));

                        }

                }
            });




        }
    }
}
