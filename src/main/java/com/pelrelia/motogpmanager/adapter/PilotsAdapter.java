/*
 * Shows a list of pilots as cards and, when a card is tapped, buys that pilot to replace one
 * already in the user's team. Binding and clicking both read the same static list, so every holder
 * works on whichever list was last passed to the constructor. A click reads euro-formatted strings
 * from the launching activity's intent extras, turns them into ints, and computes the new budget
 * and team value. If the budget stays at zero or above, it saves the budget locally, shows it in
 * the main screen, posts the change to the server on a background thread and writes the new pilot
 * into static views of the team fragments. It then finishes the activity. The local and screen
 * updates happen before the server answers; a server refusal rolls back only the budget.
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
import com.pelrelia.motogpmanager.data.Pilots;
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

/**
 * Adapter for the pilot list; it only ever creates PilotsViewHolder items, each inflated from the
 * pilots_card layout.
 */
public class PilotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by all adapter instances and by the static holder class, whose click
     * handler has no adapter reference of its own.
     */
    private static List<Pilots> items;
    /**
     * Replaces the shared list for every existing adapter and holder, not just this one; the list
     * is stored as given, with no null check.
     */
    public PilotsAdapter(List<Pilots> items) {
        PilotsAdapter.items = items;
    }
    /**
     * The count comes straight from the shared list, so the list must be set before the
     * RecyclerView asks for items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pilots_card, viewGroup, false);
        // The viewType argument is ignored; every position gets the same card layout whatever
        // getItemViewType returned.
        return new PilotsViewHolder(v);
    }

    /**
     * Fills one card from the pilot at this position; image, flag and number are drawable names
     * that are resolved to resource ids.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder only ever builds PilotsViewHolder objects.
        PilotsViewHolder pilotHolder = (PilotsViewHolder) viewHolder;
        pilotHolder.imagen.setImageResource(pathToId(items.get(position).getImagen()));
        pilotHolder.nombre.setText(items.get(position).getNombre());
        pilotHolder.team.setText(items.get(position).getTeam());
        // The pattern has a literal euro prefix and groups digits in threes, so 1500000 shows as
        // "€ 1,500,000" or "€ 1.500.000", depending on the locale's grouping separator.
        DecimalFormat formatter = new DecimalFormat("€ #,###,###");
        String value = formatter.format(items.get(position).getValue());
        // Points are shown as the plain int with a " PTS" suffix, for example 125 becomes "125
        // PTS".
        pilotHolder.pilot_points.setText(String.valueOf(items.get(position).getPilotPoints()) + " PTS");
        pilotHolder.value.setText(value);
        pilotHolder.flag.setImageResource(pathToId(items.get(position).getFlag()));
        pilotHolder.number.setImageResource(pathToId(items.get(position).getNumber()));
    }

    /**
     * Looks up a drawable by its resource name in this app's package through the application
     * context. Android's getIdentifier returns 0 when no resource of that name exists.
     */
    private static int pathToId(String nombre ) {
        Context context = AppController.getAppContext();
        return context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
    }

    /**
     * Returning the position makes every row its own view type, so a recycled holder is only
     * reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class PilotsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Each view reference is looked up once in the constructor and reused on every bind, so
         * the ids must exist in pilots_card.
         */
        public ImageView imagen;
        public TextView nombre;
        public TextView team;
        public TextView value;
        public TextView pilot_points;
        public ImageView flag;
        public ImageView number;

        /**
         * Finds the card's child views by id and makes the whole card the click target for buying
         * the pilot.
         */
        public PilotsViewHolder(View v) {
            super(v);
            imagen = (ImageView) v.findViewById(R.id.imagen);
            nombre = (TextView) v.findViewById(R.id.nombre);
            team = (TextView) v.findViewById(R.id.team);
            value = (TextView) v.findViewById(R.id.value);
            pilot_points = (TextView) v.findViewById(R.id.pilot_points);
            flag = (ImageView) v.findViewById(R.id.flag);
            number = (ImageView) v.findViewById(R.id.number);
            //Esto si se hace pero no se extiende la clase por lo que hay que sacar el
            //nombre_piloto etc en el onClickMethod
            v.setOnClickListener(this);
        }

        //On click buys the selected pilot, replacing the old one
        @Override
        public void onClick(View view) {

                // Each field is read again from the shared list at the holder's current position,
                // so a tap buys whatever pilot sits at that row at click time.
                final String nombre_piloto = items.get(getPosition()).getNombre();
                final String img_piloto = items.get(getPosition()).getImagen();
                final int balance_piloto = items.get(getPosition()).getValue();
                final String flag_piloto = items.get(getPosition()).getFlag();
                final String number_piloto = items.get(getPosition()).getNumber();
                final String team_piloto = items.get(getPosition()).getTeam();
                final int  points_piloto_i = items.get(getPosition()).getPilotPoints();
                // Builds the same points text as onBindViewHolder, for writing into the team
                // fragment later.
                final String points_piloto = String.valueOf(points_piloto_i) + " PTS";
                //Get saved data
                Intent intent = ((Activity) view.getContext()).getIntent();
                // The clicked pilot is compared with this extra from the intent that started the
                // hosting activity, so the host must be an Activity started with these extras.
                String pilot_name_parner = intent.getExtras().getString("pilot_name_parner");

                //check if the user ask for a new pilots that is already in your list
                if(pilot_name_parner.equals(nombre_piloto)){

                    // Rejects the buy with a short toast naming the pilot; nothing is changed and
                    // the activity stays open.
                    Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.you_have_already)+" "+nombre_piloto+" "+AppController.getAppContext().getString(R.string.as_a_pilot)
                            , Toast.LENGTH_SHORT).show();

                }else {
                    // The name of the pilot being replaced; it is only sent to the server in the
                    // background request.
                    final String old_pilot_name = intent.getExtras().getString("old_pilot_name");
                    String balance_pilot_s = String.valueOf(balance_piloto);
                    // The round trip through String gives back the same int as balance_piloto.
                    int balance_pilot_i = Integer.parseInt(balance_pilot_s);
                    // Budget, team value and old pilot cost arrive as formatted display strings,
                    // not numbers.
                    String user_budget = intent.getExtras().getString("user_budget");
                    String user_value_team = intent.getExtras().getString("valueteam");
                    String old_cost_pilot = intent.getExtras().getString("old_cost_pilot");

                    // Both separators are removed because the format may use either one, and then
                    // the first two characters, the euro sign and its space, are dropped. For
                    // example "€ 5,000,000" becomes "€ 5000000" and then "5000000".
                    user_budget = user_budget.replace(",", "");
                    user_budget = user_budget.replace(".", "");
                    user_budget = user_budget.substring(2);

                    // Same clean-up as the budget, so this extra must also start with a
                    // two-character prefix.
                    user_value_team = user_value_team.replace(",", "");
                    user_value_team = user_value_team.replace(".", "");
                    user_value_team = user_value_team.substring(2);


                    // A zero cost has no separators, so only the prefix is dropped, leaving "0".
                    if (old_cost_pilot.equals("€ 0")){

                        old_cost_pilot = old_cost_pilot.substring(2);

                    }else{

                        //Get ride of the Euro sing and . as thousand operator to get a clean string to parse to int.
                        old_cost_pilot = old_cost_pilot.replace(",", "");
                        // Same clean-up for a non-zero cost, for example "€ 800.000" becomes
                        // "800000".
                        old_cost_pilot = old_cost_pilot.replace(".", "");
                        old_cost_pilot = old_cost_pilot.substring(2);
                    }

                    //Remove spaces to avoid errors when parsing
                    user_budget = user_budget.replace(" ", "");
                    // Plain spaces are removed first and other whitespace after; the strings must
                    // end up as digits only, or parsing fails.
                    old_cost_pilot = old_cost_pilot.replace(" ", "");
                    user_value_team = user_value_team.replace(" ", "");

                    // The regex also removes tabs and line breaks that the plain space replace
                    // leaves behind.
                    user_budget = user_budget.replaceAll("\\s+", "");
                    user_value_team = user_value_team.replaceAll("\\s+", "");
                    old_cost_pilot = old_cost_pilot.replaceAll("\\s+","");


                    // Trims the ends after the whitespace has been removed.
                    user_budget = user_budget.trim();
                    user_value_team = user_value_team.trim();
                    old_cost_pilot = old_cost_pilot.trim();

                    // Integer.parseInt throws NumberFormatException on any leftover non-digit,
                    // which would end the click with an exception.
                    int user_budget_i = Integer.parseInt(user_budget);
                    int user_value_team_i = Integer.parseInt(user_value_team);
                    int old_cost_pilot_i = Integer.parseInt(old_cost_pilot);

                    // New budget is old budget minus the new pilot's price plus a refund of the
                    // old pilot's cost. For example 5000000 - 1200000 + 800000 = 4600000, and team
                    // value 3000000 - 800000 + 1200000 = 3400000.
                    int budget_final = user_budget_i - balance_piloto + old_cost_pilot_i;
                    int user_value_team_final = user_value_team_i - old_cost_pilot_i + balance_piloto;

                    // The server gets the budget as bare digits; it is kept final so the
                    // background thread can read it.
                    final String budget_final_s = String.valueOf(budget_final);

                    //Return a format between thousands :10,000
                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                    // Budget and team value are formatted back into the same "€ #,###,###" form
                    // the screens and local store use.
                    String budget_s = formatter.format(budget_final);
                    // The budget before the buy, formatted and final so the thread can restore it
                    // if the server refuses.
                    final String old_budget_s = formatter.format(user_budget_i);
                    // The new pilot's price in display form, shown in the team slot.
                    String balance_pilot_f = formatter.format(balance_pilot_i);
                    String user_value_team_final_s = formatter.format(user_value_team_final);

                    //Check if the budget is >= 0 to make the buy
                    if (budget_final >= 0) {
                        //Update the data in the local DB
                        db = new SQLiteHandler(AppController.getAppContext());
                        // The local user row is looked up by the "name" key, and the new budget is
                        // stored under that name as the formatted string, not as a number.
                        HashMap<String, String> user = db.getUserDetails();
                        String user_name = user.get("name");
                        // The local store is updated before the server call, so it shows the new
                        // budget even while the request is pending.
                        db.updateBudget(budget_s,user_name);

                        //Update the textview in the navigation menu
                        MainActivity.budgetUser.setText(budget_s);
                        //Update the data in the server in a thread to do a HTTP request in background
                        Thread t = new Thread(new Runnable() {
                            // Runs after the click handler has returned, using only the final
                            // locals captured above.
                            @Override
                            public void run() {
                                // Sends the user's email, the new and old pilot names and the new
                                // budget in digits as POST parameters.
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                // Reassigns the static db field from the background thread; the
                                // same field is also set in the click handler.
                                db = new SQLiteHandler(AppController.getAppContext());
                                HashMap<String, String> user = db.getUserDetails();
                                String user_email = user.get("email");
                                params.add(new BasicNameValuePair("email", user_email));
                                params.add(new BasicNameValuePair("pilot_name", nombre_piloto));
                                params.add(new BasicNameValuePair("old_pilot_name", old_pilot_name));
                                params.add(new BasicNameValuePair("budget_final", budget_final_s));
                                // The shared static parser performs the blocking request and
                                // returns the parsed response.
                                JSONObject json = jParser.makeHttpRequest(AppConfig.URL_UPDATE_USER_PILOTS, "POST", params);
                                // Refused or unanswered: the server kept the old budget, and so does this device.
                                if (json.optInt("success") != 1) {
                                    // Puts the pre-buy budget back for this user. If the "success"
                                    // key is missing, optInt returns 0, so that case also counts
                                    // as a refusal.
                                    MainActivity.restoreBudget(db, user.get("name"), old_budget_s);
                                }
                            }
                        });
                        // The thread is started and not joined, so the fragment updates and finish
                        // below go ahead without waiting for the server.
                        t.start();

                        // Update the widgets depending the category
                        Context ctx= AppController.getAppContext();
                        // Same prefs name as the static MY_PREFS_NAME field.
                        String MY_PREFS_NAME = "MotoGPManager";
                        SharedPreferences prefs = ctx.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                        // Each flag defaults to true when missing. The if-else chain below acts on
                        // the first true one in order: MotoGP slot 1 and 2, Moto2 slot 1 and 2,
                        // Moto3 slot 1 and 2. With no flags stored, MotoGP slot 1 is the one
                        // updated.
                        Boolean es_piloto1_motogp = prefs.getBoolean("es_piloto1_motogp", true);
                        Boolean es_piloto2_motogp = prefs.getBoolean("es_piloto2_motogp", true);
                        Boolean es_piloto1_moto2 = prefs.getBoolean("es_piloto1_moto2", true);
                        Boolean es_piloto2_moto2 = prefs.getBoolean("es_piloto2_moto2", true);
                        Boolean es_piloto1_moto3 = prefs.getBoolean("es_piloto1_moto3", true);
                        Boolean es_piloto2_moto3 = prefs.getBoolean("es_piloto2_moto3", true);


                        // Exactly one slot is updated per buy. If every flag is false, no fragment
                        // views change, but the store, server call and finish still happen.
                        if (es_piloto1_motogp) {

                            // These static fragment views must already be assigned by their
                            // fragment before a buy, since they are written directly.
                            MotoGPFragment.img_pilot1_motogp.setImageResource(pathToId(img_piloto));
                            MotoGPFragment.flagPilot1MotoGP.setImageResource(pathToId(flag_piloto));
                            MotoGPFragment.numberPilot1MotoGP.setImageResource(pathToId(number_piloto));
                            MotoGPFragment.teamPilot1MotoGP.setText(team_piloto);
                            MotoGPFragment.balance_piloto1_motogp.setText(balance_pilot_f);
                            MotoGPFragment.name_pilot1_motogp.setText(nombre_piloto);
                            MotoGPFragment.pilot_points_piloto1_motogp.setText(points_piloto);
                            //Modify the color of the budget if user in negative
                            if (budget_final < 0) {
                                MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                                MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                                Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);

                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);

                            } else {
                                // A MotoGP slot refreshes the budget and team value only in the
                                // MotoGP and Moto2 fragments.
                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                            }
                        } else if (es_piloto2_motogp) {

                            // Same updates as slot 1, applied to the second MotoGP slot.
                            MotoGPFragment.img_pilot2_motogp.setImageResource(pathToId(img_piloto));
                            MotoGPFragment.flagPilot2MotoGP.setImageResource(pathToId(flag_piloto));
                            MotoGPFragment.numberPilot2MotoGP.setImageResource(pathToId(number_piloto));
                            MotoGPFragment.teamPilot2MotoGP.setText(team_piloto);
                            MotoGPFragment.balance_piloto2_motogp.setText(balance_pilot_f);
                            MotoGPFragment.name_pilot2_motogp.setText(nombre_piloto);
                            MotoGPFragment.pilot_points_piloto2_motogp.setText(points_piloto);

                            //Modify the color of the budget if user in negative
                            if (budget_final < 0) {
                                MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                                MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                                Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);

                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);

                            } else {

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                            }
                        } else if (es_piloto1_moto2) {

                            // Updates the first Moto2 slot with the new pilot's picture, flag,
                            // number, team, price, name and points.
                            Moto2Fragment.img_pilot1_moto2.setImageResource(pathToId(img_piloto));
                            Moto2Fragment.flagpilot1Moto2.setImageResource(pathToId(flag_piloto));
                            Moto2Fragment.numberPilot1Moto2.setImageResource(pathToId(number_piloto));
                            Moto2Fragment.teamPilot1Moto2.setText(team_piloto);
                            Moto2Fragment.balance_piloto1_moto2.setText(balance_pilot_f);
                            Moto2Fragment.name_pilot1_moto2.setText(nombre_piloto);
                            Moto2Fragment.pilot_points_piloto1_moto2.setText(points_piloto);

                            //Modify the color of the budget if user in negative
                            if (budget_final < 0) {
                                MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.balance_user_moto3.setTextColor(Color.RED);
                                MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.value_team_user_moto3.setTextColor(Color.RED);

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);

                            } else {

                                // A Moto2 or Moto3 slot refreshes the budget and team value in all
                                // three category fragments.
                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);
                            }
                        } else if (es_piloto2_moto2) {


                            // Same updates applied to the second Moto2 slot.
                            Moto2Fragment.img_pilot2_moto2.setImageResource(pathToId(img_piloto));
                            Moto2Fragment.flagpilot2Moto2.setImageResource(pathToId(flag_piloto));
                            Moto2Fragment.numberPilot2Moto2.setImageResource(pathToId(number_piloto));
                            Moto2Fragment.teamPilot2Moto2.setText(team_piloto);
                            Moto2Fragment.balance_piloto2_moto2.setText(balance_pilot_f);
                            Moto2Fragment.name_pilot2_moto2.setText(nombre_piloto);
                            Moto2Fragment.pilot_points_piloto2_moto2.setText(points_piloto);

                            //Modify the color of the budget if user in negative
                            if (budget_final < 0) {
                                MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.balance_user_moto3.setTextColor(Color.RED);
                                MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.value_team_user_moto3.setTextColor(Color.RED);

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);

                            } else {

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);
                            }
                        } else if (es_piloto1_moto3) {

                            // Updates the first Moto3 slot with the same set of values.
                            Moto3Fragment.img_pilot1_moto3.setImageResource(pathToId(img_piloto));
                            Moto3Fragment.flagpilot1Moto3.setImageResource(pathToId(flag_piloto));
                            Moto3Fragment.numberPilot1Moto3.setImageResource(pathToId(number_piloto));
                            Moto3Fragment.teamPilot1Moto3.setText(team_piloto);
                            Moto3Fragment.balance_piloto1_moto3.setText(balance_pilot_f);
                            Moto3Fragment.name_pilot1_moto3.setText(nombre_piloto);
                            Moto3Fragment.pilot_points_piloto1_moto3.setText(points_piloto);

                            //Modify the color of the budget if user in negative
                            if (budget_final < 0) {
                                MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.balance_user_moto3.setTextColor(Color.RED);
                                MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.value_team_user_moto3.setTextColor(Color.RED);

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);

                            } else {

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);
                            }
                        } else if (es_piloto2_moto3) {


                            // Updates the second Moto3 slot, the last case in the chain.
                            Moto3Fragment.img_pilot2_moto3.setImageResource(pathToId(img_piloto));
                            Moto3Fragment.flagpilot2Moto3.setImageResource(pathToId(flag_piloto));
                            Moto3Fragment.numberPilot2Moto3.setImageResource(pathToId(number_piloto));
                            Moto3Fragment.teamPilot2Moto3.setText(team_piloto);
                            Moto3Fragment.balance_piloto2_moto3.setText(balance_pilot_f);
                            Moto3Fragment.name_pilot2_moto3.setText(nombre_piloto);
                            Moto3Fragment.pilot_points_piloto2_moto3.setText(points_piloto);

                            //Modify the color of the budget if user in negative
                            if (budget_final < 0) {
                                MotoGPFragment.balance_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.balance_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.balance_user_moto3.setTextColor(Color.RED);
                                MotoGPFragment.value_team_user_motogp.setTextColor(Color.RED);
                                Moto2Fragment.value_team_user_moto2.setTextColor(Color.RED);
                                Moto3Fragment.value_team_user_moto3.setTextColor(Color.RED);

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);

                            } else {

                                MotoGPFragment.balance_user_motogp.setText(budget_s);
                                Moto2Fragment.balance_user_moto2.setText(budget_s);
                                Moto3Fragment.balance_user_moto3.setText(budget_s);
                                MotoGPFragment.value_team_user_motogp.setText(user_value_team_final_s);
                                Moto2Fragment.value_team_user_moto2.setText(user_value_team_final_s);
                                Moto3Fragment.value_team_user_moto3.setText(user_value_team_final_s);
                            }
                        }


                        ((Activity) view.getContext()).finish();

                    } else {
                        // The budget would go below zero, so nothing is saved, sent or changed,
                        // and the activity stays open.
                        Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.enought_budges)
                                , Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    /**
     * Holds the AdView found by the adView id in the view it is given.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public AdView mAdView;

        public BannerViewHolder(View v) {
            super(v);
            // The view passed in must contain an AdView with the adView id, or the cast and the
            // lookup fail.
            mAdView = (AdView) v.findViewById(R.id.adView);
        }
    }

    //Json Parser
    static JSONParser jParser = new JSONParser();
    /**
     * Shared by every click handler and every background thread, each of which assigns a new
     * handler to it before use.
     */
    private static SQLiteHandler db;
    /**
     * Name of the preferences file that holds the category and slot flags read when a pilot is
     * bought.
     */
    public static final String MY_PREFS_NAME = "MotoGPManager";
}
