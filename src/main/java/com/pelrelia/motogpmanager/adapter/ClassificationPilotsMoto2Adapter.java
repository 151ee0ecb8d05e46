/*
 * Shows a list of ClassificationPilotsMoto2 records in a RecyclerView, one
 * fragment_pilots_classification_card row per record, and opens PilotDetailActivity with the
 * tapped pilot's data. The adapter keeps the list it was given and reads it by position both when
 * binding a row and when handling a tap on it. The two image fields hold drawable names, which
 * convertirRutaEnId turns into resource ids each time a row is bound.
 */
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
import com.pelrelia.motogpmanager.data.ClassificationPilotsMoto2;
import com.pelrelia.motogpmanager.ui.pilots.PilotDetailActivity;

import java.util.List;

/**
 *
 *     Se establecen los controles con los datos del objeto y se implementa el OnClick del
 *     item de la lista para abrir Ficha del piloto correspondiente con los datos correctos
 */

public class ClassificationPilotsMoto2Adapter extends RecyclerView.Adapter<ClassificationPilotsMoto2Adapter.ClassificationPilotsMoto2ViewHolder> {

    /**
     * Kept by reference, not copied, so getItemCount, onBindViewHolder and onClick all see the
     * caller's list as it is now; a null list would throw as soon as the row count is asked for.
     */
    private List<ClassificationPilotsMoto2> items; // Lista de elementos a mostrar

    // Creamos el adapder con la lista pasada
    public ClassificationPilotsMoto2Adapter(List<ClassificationPilotsMoto2> data) {
        items = data;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ClassificationPilotsMoto2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the card's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pilots_classification_card, parent, false);
        return new ClassificationPilotsMoto2ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ClassificationPilotsMoto2ViewHolder holder, int position) {
        // Each text comes from the record at this position: 25 points show as "25 PTS" and
        // position 3 shows as "3º".
        holder.pilotName.setText(items.get(position).getPilotName());
        holder.pilotTeam.setText(String.valueOf(items.get(position).getPilotTeam()));
        holder.pilotPoints.setText(items.get(position).getPilotPoints()+" PTS");
        // Both images are drawable names resolved to ids here, so a name with no matching drawable
        // gives id 0.
        holder.imagePilotPicture.setImageResource(convertirRutaEnId(items.get(position).getImagePilotPicture()));
        holder.pilotPosition.setText(items.get(position).getPilotPosition() + "º");
        holder.nationalityPilot.setImageResource(convertirRutaEnId(items.get(position).getPilotFlag()));

    }
    //Convertimos el nombre de la imagen en su identificador para imprimirla

    private int convertirRutaEnId(String strUri){
        // getIdentifier searches only the drawables of the app's own package and returns 0 when no
        // drawable has that name.
        Context context = AppController.getAppContext(); //Cogemos el CONTEXT
        return context.getResources().getIdentifier(strUri, "drawable", context.getPackageName());

    }
    /**
     * Holds the six views of one card and is its click listener, so a tap opens the detail screen
     * for whatever record is bound at the holder's current position.
     */
    public class ClassificationPilotsMoto2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView pilotName;
        public TextView pilotTeam;
        public TextView pilotPoints;
        public TextView pilotPosition;
        public ImageView imagePilotPicture;
        public ImageView nationalityPilot;


        // Creamos el ViewHolder con las vistas correspondientes
        public ClassificationPilotsMoto2ViewHolder(View itemView) {
            super(itemView);
            pilotName = (TextView)itemView.findViewById(R.id.pilotName);
            pilotTeam = (TextView)itemView.findViewById(R.id.pilotTeam);
            pilotPosition = (TextView)itemView.findViewById(R.id.pilotPosition);
            pilotPoints = (TextView)itemView.findViewById(R.id.pilotPoints);
            imagePilotPicture = (ImageView)itemView.findViewById(R.id.imagePilotPicture);
            nationalityPilot = (ImageView)itemView.findViewById(R.id.nationalityPilot);
            // Registered once per holder at creation; the record is looked up at click time rather
            // than captured at bind time, so a recycled holder opens the right pilot.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(AppController.getAppContext(), PilotDetailActivity.class);
            // Every field goes into the intent under its own key, and the detail activity can find
            // a value only under that exact string, so a key renamed here must change where it is
            // read too.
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
            // The cast depends on the row having been inflated from an Activity's context; any
            // other context makes it throw ClassCastException before the screen opens.
            Activity activity = (Activity) view.getContext();
            activity.startActivity(intent);

            }
    }
}
