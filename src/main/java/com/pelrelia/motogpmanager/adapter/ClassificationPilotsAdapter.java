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
import com.pelrelia.motogpmanager.data.ClassificationPilots;
import com.pelrelia.motogpmanager.ui.pilots.PilotDetailActivity;

import java.util.List;

/**
 * Adaptador para el RecyclerView, que nos inflara una vista con la información
 * de cada item de nuestro RecyclerView
 */
public class ClassificationPilotsAdapter extends RecyclerView.Adapter<ClassificationPilotsAdapter.ClassificationPilotsViewHolder> {

    private List<ClassificationPilots> items;

    /**
     * Constructor de la clase, la cual recibe un objeto List<ClassificationPilots> como parámetro
     * @param items
     */
    public ClassificationPilotsAdapter(List<ClassificationPilots> items) {

        this.items = items;
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Este método crea una nueva vista e inicializa un ViewHolder con esta
     * @param viewGroup
     * @param i
     * @return ClassificationPilotsViewHolder
     */
    @Override
    public ClassificationPilotsAdapter.ClassificationPilotsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_pilots_classification_card, viewGroup, false);
        return new ClassificationPilotsAdapter.ClassificationPilotsViewHolder(v);
    }

    /**
     * Este método actualiza el contenido de un ViewHolder
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(ClassificationPilotsAdapter.ClassificationPilotsViewHolder viewHolder, int position) {

        viewHolder.pilotName.setText(items.get(position).getPilotName());
        viewHolder.pilotTeam.setText(String.valueOf(items.get(position).getPilotTeam()));
        // Points and position are joined to their suffixes by string concatenation, so a null
        // value shows as "null".
        viewHolder.pilotPoints.setText(items.get(position).getPilotPoints()+" PTS");
        // Picture and flag are drawable names resolved at runtime; an unknown name gives id 0 and
        // an empty image.
        viewHolder.imagePilotPicture.setImageResource(convertirRutaEnId(items.get(position).getImagePilotPicture()));
        viewHolder.pilotPosition.setText(items.get(position).getPilotPosition()+"º");
        viewHolder.nationalityPilot.setImageResource(convertirRutaEnId(items.get(position).getPilotFlag()));
    }

    /**
     * Convierte un String con el nombre de un archivo, en el id de ese archivo
     * @param nombre
     * @return int
     */
    private int convertirRutaEnId(String nombre) {
        Context context = AppController.getAppContext();
        int id = context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
        return id; //Devolvemos el id correspondiente a la ruta
    }

    /**
     * El ViewHolder contiene la vista de la cual se inicializa su contenido
     * Para eso es necesario indicar los id de los TextView o ImageView
     * Ademas podemos implementar View.OnClickListener e indicar sobre que vista
     * debe cuando se haga click
     */
    public class ClassificationPilotsViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        public TextView pilotName;
        public TextView pilotTeam;
        public TextView pilotPosition;
        public TextView pilotPoints;
        public ImageView imagePilotPicture;
        public ImageView nationalityPilot;

        /**
         * Constructor de nuestro ViewHolder, con la vista que contiene
         * @param v
         */
        public ClassificationPilotsViewHolder(View v) {

            super(v);

            pilotName = (TextView) v.findViewById(R.id.pilotName);
            pilotTeam = (TextView) v.findViewById(R.id.pilotTeam);
            pilotPosition = (TextView) v.findViewById(R.id.pilotPosition);
            pilotPoints = (TextView) v.findViewById(R.id.pilotPoints);
            imagePilotPicture = (ImageView) v.findViewById(R.id.imagePilotPicture);
            nationalityPilot = (ImageView) v.findViewById(R.id.nationalityPilot);
            v.setOnClickListener(this);
        }


        /**
         * Con este click, lanzamos un Activity para que muestre el contenido del RecyclerView por separado
         * Cuando algún objeto del ReciclerView sea clickado, se lanzará este Activity
         * y se mostrarán los datos de este así como la imagen del piloto.
         * Para esto tenemos el Intent que nos permite la navegación entre Activities
         * @param view
         */
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(AppController.getAppContext(), PilotDetailActivity.class);
            // Every extra key here must match what PilotDetailActivity reads; all values come from
            // this adapter's list at the position read at click time.
            intent.putExtra("pilotName", items.get(getPosition()).getPilotName());
            intent.putExtra("pilotBirthDate", items.get(getPosition()).getPilotBirthDate());
            intent.putExtra("pilotBirthPlace", items.get(getPosition()).getPilotBirthPlace());
            intent.putExtra("pilotWeight", items.get(getPosition()).getPilotWeight());
            intent.putExtra("pilotHeight", items.get(getPosition()).getPilotHeight());
            intent.putExtra("pilotCost", items.get(getPosition()).getPilotCost());
            intent.putExtra("pilotFlag", items.get(getPosition()).getPilotFlag());
            intent.putExtra("pilotNumber", items.get(getPosition()).getPilotNumber());
            intent.putExtra("pilotCategory", items.get(getPosition()).getPilotCategory());
            intent.putExtra("pilotMoto", items.get(getPosition()).getPilotMoto());
            intent.putExtra("pilotTeam", items.get(getPosition()).getPilotTeam());
            intent.putExtra("pilotPosition", items.get(getPosition()).getPilotPosition());

            intent.putExtra("imagePilotPicture", items.get(getPosition()).getImagePilotPicture());
            intent.putExtra("pilotPoints", items.get(getPosition()).getPilotPoints());
            ((Activity) view.getContext()).startActivity(intent);

        }
    }
}
