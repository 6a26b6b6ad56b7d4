/*
 * Shows a module's full schedule as cards, each giving the day number, start and end times, title
 * and talk text. Only items in category 2 show a heart. Each holder copies the full date string
 * and times of the item bound to it. Tapping the heart looks for a matching row in the favoritos
 * table. If none exists, it inserts one with tipo 'M' and then opens the system calendar's
 * new-event screen for that time span. Each holder opens its own handle on the ciamxx database
 * when it is created and reuses it for every tap.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

public class ModuloCompletoAdapter extends RecyclerView.Adapter<ModuloCompletoAdapter.ViewHolders> {

    private Context contexts;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list without
     * copying it.
     */
    private ArrayList<ModuloCompletoPOJO> mdl = new ArrayList<>();

    public ModuloCompletoAdapter(ArrayList<ModuloCompletoPOJO> mdl, Context contexts) {
        this.mdl = mdl;
        this.contexts = contexts;

    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modulos, parent, false);
        return new ViewHolders(view);
    }


    @Override
    public void onBindViewHolder(ViewHolders viewHolders, int i) {
        // fecha is an int, so it is converted to text. Passing the int straight to setText would
        // be read as a resource id.
        viewHolders.diaGrande.setText(String.valueOf(mdl.get(i).getFecha()));
        viewHolders.horain.setText(mdl.get(i).getTiempoi());
        viewHolders.horaout.setText(mdl.get(i).getTiempof());
        viewHolders.conferencia.setText(mdl.get(i).getConferencia());
        viewHolders.charla.setText(mdl.get(i).getCharla());

        // The click listener is attached once, in the holder's constructor, so it reads these
        // fields. Rebinding a recycled holder overwrites them, keeping each tap tied to the item
        // currently shown.
        viewHolders.id_conferencia = mdl.get(i).getId_conferencia();
        viewHolders.fechaCompleta = mdl.get(i).getDiai();//esto tiene fecha completa
        viewHolders.horaCompletaInicio = mdl.get(i).getTiempoi();
        viewHolders.horaCompletoFinal = mdl.get(i).getTiempof();

        int categoria = mdl.get(i).getId_categoria();
        // Category 2 is the only value that shows the heart. Views are recycled, so both branches
        // set visibility explicitly.
        if (categoria != 2) {
            viewHolders.corazon.setVisibility(View.GONE);
            Log.i("ConferenciaIF", mdl.get(i).getId_categoria() + viewHolders.conferencia.getText().toString());
        } else {
            viewHolders.corazon.setVisibility(View.VISIBLE);
            Log.i("ConferenciaELSE", mdl.get(i).getId_categoria() + viewHolders.conferencia.getText().toString());
        }

        viewHolders.fechaCompleta = mdl.get(i).getDiai();

    }


    @Override
    public int getItemCount() {
        return mdl.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        SQLiteHelper sqLiteHelper;
        SQLiteDatabase db;
        public TextView diaGrande;
        public TextView horain, horaout;
        public ImageView corazon;
        public TextView conferencia, charla;
        public String fechaCompleta;
        public String horaCompletaInicio;
        public String horaCompletoFinal;
        public LinearLayout card;
        public int id_conferencia;

        public ViewHolders(View itemView) {
            super(itemView);
            diaGrande = (TextView) itemView.findViewById(R.id.diaGrande);
            horain = (TextView) itemView.findViewById(R.id.horain);
            horaout = (TextView) itemView.findViewById(R.id.horaout);
            corazon = (ImageView) itemView.findViewById(R.id.corazon);
            conferencia = (TextView) itemView.findViewById(R.id.conferencia);
            charla = (TextView) itemView.findViewById(R.id.charla);
            card = (LinearLayout) itemView.findViewById(R.id.cards);

            sqLiteHelper = new SQLiteHelper(itemView.getContext(), "ciamxx", null, 1);
            db = sqLiteHelper.getWritableDatabase();

            corazon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //Aqui  entramos al  favorito  asi
                    String cadenaFechaEntera = ViewHolders.this.fechaCompleta;

                    //FECHA
                    Scanner fecha1 = new Scanner(cadenaFechaEntera);
                    // The date is expected as year-month-day separated by dashes. The first two
                    // pieces are skipped and only the day piece is used in the lookup.
                    fecha1.useDelimiter("-");
                    fecha1.next();//año
                    fecha1.next();//mes
                    String idFecha3 = fecha1.next();//dia
                    // The conference id is concatenated as an int, while the day and both times
                    // are bound as parameters. This matches how the insert below stores them.
                    String consulta = " SELECT * FROM favoritos where id_conferencia=" + ViewHolders.this.id_conferencia + " and dia=? and " + "horaInicio=?" + " and horafinal=?";
                    Cursor cursor = db.rawQuery(consulta, new String[]{
                            idFecha3,
                            ViewHolders.this.horaCompletaInicio,
                            ViewHolders.this.horaCompletoFinal});


                    Log.i("consulta:", consulta);

                    // moveToNext returns true if at least one matching favorite exists, so a
                    // second tap on the same talk stores nothing and opens no calendar screen.
                    if (cursor.moveToNext()) {
                        Snackbar.make(view, "Favorito Existente", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else {
                        Snackbar snackbar = Snackbar.make(view, "Favorito Agregado", Snackbar.LENGTH_LONG)
                                .setAction("Action", null);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.BLUE);
                        snackbar.show();

                        // The date string is parsed again from the start, this time keeping all
                        // three pieces for the calendar entry.
                        Scanner fecha = new Scanner(cadenaFechaEntera);
                        int anio = 0;
                        int mes = 0;
                        int dia = 0;

                        fecha.useDelimiter("-");
                        String anioTexto = fecha.next();
                        String mesTexto = fecha.next();
                        String diaTexto = fecha.next();


                        // Times are split on colons. For example, 09:30 gives the pieces 09 and
                        // 30, which parseInt later turns into 9 and 30.
                        Scanner horasIniciar = new Scanner(ViewHolders.this.horaCompletaInicio);
                        horasIniciar.useDelimiter(":");
                        String horaInicio = horasIniciar.next();
                        String minutosInicio = horasIniciar.next();

                        Scanner horasFinal = new Scanner(ViewHolders.this.horaCompletoFinal);
                        horasFinal.useDelimiter(":");
                        String horaFinal = horasFinal.next();
                        String minutosFinal = horasFinal.next();

                        Log.i("datos", diaTexto + " " + ViewHolders.this.horaCompletaInicio + " " + ViewHolders.this.horaCompletoFinal);
                        String insert = " insert into favoritos (id_conferencia,tipo,dia,horaInicio,horafinal)" +
                                "values(?,'M',?,?,?)";
                        Object[] valores = new Object[]{
                                ViewHolders.this.id_conferencia,
                                diaTexto,
                                ViewHolders.this.horaCompletaInicio,
                                ViewHolders.this.horaCompletoFinal};
                        Log.i("InsertandoFavorito:", insert);
                        // The favorite row is written before the date and time pieces are parsed
                        // as numbers. A non-numeric piece throws below after the row already
                        // exists.
                        db.execSQL(insert, valores);
                        //VOY A REALIZAR LA INSERCION AL CALENDARIO
                        AppCompatActivity activity = (AppCompatActivity) view.getContext();

                        anio = Integer.parseInt(anioTexto);
                        mes = Integer.parseInt(mesTexto);
                        dia = Integer.parseInt(diaTexto);
                        Calendar beginTime = Calendar.getInstance();
                        // Calendar months are zero-based, so month text 03 becomes 2, which is
                        // March. Seconds and milliseconds keep the current clock values from
                        // getInstance.
                        beginTime.set(anio, mes - 1, dia, Integer.parseInt(horaInicio), Integer.parseInt(minutosInicio));
                        Calendar endTime = Calendar.getInstance();
                        endTime.set(anio, mes - 1, dia, Integer.parseInt(horaFinal), Integer.parseInt(minutosFinal));

                        // ACTION_INSERT on the Events URI opens the calendar app's editor
                        // prefilled with these values. The title is taken from the holder's
                        // conferencia view as it currently reads.
                        Intent intent = new Intent(Intent.ACTION_INSERT)
                                .setData(CalendarContract.Events.CONTENT_URI)
                                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                                .putExtra(CalendarContract.Events.TITLE, conferencia.getText())
                                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

                        // The view's context is cast to AppCompatActivity just above, so this
                        // adapter assumes it is hosted directly in such an activity.
                        activity.startActivity(intent);


                    }

                }
            });
        }
    }
}
