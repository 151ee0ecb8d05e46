/*
 * Shows the user's Moto2 picks, two riders and one team, and opens the rider or team picker while
 * a stored deadline has not passed. onCreateView binds the views to static fields, reads the
 * deadline "date_gp_m" from shared preferences and starts three server requests: two AsyncTasks
 * for riders and team, and one plain thread for the total team value. Each background job posts
 * its view updates through runOnUiThread on the activity it captured at start, and the jobs may
 * finish in any order. The two AsyncTasks share the fragment's ProgressDialog fields, which
 * onPostExecute and onDestroyView dismiss. Each click handler writes the es_* preference flags
 * naming the slot being replaced, then passes the current texts of the name, cost and budget views
 * as extras, so those extras hold loaded data only once the requests have finished.
 */
package com.pelrelia.motogpmanager.ui.myteam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.ui.home.HomeFragment;
import com.pelrelia.motogpmanager.ui.pilots.PilotsMoto2Activity;
import com.pelrelia.motogpmanager.ui.teams.TeamMoto2Activity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Moto2Fragment extends Fragment {

    /**
     * Fallback deadline for when "date_gp_m" has never been stored. The click handlers allow
     * changes only while the current timestamp is below the deadline, so with this fallback any
     * timestamp of 1 or more blocks every change.
     */
    long date_gp_m_default = 1;
    /**
     * Name of the shared preferences file read here for the deadline and written here with the
     * es_* flags.
     */
    public static final String MY_PREFS_NAME = "MotoGPManager";

    /**
     * Dialog of the rider load; a field rather than a local so that onDestroyView can also dismiss
     * it.
     */
    private ProgressDialog pDialog;
    /**
     * Dialog of the team load, kept apart from pDialog because both loads run at once and each
     * dismisses only its own.
     */
    private ProgressDialog pDialog2;

    // JSON parser class
    JSONParser jParser = new JSONParser();
    /**
     * Assigned from the background threads of the loads; only read inside doInBackground after
     * being set.
     */
    JSONArray pilots = null;
    JSONArray team = null;

    // JSON element ids from repsonse of php script:
    private static final String TAG_PILOTS = "pilots";
    private static final String TAG_TEAM = "team";
    private static final String TAG_PILOT_NAME = "pilot_name";
    private static final String TAG_PILOT_COST = "cost";
    private static final String TAG_PILOT_POINTS = "pilot_points";
    private static final String TAG_PILOT_PICTURE = "picture";
    /**
     * Same key as TAG_TEAM_NAME, but read from the rider objects, where it is the rider's team.
     */
    private static final String TAG_PILOT_TEAM = "team_name";
    private static final String TAG_PILOT_FLAG = "flag";
    private static final String TAG_PILOT_NUMBER = "number";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final String TAG_TEAM_LOGO = "team_logo";
    private static final String TAG_TEAM_POINTS = "team_points";
    /**
     * Same key as TAG_PILOT_NAME, read from the team object to show the rider linked to that team.
     */
    private static final String TAG_TEAM_PILOT = "pilot_name";
    /**
     * Read only from the first rider object, so the budget display depends on the rider array
     * having at least one entry.
     */
    private static final String TAG_USER_BUDGET = "budget";
    private static final String TAG_SUCCESS = "success";
    /**
     * Read from the top level of the team value response, not from an array.
     */
    private static final String TAG_VALUETEAM = "total_value";

    private ImageButton selec_piloto1_moto2;
    private ImageButton selec_piloto2_moto2;
    private ImageButton selec_team_moto2;
    /**
     * Static, so all instances of this fragment share these views; each onCreateView rebinds them
     * to its newest layout, and the background runnables write to whichever views were bound last.
     */
    public static ImageView img_pilot1_moto2;
    public static ImageView img_pilot2_moto2;
    public static ImageView img_team_moto2;
    public static ImageView flagpilot1Moto2;
    public static ImageView flagpilot2Moto2;
    public static ImageView numberPilot1Moto2;
    public static ImageView numberPilot2Moto2;
    public static TextView pilot_points_piloto1_moto2;
    public static TextView pilot_points_piloto2_moto2;
    public static TextView team_points_moto2;
    public static TextView name_pilot1_moto2;
    public static TextView name_pilot2_moto2;
    public static TextView name_team_moto2;
    public static TextView name_teampilot1_moto2;
    public static TextView balance_piloto1_moto2;
    public static TextView balance_piloto2_moto2;
    public static TextView teamPilot1Moto2;
    public static TextView teamPilot2Moto2;
    public static TextView balance_user_moto2;
    public static TextView value_team_user_moto2;
    public static TextView balance_team_moto2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_moto2, container, false);

        selec_piloto1_moto2 = (ImageButton) view.findViewById(R.id.selec_piloto1_moto2);
        selec_piloto2_moto2 = (ImageButton) view.findViewById(R.id.selec_piloto2_moto2);
        selec_team_moto2 = (ImageButton) view.findViewById(R.id.selec_team_moto2);
        img_pilot1_moto2 = (ImageView) view.findViewById(R.id.img_piloto1_moto2);
        img_pilot2_moto2 = (ImageView) view.findViewById(R.id.img_piloto2_moto2);
        img_team_moto2 = (ImageView) view.findViewById(R.id.img_team_moto2);
        flagpilot1Moto2 = (ImageView) view.findViewById(R.id.flagPilot1Moto2);
        flagpilot2Moto2 = (ImageView) view.findViewById(R.id.flagPilot2Moto2);
        numberPilot1Moto2 = (ImageView) view.findViewById(R.id.numberPilot1Moto2);
        numberPilot2Moto2 = (ImageView) view.findViewById(R.id.numberPilot2Moto2);
        pilot_points_piloto1_moto2 = (TextView) view.findViewById(R.id.pilot_points_piloto1_moto2);
        pilot_points_piloto2_moto2 = (TextView) view.findViewById(R.id.pilot_points_piloto2_moto2);
        team_points_moto2 = (TextView) view.findViewById(R.id.team_points_moto2);
        name_pilot1_moto2 = (TextView) view.findViewById(R.id.name_piloto1_moto2);
        name_pilot2_moto2 = (TextView) view.findViewById(R.id.name_piloto2_moto2);
        name_team_moto2 = (TextView) view.findViewById(R.id.name_team_moto2);
        name_teampilot1_moto2 = (TextView) view.findViewById(R.id.name_teampilot1_moto2);
        balance_piloto1_moto2 = (TextView) view.findViewById(R.id.balance_piloto1_moto2);
        balance_piloto2_moto2 = (TextView) view.findViewById(R.id.balance_piloto2_moto2);
        balance_user_moto2 = (TextView) view.findViewById(R.id.balance_user_moto2);
        value_team_user_moto2 = (TextView) view.findViewById(R.id.value_team_user_moto2);
        balance_team_moto2 = (TextView) view.findViewById(R.id.balance_team_moto2);
        teamPilot1Moto2 = (TextView) view.findViewById(R.id.teamPilot1Moto2);
        teamPilot2Moto2 = (TextView) view.findViewById(R.id.teamPilot2Moto2);

        SharedPreferences pref =  getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Read once per view creation, so the click handlers below compare against the deadline as
        // it was when the view was built, even if it changes while the screen is open.
        long date_gp_m = pref.getLong("date_gp_m", date_gp_m_default);
        // The current time is written in the text pattern that HomeFragment.GetTimeStamp parses,
        // so both sides of the deadline check come from the same conversion.
        String current_date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        // Final so the anonymous click listeners can capture it.
        final long current_date_m = HomeFragment.GetTimeStamp(current_date);

        // Load user pilots
        new loadUserPilots().execute();
        // Load user team
        new loadUserTeam().execute();
        // Load value user team
        loadValueUserTeam();

        // Rider slot one. The loads started above run concurrently; if this is tapped before they
        // finish, the extras carry whatever the views hold at that moment.
        selec_piloto1_moto2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Strict comparison: a current timestamp equal to the deadline already counts as
                // too late.
                if(current_date_m < date_gp_m) {

                    SharedPreferences pref =  getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // Exactly one of the six rider flags is true, telling the picker that slot one
                    // of Moto2 is being replaced; all six are written so that a flag left over
                    // from another category or slot is cleared.
                    editor.putBoolean("es_piloto1_motogp", false);
                    editor.putBoolean("es_piloto2_motogp", false);
                    editor.putBoolean("es_piloto1_moto2", true);
                    editor.putBoolean("es_piloto2_moto2", false);
                    editor.putBoolean("es_piloto1_moto3", false);
                    editor.putBoolean("es_piloto2_moto3", false);
                    // commit writes synchronously, so the flags are on disk before the picker
                    // activity starts and reads them.
                    editor.commit(); // commit changes

                    Intent i = new Intent(getActivity(), PilotsMoto2Activity.class);
                    // The other slot's rider goes as the partner and this slot's rider as the one
                    // being replaced; getText values go as CharSequence extras.
                    i.putExtra("pilot_name_parner", name_pilot2_moto2.getText());
                    i.putExtra("old_pilot_name", name_pilot1_moto2.getText());
                    // Budget, team value and old cost go as the formatted display text, with the
                    // euro sign and grouping separators, not as numbers.
                    i.putExtra("user_budget", balance_user_moto2.getText());
                    i.putExtra("valueteam", value_team_user_moto2.getText());
                    i.putExtra("old_cost_pilot", balance_piloto1_moto2.getText());
                    startActivity(i);

                }
                else {
                    // Shown instead of opening the picker once the deadline has been reached or
                    // passed.
                    Toast.makeText(AppController.getAppContext(),
                            AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Mirror of the slot-one handler with the roles swapped: slot two becomes the one replaced
        // and slot one's rider the partner.
        selec_piloto2_moto2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(current_date_m < date_gp_m) {

                    SharedPreferences pref =  getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("es_piloto1_motogp", false);
                    editor.putBoolean("es_piloto2_motogp", false);
                    editor.putBoolean("es_piloto1_moto2", false);
                    // Only the Moto2 slot-two flag is true here.
                    editor.putBoolean("es_piloto2_moto2", true);
                    editor.putBoolean("es_piloto1_moto3", false);
                    editor.putBoolean("es_piloto2_moto3", false);
                    editor.commit(); // commit changes

                    Intent i = new Intent(getActivity(), PilotsMoto2Activity.class);
                    // The partner is now rider one and the replaced rider is rider two, with rider
                    // two's cost as the old cost.
                    i.putExtra("pilot_name_parner", name_pilot1_moto2.getText());
                    i.putExtra("old_pilot_name", name_pilot2_moto2.getText());
                    i.putExtra("user_budget", balance_user_moto2.getText());
                    i.putExtra("valueteam", value_team_user_moto2.getText());
                    i.putExtra("old_cost_pilot", balance_piloto2_moto2.getText());
                    startActivity(i);

                }
                else {
                    Toast.makeText(AppController.getAppContext(),
                            AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Team slot: same deadline check, but only the three team flags are written and the team
        // picker is opened.
        selec_team_moto2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(current_date_m < date_gp_m) {

                    SharedPreferences pref =  getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("es_team_motogp", false);
                    // Exactly one team flag is true, marking Moto2 as the category whose team is
                    // being replaced.
                    editor.putBoolean("es_team_moto2", true);
                    editor.putBoolean("es_team_moto3", false);
                    editor.commit(); // commit changes

                    Intent i = new Intent(getActivity(), TeamMoto2Activity.class);
                    // Current team name and its cost go with the budget and team value so the
                    // picker can work out the change against them.
                    i.putExtra("old_team_name", name_team_moto2.getText());
                    i.putExtra("user_budget", balance_user_moto2.getText());
                    i.putExtra("valueteam", value_team_user_moto2.getText());
                    i.putExtra("old_team_cost", balance_team_moto2.getText());
                    startActivity(i);

                }
                else {
                    Toast.makeText(AppController.getAppContext(),
                            AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;

    }

    @Override
    public void onDestroyView() {
        // The dialogs belong to the activity's window, so they are closed here when this view goes
        // away.
        super.onDestroyView();
        // The loads may still be running: their dialogs go with this view.
        if (pDialog != null) pDialog.dismiss();
        if (pDialog2 != null) pDialog2.dismiss();
    }

    /**
     * Fetches the user's Moto2 riders with a POST of email and category. Array entry 0 fills slot
     * one and also supplies the user budget, entry 1 fills slot two, and any further entries are
     * read but shown nowhere.
     */
    class loadUserPilots extends AsyncTask<String, String, String> {
        // Taken while the fragment is attached: the user may leave before the answer comes.
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread in onPreExecute, before doInBackground starts.
            activity = getActivity();
            // Not cancelable, so the dialog stays until onPostExecute or onDestroyView dismisses
            // it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The email of the user stored in the local SQLite database identifies whose riders
            // the server returns.
            SQLiteHandler db = new SQLiteHandler(activity.getApplicationContext());
            HashMap<String, String> user = db.getUserDetails();
            String user_email = user.get("email");
            params.add(new BasicNameValuePair("email", user_email));
            params.add(new BasicNameValuePair("category", "moto2"));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_USER_PILOTS_v2, "POST", params);
            // Check your log cat for JSON reponse
            Log.d("User Moto2 Pilots: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // Only a success value of 1 updates the views; any other value leaves them as they
                // are.
                if (success == 1) {
                    // pilots found
                    // Getting Array of Pilots
                    pilots = json.getJSONArray(TAG_PILOTS);
                    // looping through All Pilots
                    for (int i = 0; i < pilots.length(); i++) {
                        JSONObject c = pilots.getJSONObject(i);
                        // Index 0 is rider one, the only entry that carries the user's budget.
                        if(i == 0) {
                            // Storing each json item in variable
                            final String pilot_name = c.getString(TAG_PILOT_NAME);
                            final String pilot_cost = c.getString(TAG_PILOT_COST);
                            final String pilot_points = c.getString(TAG_PILOT_POINTS);
                            final String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                            final String user_budget = c.getString(TAG_USER_BUDGET);
                            final String pilot_flag = c.getString(TAG_PILOT_FLAG);
                            final String pilot_number = c.getString(TAG_PILOT_NUMBER);
                            final String pilot_team = c.getString(TAG_PILOT_TEAM);
                            // doInBackground runs off the UI thread, so every view update is
                            // posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // User's budget
                                    int user_budget_i  = Integer.parseInt(user_budget);
                                    // Pilot's cost
                                    int pilot_cost_i  = Integer.parseInt(pilot_cost);
                                    // Format Currency
                                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                    // Example: 1500000 becomes "€ 1,500,000" and -250000 becomes
                                    // "-€ 250,000"; the separator characters follow the device
                                    // locale.
                                    String user_budget_f  = formatter.format(user_budget_i);
                                    String pilot_cost_f  = formatter.format(pilot_cost_i);
                                    // Setting all values in views
                                    img_pilot1_moto2.setImageResource(pathToId(pilot_picture));
                                    balance_piloto1_moto2.setText(pilot_cost_f);
                                    // A negative budget, meaning the user is over spending, is
                                    // shown in red.
                                    if(user_budget_i < 0)
                                        balance_user_moto2.setTextColor(Color.RED);
                                    balance_user_moto2.setText(user_budget_f);
                                    name_pilot1_moto2.setText(pilot_name);
                                    // Example: points "37" show as "37 PTS".
                                    pilot_points_piloto1_moto2.setText(pilot_points + " PTS");
                                    flagpilot1Moto2.setImageResource(pathToId(pilot_flag));
                                    numberPilot1Moto2.setImageResource(pathToId(pilot_number));
                                    teamPilot1Moto2.setText(pilot_team);
                                }
                            });
                        }
                        // Index 1 is rider two; it has no budget field to read.
                        if(i == 1) {
                            // Storing each json item in variable
                            final String pilot_name = c.getString(TAG_PILOT_NAME);
                            final String pilot_cost = c.getString(TAG_PILOT_COST);
                            final String pilot_points = c.getString(TAG_PILOT_POINTS);
                            final String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                            final String pilot_flag = c.getString(TAG_PILOT_FLAG);
                            final String pilot_number = c.getString(TAG_PILOT_NUMBER);
                            final String pilot_team = c.getString(TAG_PILOT_TEAM);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Pilot's cost
                                    int pilot_cost_i  = Integer.parseInt(pilot_cost);
                                    // Format Currency
                                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                    String pilot_cost_f  = formatter.format(pilot_cost_i);
                                    // Setting all values in views
                                    img_pilot2_moto2.setImageResource(pathToId(pilot_picture));
                                    balance_piloto2_moto2.setText(pilot_cost_f);
                                    name_pilot2_moto2.setText(pilot_name);
                                    pilot_points_piloto2_moto2.setText(pilot_points + " PTS");
                                    flagpilot2Moto2.setImageResource(pathToId(pilot_flag));
                                    numberPilot2Moto2.setImageResource(pathToId(pilot_number));
                                    teamPilot2Moto2.setText(pilot_team);
                                }
                            });
                        }

                    }
                } else {
                    // no pilots found
                    String error_msg = json.getString("error_msg");
                }
            } catch (JSONException e) {
                // A missing key or wrong type stops the loop at that point; doInBackground still
                // returns normally, so onPostExecute still closes the dialog.
                e.printStackTrace();
            }

            // The result is not used; onPostExecute only needs to run.
            return null;
        }

        /**
         * Runs on the UI thread after the view updates queued by doInBackground, so the dialog
         * closes once they have been posted.
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all pilots
            pDialog.dismiss();
        }

        /**
         * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no
         * drawable has that name.
         */
        private int pathToId(String pathName) {
            Context context = AppController.getAppContext();
            int resourceId = context.getResources().getIdentifier(pathName , "drawable", context.getPackageName());
            return resourceId;
        }

    }

    /**
     * Fetches the user's Moto2 team with a POST of email and category and fills the team views;
     * every array entry writes to the same views, so with several entries the last one is shown.
     */
    class loadUserTeam extends AsyncTask<String, String, String> {
        // Taken while the fragment is attached: the user may leave before the answer comes.
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread before doInBackground uses it.
            activity = getActivity();
            // Own dialog, so this load and the rider load each close only the one they opened.
            pDialog2 = new ProgressDialog(getActivity());
            pDialog2.setMessage(getString(R.string.loading));
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(false);
            pDialog2.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SQLiteHandler db = new SQLiteHandler(activity.getApplicationContext());
            // Same lookup of the local user's email as the rider load.
            String user_email = db.getUserDetails().get("email");
            params.add(new BasicNameValuePair("email", user_email));
            params.add(new BasicNameValuePair("category", "moto2"));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_USER_TEAM_v2, "POST", params);
            // Check your log cat for JSON reponse
            Log.d("User Moto2 Team: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // Only a success value of 1 updates the team views.
                if (success == 1) {
                    // team found
                    // Getting Array of Team
                    team = json.getJSONArray(TAG_TEAM);
                    // looping through All Teams
                    for (int i = 0; i < team.length(); i++) {
                        JSONObject c = team.getJSONObject(i);
                        // Storing each json item in variable
                        final String team_name = c.getString(TAG_TEAM_NAME);

                        final String team_cost = c.getString(TAG_TEAM_COST);
                        final String team_logo = c.getString(TAG_TEAM_LOGO);
                        final String team_pilot = c.getString(TAG_TEAM_PILOT);
                        final String team_points = c.getString(TAG_TEAM_POINTS);
                        // One runnable is posted per team entry; they run in array order, so the
                        // last entry's values stay on screen.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Team's cost
                                int team_cost_i  = Integer.parseInt(team_cost);
                                // Format Currency
                                DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                // Example: 800000 becomes "€ 800,000".
                                String team_cost_f  = formatter.format(team_cost_i);
                                // Setting all values in views
                                img_team_moto2.setImageResource(pathToId(team_logo));
                                balance_team_moto2.setText(team_cost_f);
                                name_team_moto2.setText(team_name);
                                // The rider name carried by the team object goes into the team
                                // card's rider line.
                                name_teampilot1_moto2.setText(team_pilot);
                                team_points_moto2.setText(team_points + " PTS");
                            }
                        });
                    }
                } else {
                    // no team found
                    String error_msg = json.getString("error_msg");
                }
            } catch (JSONException e) {
                // A bad entry stops the loop there; entries before it have already been posted to
                // the views.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs after the team view updates were queued, then closes this load's dialog.
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all team
            pDialog2.dismiss();
        }

        /**
         * Same lookup as in the rider load: drawable name to resource id, 0 when no such drawable
         * exists.
         */
        private int pathToId(String pathName) {
            Context context = AppController.getAppContext();
            int resourceId = context.getResources().getIdentifier(pathName , "drawable", context.getPackageName());
            return resourceId;
        }

    }

    /**
     * Fetches the user's total team value on a plain thread with no dialog, sending only the
     * email, with no category, and shows it in value_team_user_moto2.
     */
    public void loadValueUserTeam() {

        // Taken while the fragment is attached: the user may leave before the answer comes.
        final Activity activity = getActivity();
        // A new thread is started on every call; the network request must not run on the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Uses the application context rather than the activity, so the database lookup
                // does not depend on the fragment being attached.
                SQLiteHandler db = new SQLiteHandler(AppController.getAppContext());
                String user_email = db.getUserDetails().get("email");
                params.add(new BasicNameValuePair("email", user_email));
                // getting JSON string from URL
                JSONObject json = jParser.makeHttpRequest(AppConfig.URL_LOAD_VALUE_USER_TEAM, "POST", params);

                try {

                    // Store in variable total_value
                    final int teamValue = json.getInt(TAG_VALUETEAM);

                    // The view update goes back to the UI thread through the activity captured
                    // before the thread started.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Format Currency
                            DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                            // Example: 2350000 becomes "€ 2,350,000".
                            String team_value_f  = formatter.format(teamValue);
                            // Setting all values in views
                            value_team_user_moto2.setText(team_value_f);
                        }
                    });

                } catch (JSONException e) {
                    // On a missing or non-numeric total_value the view keeps its previous text.
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
