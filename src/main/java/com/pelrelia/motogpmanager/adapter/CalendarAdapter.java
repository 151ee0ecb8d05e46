package com.pelrelia.motogpmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.data.Calendar;
import com.pelrelia.motogpmanager.ui.calendar.GPCalendarDetailActivity;

import java.util.List;

/**
 * Adaptador para el RecyclerView, que nos inflara una vista con la información
 * de cada item de nuestro RecyclerView
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    /**
     * Static, so every CalendarAdapter instance shares one list and the last constructed adapter
     * replaces it for all of them, including the click handler in the static holder.
     */
    private static List<Calendar> items;

    /**
     * Constructor de la clase, la cual recibe un objeto List<Calendar> como parámetro
     * @param items
     */
    public CalendarAdapter(List<Calendar> items) {

        // Writes the shared static field; any earlier adapter still attached to a RecyclerView now
        // reads this list.
        this.items = items;
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Este método crea una nueva vista e inicializa un ViewHolder con esta
     * @param viewGroup
     * @param i
     * @return CalendarViewHolder
     */
    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lista_calendar, viewGroup, false);
        return new CalendarViewHolder(v);
    }

    /**
     * Este método actualiza el contenido de un ViewHolder
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(CalendarViewHolder viewHolder, final int position) {

        viewHolder.grand_prix_name.setText(items.get(position).getGrandPrixName());
        viewHolder.circuit_name.setText(String.valueOf(items.get(position).getCircuitName()));
        // Cuts the last nine characters of the date string, so the date must be at least nine
        // characters long or substring throws; for example a 19-character date keeps its first 10
        // characters.
        String date = items.get(position).getDate().substring(0,items.get(position).getDate().length()-9);
        viewHolder.date.setText(String.valueOf(date));
        viewHolder.country.setText(items.get(position).getCountry());
        // An unknown drawable name resolves to id 0, which leaves the ImageView with no image
        // instead of throwing.
        viewHolder.circuit_theme.setImageResource(convertirRutaEnId(items.get(position).getCircuitTheme()));
        viewHolder.flag.setImageResource(convertirRutaEnId(items.get(position).getFlag()));
    }

    /**
     * Convierte un String con el nombre de un archivo, en el id de ese archivo
     * @param nombre
     * @return int
     */
    private int convertirRutaEnId(String nombre) {
        Context context = AppController.getAppContext();
        // getIdentifier looks the resource up by name at runtime, so renaming a drawable breaks
        // this without any compile error.
        int id = context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
        return id; //Devolvemos el id correspondiente a la ruta
    }

    /**
     * El ViewHolder contiene la vista de la cual se inicializa su contenido
     * Para eso es necesario indicar los id de los TextView o ImageView
     * Ademas podemos implementar View.OnClickListener e indicar sobre que vista
     * debe cuando se haga click
     */
    public static class CalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView grand_prix_name;
        public TextView circuit_name;
        public TextView date;
        public TextView country;
        public ImageView circuit_theme;
        public ImageView flag;

        /**
         * Constructor de nuestro ViewHolder, con la vista que contiene
         * @param v
         */
        public CalendarViewHolder(View v) {

            super(v);

            grand_prix_name = (TextView) v.findViewById(R.id.grand_prix_name);
            circuit_name = (TextView) v.findViewById(R.id.name_circuit);
            date = (TextView) v.findViewById(R.id.date);
            country = (TextView) v.findViewById(R.id.country_gp);
            circuit_theme = (ImageView) v.findViewById(R.id.circuit_theme);
            flag = (ImageView) v.findViewById(R.id.flag);
            // The whole row is the click target, not a single child view.
            v.setOnClickListener(this);
        }

        /**
         * Con este click, lanzamos un Activity para que muestre el contenido del RecyclerView por separado
         * Cuando algún objeto del ReciclerView sea clickado, se lanzará este Activity
         * y se mostrarán los datos de este así como la imagen del circuito.
         * Para esto tenemos el Intent que nos permite la navegación entre Activities
         * @param view
         */
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(AppController.getAppContext(), GPCalendarDetailActivity.class);
            // getPosition is read at click time and indexes the static list, so the list must not
            // have shrunk since the row was bound.
            intent.putExtra("grand_prix_name", items.get(getPosition()).getGrandPrixName());
            intent.putExtra("circuit_name", items.get(getPosition()).getCircuitName());
            // These extra keys must match the ones read by GPCalendarDetailActivity.
            intent.putExtra("grand_prix_theme", items.get(getPosition()).getCircuitTheme());
            ((Activity) view.getContext()).startActivity(intent);
        }
    }
}
