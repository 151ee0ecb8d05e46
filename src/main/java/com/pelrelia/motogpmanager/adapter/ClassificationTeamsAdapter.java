/*
 * Shows the team classification in a RecyclerView, one fragment_teams_classification_card row per
 * ClassificationTeams record, and opens TeamDetailActivity with the tapped team's data. Binding
 * and clicks both read the same list by position. The team picture is stored as a drawable name,
 * which convertirRutaEnId resolves to a resource id while the row is bound.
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
import com.pelrelia.motogpmanager.data.ClassificationTeams;
import com.pelrelia.motogpmanager.ui.teams.TeamDetailActivity;

import java.util.List;

/**
 *
 *     Se establecen los controles con los datos del objeto y se implementa el OnClick del
 *     item de la lista para abrir la Ficha del Equipo correspondiente con los datos correctos
 */

public class ClassificationTeamsAdapter extends RecyclerView.Adapter<ClassificationTeamsAdapter.ClassificationTeamsViewHolder> {

    /**
     * Held by reference, not copied; its current size is the row count, and getPosition() indexes
     * into it on each tap.
     */
    private List<ClassificationTeams> items; // Lista de elementos a mostrar

    public ClassificationTeamsAdapter(List<ClassificationTeams> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //Inflate the layout that we created for the rows in the card view
    @Override
    public ClassificationTeamsAdapter.ClassificationTeamsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, since RecyclerView adds it to the parent itself; passing
        // the parent only lets the card's layout params be resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_teams_classification_card, parent, false);
        return new ClassificationTeamsViewHolder(v);
    }

    //Cogemos el context y le pasamos los datos a los items del recyclerview
    @Override
    public void onBindViewHolder(ClassificationTeamsViewHolder holder, int position) {
        // Points 18 render as "18 PTS" and position 1 as "1º"; the team's pilots are set as given.
        holder.teamName.setText(items.get(position).getTeamName());
        holder.teamPilots.setText(items.get(position).getTeamPilots());
        holder.teamPoints.setText(items.get(position).getTeamPoints()+" PTS");
        // A picture name with no matching drawable resolves to id 0.
        holder.imageTeamPicture.setImageResource(convertirRutaEnId(items.get(position).getImageTeamPicture()));
        holder.teamPosition.setText(items.get(position).getTeamPosition()+"º");


    }

    private int convertirRutaEnId(String strUri){
        Context context = AppController.getAppContext(); //Cogemos el CONTEXT
        // Searches only the drawables of the app's own package and returns 0 when no drawable has
        // that name.
        return context.getResources().getIdentifier(strUri, "drawable", context.getPackageName());

    }
    /**
     * Holds one card's five views and is its click listener, so a tap opens the team currently
     * bound at that holder's position.
     */
    public class ClassificationTeamsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView teamName;
        public TextView teamPilots;
        public TextView teamPoints;
        public TextView teamPosition;
        public ImageView imageTeamPicture;

        // Creamos el ViewHolder con las vistas correspondientes
        public ClassificationTeamsViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView)itemView.findViewById(R.id.teamName);
            teamPilots = (TextView)itemView.findViewById(R.id.teamPilots);
            teamPosition = (TextView)itemView.findViewById(R.id.teamPosition);
            teamPoints = (TextView)itemView.findViewById(R.id.teamPoints);
            imageTeamPicture = (ImageView)itemView.findViewById(R.id.imageTeamPicture);
            // Set once per holder; the record is read at click time, so a recycled holder still
            // opens the right team.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(AppController.getAppContext(), TeamDetailActivity.class);
            // The detail screen gets thirteen values, each under its own key, and can find one
            // only by that exact string, so a key renamed here must change where it is read too.
            intent.putExtra("flagMotoActual", items.get(getPosition()).getFlagMotoActual());
            intent.putExtra("txtTeamMotoActualCategory", items.get(getPosition()).getTxtTeamMotoActualCategory());
            intent.putExtra("teamPoints", items.get(getPosition()).getTeamPoints());
            intent.putExtra("teamPosition", items.get(getPosition()).getTeamPosition());
            intent.putExtra("teamMotoActual", items.get(getPosition()).getTeamMotoActual());
            intent.putExtra("teamNeumaticos", items.get(getPosition()).getTeamNeumaticos());
            intent.putExtra("imageTeamPicture", items.get(getPosition()).getImageTeamPicture());
            intent.putExtra("teamCost", items.get(getPosition()).getTeamCost());
            intent.putExtra("teamFlag", items.get(getPosition()).getTeamFlag());
            intent.putExtra("teamName", items.get(getPosition()).getTeamName());
            intent.putExtra("baseTeam", items.get(getPosition()).getBaseTeam());
            intent.putExtra("teamFundation", items.get(getPosition()).getTeamFundation());
            // The team id goes under id_team, the one key here that does not follow its getter's
            // name.
            intent.putExtra("id_team", items.get(getPosition()).getIdTeam());
            // Throws ClassCastException unless the row was inflated from an Activity's context.
            Activity activity = (Activity) view.getContext();
            activity.startActivity(intent);

            }
    }
}
