/*
 * Shows ClassificationTeamsMoto2 records in a RecyclerView using the same
 * fragment_teams_classification_card row and the same TeamDetailActivity target as
 * ClassificationTeamsAdapter, so both team lists look alike and open one detail screen. Rows are
 * bound and taps handled by reading the stored list at the holder's position. The team picture is
 * held as a drawable name and resolved to a resource id during binding.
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
import com.pelrelia.motogpmanager.data.ClassificationTeamsMoto2;
import com.pelrelia.motogpmanager.ui.teams.TeamDetailActivity;

import java.util.List;

/**
 *
 *     Se establecen los controles con los datos del objeto y se implementa el OnClick del
 *     item de la lista para abrir la Ficha del Equipo correspondiente con los datos correctos
 */

public class ClassificationTeamsMoto2Adapter extends RecyclerView.Adapter<ClassificationTeamsMoto2Adapter.ClassificationTeamsMoto2ViewHolder> {

    /**
     * Stored by reference; getItemCount reports its live size, and onClick indexes it through
     * getPosition().
     */
    private List<ClassificationTeamsMoto2> items; // Lista de elementos a mostrar

    public ClassificationTeamsMoto2Adapter(List<ClassificationTeamsMoto2> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //Inflate the layout that we created for the rows in the card view
    @Override
    public ClassificationTeamsMoto2Adapter.ClassificationTeamsMoto2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same card layout as the other team list, inflated without attaching so RecyclerView can
        // add it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_teams_classification_card, parent, false);
        return new ClassificationTeamsMoto2ViewHolder(v);
    }

    //Cogemos el context y le pasamos los datos a los items del recyclerview
    @Override
    public void onBindViewHolder(ClassificationTeamsMoto2ViewHolder holder, int position) {
        // Each text is taken from the record at this position, so 12 points read "12 PTS" and
        // position 5 reads "5º".
        holder.teamName.setText(items.get(position).getTeamName());
        holder.teamPilots.setText(items.get(position).getTeamPilots());
        holder.teamPoints.setText(items.get(position).getTeamPoints()+" PTS");
        // An image name with no matching drawable gives id 0 here.
        holder.imageTeamPicture.setImageResource(convertirRutaEnId(items.get(position).getImageTeamPicture()));
        holder.teamPosition.setText(items.get(position).getTeamPosition()+"º");



    }

    private int convertirRutaEnId(String strUri){
        Context context = AppController.getAppContext(); //Cogemos el CONTEXT
        // getIdentifier looks only among drawables of this app's package and returns 0 when the
        // name matches none.
        return context.getResources().getIdentifier(strUri, "drawable", context.getPackageName());

    }
    /**
     * Wraps the five views of one card and handles taps on it, opening the team bound at its
     * current position.
     */
    public class ClassificationTeamsMoto2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView teamName;
        public TextView teamPilots;
        public TextView teamPoints;
        public TextView teamPosition;
        public ImageView imageTeamPicture;

        // Creamos el ViewHolder con las vistas correspondientes
        public ClassificationTeamsMoto2ViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView)itemView.findViewById(R.id.teamName);
            teamPilots = (TextView)itemView.findViewById(R.id.teamPilots);
            teamPosition = (TextView)itemView.findViewById(R.id.teamPosition);
            teamPoints = (TextView)itemView.findViewById(R.id.teamPoints);
            imageTeamPicture = (ImageView)itemView.findViewById(R.id.imageTeamPicture);
            // The listener is attached once when the holder is made; since the record is fetched
            // at click time, reuse for another row needs no re-registration.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(AppController.getAppContext(), TeamDetailActivity.class);
            // Uses the same thirteen keys as ClassificationTeamsAdapter because both feed
            // TeamDetailActivity; a value can only be found there under the exact key used here.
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
            // The id travels as id_team rather than a name matching getIdTeam.
            intent.putExtra("id_team", items.get(getPosition()).getIdTeam());

            // The view's context must be an Activity, or this cast throws ClassCastException
            // before anything starts.
            Activity activity = (Activity) view.getContext();
            activity.startActivity(intent);

            }
    }
}
