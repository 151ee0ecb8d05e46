/*
 * Lists the teams a user can pick in a RecyclerView and, on a tap, swaps the user's current team
 * for the tapped one. The click reads the old team name, budget, team value and old team cost from
 * the hosting Activity's intent, strips their euro formatting, and computes the new budget and
 * team value. When the new budget is not negative, it does the following in order: saves the
 * budget in SQLite, shows it in MainActivity, and posts the change to the server on a background
 * thread. It then rewrites the team card and balances in the fragment chosen by shared preferences
 * and closes the Activity. Otherwise it only shows a toast.
 */
package com.pelrelia.motogpmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Teams;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.pelrelia.motogpmanager.ui.myteam.Moto2Fragment;
import com.pelrelia.motogpmanager.ui.myteam.Moto3Fragment;
import com.pelrelia.motogpmanager.ui.myteam.MotoGPFragment;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static holder's onClick can read it. Constructing another adapter replaces the
     * list for every instance.
     */
    private static List<Teams> items;
    /**
     * Shared parser, used from the background thread started in onClick.
     */
    static JSONParser jParser = new JSONParser();
    private static SQLiteHandler db;
    /**
     * File name of the SharedPreferences that hold the es_team_* flags read in onClick.
     */
    public static final String MY_PREFS_NAME = "MotoGPManager"; // Nombre de las preferencias

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView only reuses a
        // holder for the same position. onCreateViewHolder receives that value as i but does not
        // use it.
        return position;
    }

    // Caja en la que cargaremos todos los elementos
    public static class TeamsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView team_name, team_pilot1, team_cost, team_points;
        public ImageView team_logo;


        public TeamsViewHolder(View v) {
            super(v);

            team_name = (TextView) v.findViewById(R.id.team_name);
            team_cost = (TextView)  v.findViewById(R.id.team_cost);
            team_logo = (ImageView) v.findViewById(R.id.team_logo);
            team_pilot1 = (TextView) v.findViewById(R.id.name_teampilot1);
            team_points = (TextView) v.findViewById(R.id.team_points);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {



            // Reads the tapped team from the shared static list at the holder's current position.
            final String team_name = items.get(getPosition()).getTeamName();
            final String team_logo = items.get(getPosition()).getTeamLogo();
            int team_cost_i = items.get(getPosition()).getTeamCost();
            final String team_pilot1 = items.get(getPosition()).getTeamPilots();
            final int team_points_i = items.get(getPosition()).getTeamPoints();
            String team_cost_string = String.valueOf(team_cost_i);
            String team_points_string = String.valueOf(team_points_i);

            // The hosting Activity must have been started with extras named old_team_name,
            // user_budget, valueteam and old_team_cost. Each must be a formatted euro string, or
            // the parsing below throws.
            Intent activityIntent = ((Activity)view.getContext()).getIntent();
            final String old_team_name = activityIntent.getExtras().getString("old_team_name");
            String user_budget_s = activityIntent.getExtras().getString("user_budget");
            String user_value_team = activityIntent.getExtras().getString("valueteam");
            String old_team_cost_s = activityIntent.getExtras().getString("old_team_cost");
            final int old_team_cost_i;
            int user_value_team_i, user_value_team_final;

            // Both comma and dot are removed because DecimalFormat uses the default locale's
            // grouping separator. For example, "€ 1,500,000" becomes "€ 1500000".
            user_budget_s = user_budget_s.replace(",", "");
            user_budget_s = user_budget_s.replace(".", "");
            // Drops the first two characters, the "€ " prefix of the formatter pattern, so "€
            // 1500000" becomes "1500000".
            user_budget_s = user_budget_s.substring(2);

            old_team_cost_s = old_team_cost_s.replace(",", "");
            old_team_cost_s = old_team_cost_s.replace(".", "");
            old_team_cost_s = old_team_cost_s.substring(2);

            user_value_team = user_value_team.replace(",", "");
            user_value_team = user_value_team.replace(".", "");
            user_value_team = user_value_team.substring(2);

            user_budget_s = user_budget_s.replace(" ", "");
            old_team_cost_s = old_team_cost_s.replace(" ", "");
            user_value_team = user_value_team.replace(" ", "");
            // replaceAll catches any whitespace that the literal space replace above leaves, such
            // as tabs. The result must be digits only.
            user_budget_s = user_budget_s.replaceAll("\\s+", "");
            user_value_team = user_value_team.replaceAll("\\s+", "");
            old_team_cost_s = old_team_cost_s.replaceAll("\\s+", "");
            user_budget_s = user_budget_s.trim();
            user_value_team = user_value_team.trim();
            old_team_cost_s = old_team_cost_s.trim();

            // parseInt throws NumberFormatException if anything other than digits or a sign
            // remains.
            int user_budget_i = Integer.parseInt(user_budget_s);
            old_team_cost_i = Integer.parseInt(old_team_cost_s);
            user_value_team_i = Integer.parseInt(user_value_team);

            // The old team's cost is refunded and the new team's cost is charged. With a budget of
            // 1,500,000, a new cost of 800,000 and an old cost of 500,000, the result is
            // 1,200,000.
            int budget_final_i = ((user_budget_i - team_cost_i) + old_team_cost_i );
            // The team value moves the other way. From 2,000,000, removing the old 500,000 and
            // adding the new 800,000 gives 2,300,000.
            user_value_team_final = ((user_value_team_i - old_team_cost_i) + team_cost_i );
            final String budget_final_s = String.valueOf(budget_final_i);
            // Produces strings such as "€ 1,200,000", the same form the extras arrive in, so the
            // parsing above can read them back.
            DecimalFormat formatter = new DecimalFormat("€ #,###,###");
            String budget_s = formatter.format(budget_final_i);
            final String old_budget_s = formatter.format(user_budget_i);
            String team_cost_f = formatter.format(team_cost_i);
            String user_value_team_final_f = formatter.format(user_value_team_final);
            // The swap only goes ahead when the budget left after the change is zero or more. A
            // budget of 300,000 buying an 800,000 team to replace a 400,000 one gives -100,000,
            // and the swap is refused.
            int sentinela = (budget_final_i >= 0) ? 1 : 0;

            if (sentinela==1) {
                // The local budget and the MainActivity label change at once, before the server
                // has answered. The thread below may roll them back.
                db = new SQLiteHandler(AppController.getAppContext());
                HashMap<String, String> user = db.getUserDetails();
                String user_name = user.get("name");
                db.updateBudget(budget_s, user_name);
                MainActivity.budgetUser.setText(budget_s);

                // The HTTP request runs off the main thread, which Android does not allow to do
                // network work.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // Reads the user's email in this thread to identify the account on the
                        // server.
                        db = new SQLiteHandler(AppController.getAppContext());
                        HashMap<String, String> user = db.getUserDetails();
                        String user_email = user.get("email");
                        params.add(new BasicNameValuePair("email", user_email));
                        params.add(new BasicNameValuePair("team_name", team_name));
                        params.add(new BasicNameValuePair("old_team_name", old_team_name));
                        params.add(new BasicNameValuePair("budget_final", budget_final_s));
                        // Sends the email, the new and old team names, and the unformatted new
                        // budget, e.g. "1200000".
                        JSONObject json = jParser.makeHttpRequest(AppConfig.URL_UPDATE_USER_TEAM, "POST", params);
                        // Refused or unanswered: the server kept the old budget, and so does this device.
                        if (json.optInt("success") != 1) {
                            MainActivity.restoreBudget(db, user.get("name"), old_budget_s);
                        }

                    }
                }).start();




                Context myContext = AppController.getAppContext();
                // Each flag defaults to true. Only the first true flag, checked in the order
                // MotoGP, Moto2, Moto3, decides which fragment's team card is rewritten.
                SharedPreferences prefs = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                Boolean es_team_motogp = prefs.getBoolean("es_team_motogp", true);
                Boolean es_team_moto2 = prefs.getBoolean("es_team_moto2", true);
                Boolean es_team_moto3 = prefs.getBoolean("es_team_moto3", true);

                if(es_team_motogp)
                {
                    // Copies the picked team's logo, formatted cost, name, pilots and points into
                    // that category's team card.
                    MotoGPFragment.img_team_motogp.setImageResource(pathToId(team_logo));
                    MotoGPFragment.balance_team_motogp.setText(team_cost_f);
                    MotoGPFragment.name_team_motogp.setText(team_name);
                    MotoGPFragment.name_teampilot1_motogp.setText(team_pilot1);
                    MotoGPFragment.team_points_motogp.setText(team_points_string + " PTS");

                    if(budget_final_i < 0)
                    {
                        MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                        Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                        MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                        Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                        MotoGPFragment.balance_user_motogp.setText(budget_s);
                        Moto2Fragment.balance_user_moto2.setText(budget_s);
                        MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_f);
                        Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_f);
                    }
                    else {
                        MotoGPFragment.balance_user_motogp.setText(budget_s);
                        Moto2Fragment.balance_user_moto2.setText(budget_s);
                        MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_f);
                        Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_f);
                    }
                }
                else if(es_team_moto2)
                {
                    Moto2Fragment.img_team_moto2.setImageResource(pathToId(team_logo));
                    Moto2Fragment.balance_team_moto2.setText(team_cost_f);
                    Moto2Fragment.name_team_moto2.setText(team_name);
                    Moto2Fragment.name_teampilot1_moto2.setText(team_pilot1);
                    Moto2Fragment.team_points_moto2.setText(team_points_string + " PTS");

                    if(budget_final_i < 0)
                    {
                        MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                        Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                        Moto3Fragment.balance_user_moto3.setTextColor(Color.RED);
                        MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                        Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                        Moto3Fragment.value_team_user_moto3.setTextColor(Color.RED);
                        MotoGPFragment.balance_user_motogp.setText(budget_s);
                        Moto2Fragment.balance_user_moto2.setText(budget_s);
                        Moto3Fragment.balance_user_moto3.setText(budget_s);
                        MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_f);
                        Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_f);
                        Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_f);
                    }
                    else {
                        MotoGPFragment.balance_user_motogp.setText(budget_s);
                        Moto2Fragment.balance_user_moto2.setText(budget_s);
                        Moto3Fragment.balance_user_moto3.setText(budget_s);
                        MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_f);
                        Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_f);
                        Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_f);
                    }
                }
                else if(es_team_moto3)
                {
                    Moto3Fragment.img_team_moto3.setImageResource(pathToId(team_logo));
                    Moto3Fragment.balance_team_moto3.setText(team_cost_f);
                    Moto3Fragment.name_team_moto3.setText(team_name);
                    Moto3Fragment.name_teampilot1_moto3.setText(team_pilot1);
                    Moto3Fragment.team_points_moto3.setText(team_points_string + " PTS");

                    if(budget_final_i < 0)
                    {
                        MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                        Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                        Moto3Fragment.balance_user_moto3.setTextColor(Color.RED);
                        MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                        Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                        Moto3Fragment.value_team_user_moto3.setTextColor(Color.RED);
                        MotoGPFragment.balance_user_motogp.setText(budget_s);
                        Moto2Fragment.balance_user_moto2.setText(budget_s);
                        Moto3Fragment.balance_user_moto3.setText(budget_s);
                        MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_f);
                        Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_f);
                        Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_f);
                    }
                    else {
                        MotoGPFragment.balance_user_motogp.setText(budget_s);
                        Moto2Fragment.balance_user_moto2.setText(budget_s);
                        Moto3Fragment.balance_user_moto3.setText(budget_s);
                        MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_f);
                        Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_f);
                        Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_f);
                    }
                }

                ((Activity) view.getContext()).finish();
            }
            else{

                // Nothing is saved or sent when the budget would go negative.
                Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.enought_budges), Toast.LENGTH_SHORT).show();
            }





        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public AdView mAdView;

        public BannerViewHolder(View v) {

            super(v);
            mAdView = (AdView) v.findViewById(R.id.adView);


        }
    }


    // Constructor
    public TeamsAdapter(List<Teams> items) {
        // Replaces the static list that every instance and every holder's onClick read.
        this.items = items;
    }

    //Devuelve el numero de items de nuestro array.
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the team_card layout, whatever view type i holds.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.team_card, viewGroup, false);

        return new TeamsViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Asociamos los datos con los objetos visuales de nuestro item
        TeamsViewHolder teamsHolder = (TeamsViewHolder) viewHolder;
        teamsHolder.team_name.setText(items.get(i).getTeamName());
        // Points are shown with a " PTS" suffix, e.g. "85 PTS".
        teamsHolder.team_points.setText(items.get(i).getTeamPoints() + " PTS");
        DecimalFormat formatter = new DecimalFormat("€ #,###,###");
        // Formats the cost with the same "€ #,###,###" pattern used in onClick, e.g. 800000
        // becomes "€ 800,000".
        String value = formatter.format(items.get(i).getTeamCost());
        teamsHolder.team_cost.setText(value);
        teamsHolder.team_logo.setImageResource(pathToId(items.get(i).getTeamLogo()));
        teamsHolder.team_pilot1.setText(items.get(i).getTeamPilots());

    }

    /**
     * Función que pasa una cadena de texto a un ID
     */
    private static int pathToId(String team_name) {
        // Static so the static holder can call it. getIdentifier returns 0 when no drawable has
        // the given name.
        Context ctx = AppController.getAppContext();
        return ctx.getResources().getIdentifier(team_name, "drawable", ctx.getPackageName());
    }

}
