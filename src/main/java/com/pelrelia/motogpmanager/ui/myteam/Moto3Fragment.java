/*
 * Shows the user's Moto3 picks (two pilots and one team) with their costs, points, images, the
 * user's budget and total team value, and lets the user open a screen to replace any of them.
 * onCreateView binds the layout to static view fields, then starts two AsyncTasks and one plain
 * thread; each posts the user's email from the local SQLite store to the server and writes the
 * parsed answer onto those fields through runOnUiThread. The three buttons first compare the
 * current time with the "date_gp_m" timestamp in the MotoGPManager preferences. If changes are
 * still allowed, they commit flags naming the slot being replaced and start a selection activity,
 * passing the texts currently shown as extras.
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
import com.pelrelia.motogpmanager.ui.pilots.PilotsMoto3Activity;
import com.pelrelia.motogpmanager.ui.teams.TeamMoto3Activity;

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

public class Moto3Fragment extends Fragment {
    /**
     * Name of the preferences file. This fragment reads "date_gp_m" from it and writes the
     * es_piloto and es_team slot flags into it.
     */
    public static final String MY_PREFS_NAME = "MotoGPManager";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PILOTS = "pilots";
    private static final String TAG_PILOT_NAME = "pilot_name";
    private static final String TAG_PILOT_POINTS = "pilot_points";
    private static final String TAG_PILOT_COST = "cost";
    private static final String TAG_USER_BUDGET = "budget";
    private static final String TAG_PILOT_PICTURE = "picture";
    private static final String TAG_VALUETEAM = "total_value";
    private static final String TAG_TEAM = "team";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_POINTS = "team_points";
    private static final String TAG_TEAM_LOGO = "team_logo";
    /**
     * Same key as TAG_PILOT_NAME, and TAG_PILOT_TEAM shares its key with TAG_TEAM_NAME; each is
     * read from a different JSON array (team entries versus pilot entries).
     */
    private static final String TAG_TEAM_PILOT = "pilot_name";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final String TAG_PILOT_TEAM = "team_name";

    private static final String TAG_PILOT_FLAG = "flag";
    private static final String TAG_PILOT_NUMBER = "number";

    /**
     * Fallback used when the preferences hold no "date_gp_m"; the click handlers compare the
     * current timestamp against whichever value is read.
     */
    long date_gp_m_default=1;
    /**
     * One parser instance serves the thread in loadValueUserTeam and the background work of both
     * AsyncTasks.
     */
    JSONParser jParser = new JSONParser();
    /**
     * Written on the background thread by loadUserPilots; it holds the last parsed pilots array.
     */
    JSONArray pilots = null;
    JSONArray team = null;
    /**
     * Each task creates and dismisses its own dialog, so the two loads never dismiss each other's
     * dialog.
     */
    private ProgressDialog pDialog;
    private ProgressDialog pDialog2;


    /**
     * Static fields are rebound on every onCreateView, so callbacks from the loads write to
     * whichever views were bound most recently.
     */
    public static ImageView img_pilot1_moto3;
    public static ImageView img_pilot2_moto3;
    public static ImageView img_team_moto3;
    public static ImageView flagpilot1Moto3;
    public static ImageView flagpilot2Moto3;
    public static ImageView numberPilot1Moto3;
    public static ImageView numberPilot2Moto3;

    public static TextView pilot_points_piloto1_moto3;
    public static TextView pilot_points_piloto2_moto3;
    public static TextView team_points_moto3;
    public static TextView name_pilot1_moto3;
    public static TextView name_pilot2_moto3;
    public static TextView name_team_moto3;
    public static TextView name_teampilot1_moto3;
    public static TextView balance_piloto1_moto3;
    public static TextView balance_piloto2_moto3;
    public static TextView balance_user_moto3;
    public static TextView value_team_user_moto3;
    public static TextView balance_team_moto3;
    public static TextView teamPilot1Moto3;
    public static TextView teamPilot2Moto3;

    private ImageButton selec_piloto1_moto3;
    private ImageButton selec_piloto2_moto3;
    private ImageButton selec_team_moto3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_moto3, container, false);

        selec_piloto1_moto3 = (ImageButton) view.findViewById(R.id.selec_piloto1_moto3);
        selec_piloto2_moto3 = (ImageButton) view.findViewById(R.id.selec_piloto2_moto3);
        selec_team_moto3 = (ImageButton) view.findViewById(R.id.selec_team_moto3);

        img_pilot1_moto3 = (ImageView) view.findViewById(R.id.img_piloto1_moto3);
        img_pilot2_moto3 = (ImageView) view.findViewById(R.id.img_piloto2_moto3);
        img_team_moto3 = (ImageView) view.findViewById(R.id.img_team_moto3);
        flagpilot1Moto3 = (ImageView) view.findViewById(R.id.flagPilot1Moto3);
        flagpilot2Moto3 = (ImageView) view.findViewById(R.id.flagPilot2Moto3);
        numberPilot1Moto3 = (ImageView) view.findViewById(R.id.numberPilot1Moto3);
        numberPilot2Moto3 = (ImageView) view.findViewById(R.id.numberPilot2Moto3);

        pilot_points_piloto1_moto3 = (TextView) view.findViewById(R.id.pilot_points_piloto1_moto3);
        pilot_points_piloto2_moto3 = (TextView) view.findViewById(R.id.pilot_points_piloto2_moto3);
        team_points_moto3 = (TextView) view.findViewById(R.id.team_points_moto3);
        name_pilot1_moto3 = (TextView) view.findViewById(R.id.name_piloto1_moto3);
        name_pilot2_moto3 = (TextView) view.findViewById(R.id.name_piloto2_moto3);
        name_team_moto3 = (TextView) view.findViewById(R.id.name_team_moto3);
        name_teampilot1_moto3 = (TextView) view.findViewById(R.id.name_teampilot1_moto3);
        balance_piloto1_moto3 = (TextView) view.findViewById(R.id.balance_piloto1_moto3);
        balance_piloto2_moto3 = (TextView) view.findViewById(R.id.balance_piloto2_moto3);
        balance_user_moto3 = (TextView) view.findViewById(R.id.balance_user_moto3);
        value_team_user_moto3 = (TextView) view.findViewById(R.id.value_team_user_moto3);
        balance_team_moto3 = (TextView) view.findViewById(R.id.balance_team_moto3);

        teamPilot1Moto3 = (TextView) view.findViewById(R.id.teamPilot1Moto3);
        teamPilot2Moto3 = (TextView) view.findViewById(R.id.teamPilot2Moto3);

        // Changes are only allowed before the next GP date
        SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long date_gp_m =  prefs.getLong("date_gp_m", date_gp_m_default);

        // Captured when the view is built, so the listeners compare the GP timestamp with this
        // moment rather than the moment of the click.
        final String current_date= DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        final long current_date_m = HomeFragment.GetTimeStamp(current_date);

        // These three loads run independently and may finish in any order. They write separate
        // views: pilots and budget, team, and total value.
        new loadUserPilots().execute();
        new loadUserTeam().execute();
        loadValueUserTeam();


        //GO TO SELECTION PILOT 1
        selec_piloto1_moto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strict comparison: at a current timestamp equal to the GP timestamp, the else
                // branch shows the toast instead.
                if (current_date_m < date_gp_m) {
                SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // All six pilot slot flags across the three categories are written, so after the
                // commit only es_piloto1_moto3 is true.
                editor.putBoolean("es_piloto1_motogp", false);
                editor.putBoolean("es_piloto2_motogp", false);
                editor.putBoolean("es_piloto1_moto2", false);
                editor.putBoolean("es_piloto2_moto2", false);
                editor.putBoolean("es_piloto1_moto3", true);
                editor.putBoolean("es_piloto2_moto3", false);
                // commit writes synchronously, so the flags are stored before the selection
                // activity is started.
                editor.commit();

                    Intent i = new Intent(getActivity(), PilotsMoto3Activity.class);
                    // Extras are the CharSequences currently on screen, so costs and budget arrive
                    // formatted (for example "€ 1,234,567"). If a load has not finished yet, they
                    // carry whatever the views show at the click.
                    i.putExtra("pilot_name_parner",name_pilot2_moto3.getText());
                    i.putExtra("old_pilot_name",name_pilot1_moto3.getText());
                    i.putExtra("user_budget",balance_user_moto3.getText());
                    i.putExtra("valueteam",value_team_user_moto3.getText());
                    i.putExtra("old_cost_pilot",balance_piloto1_moto3.getText());

                    startActivity(i);
                }else{
                    // Outside the change window nothing is written and no activity starts; only a
                    // short toast appears.
                    Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                }
            }

        });

        //GO TO SELECTION PILOT 2
        selec_piloto2_moto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_date_m < date_gp_m) {
                SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("es_piloto1_motogp", false);
                editor.putBoolean("es_piloto2_motogp", false);
                editor.putBoolean("es_piloto1_moto2", false);
                editor.putBoolean("es_piloto2_moto2", false);
                // Mirror of the pilot 1 handler: only es_piloto2_moto3 ends up true.
                editor.putBoolean("es_piloto1_moto3", false);
                editor.putBoolean("es_piloto2_moto3", true);
                editor.commit();

                    Intent i = new Intent(getActivity(), PilotsMoto3Activity.class);
                    // Partner and old pilot are swapped relative to the first handler, so pilot
                    // 1's name is passed as the partner here.
                    i.putExtra("pilot_name_parner",name_pilot1_moto3.getText());
                    i.putExtra("old_pilot_name",name_pilot2_moto3.getText());
                    i.putExtra("user_budget",balance_user_moto3.getText());
                    i.putExtra("valueteam",value_team_user_moto3.getText());
                    i.putExtra("old_cost_pilot",balance_piloto2_moto3.getText());

                    startActivity(i);
                }else{
                    Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                }
            }

        });

        //GO TO SELECTION TEAM
        selec_team_moto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_date_m < date_gp_m) {
                SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Only the three team flags are written; the pilot slot flags keep their stored
                // values.
                editor.putBoolean("es_team_motogp", false);
                editor.putBoolean("es_team_moto2", false);
                editor.putBoolean("es_team_moto3", true);
                editor.commit();

                    Intent i = new Intent(getActivity(), TeamMoto3Activity.class);
                    // Passes the team currently shown and its formatted cost as the team being
                    // replaced.
                    i.putExtra("old_team_name",name_team_moto3.getText());
                    i.putExtra("user_budget",balance_user_moto3.getText());
                    i.putExtra("valueteam",value_team_user_moto3.getText());
                    i.putExtra("old_team_cost",balance_team_moto3.getText());

                    startActivity(i);
                }else{
                    Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                }
            }

        });

                 return view;
    }

    @Override
    public void onDestroyView() {
        // Each dialog is created in its task's onPreExecute; the null checks cover a dialog that
        // was never created.
        super.onDestroyView();
        // The loads may still be running: their dialogs go with this view.
        if (pDialog != null) pDialog.dismiss();
        if (pDialog2 != null) pDialog2.dismiss();
    }

    /**
     * Fetches the user's total team value on a plain thread with no progress dialog, then formats
     * it into value_team_user_moto3 on the UI thread.
     */
    public void loadValueUserTeam() {

        // Taken while the fragment is attached: the user may leave before the answer comes.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The email comes from the local user record; it is the only parameter sent for
                // this request.
                SQLiteHandler db = new SQLiteHandler(AppController.getAppContext());
                HashMap<String, String> user = db.getUserDetails();
                String user_email= user.get("email");
                params.add(new BasicNameValuePair("email", user_email));

                JSONObject json = jParser.makeHttpRequest(AppConfig.URL_LOAD_VALUE_USER_TEAM,
                        "POST", params);

                try {
                    // getInt throws JSONException if "total_value" is absent or not numeric; the
                    // catch below then leaves the view's text unchanged.
                    final int teamValue = json.getInt(TAG_VALUETEAM);

                    // View updates must happen on the UI thread; the activity captured earlier is
                    // used because getActivity may already return null by now.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            // Groups by three with the locale's separator: in an English locale,
                            // 1234567 becomes "€ 1,234,567", and -500000 becomes "-€ 500,000".
                            DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                            String team_value_f = formatter.format(teamValue);

                            value_team_user_moto3.setText(team_value_f);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Background Async Task to load the user's Moto3 pilots
     * */

    class loadUserPilots extends AsyncTask<String, String, String> {
        // Taken while the fragment is attached: the user may leave before the answer comes.
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread while attached, for use from doInBackground and its posted
            // runnables.
            activity = getActivity();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it; only onPostExecute or onDestroyView
            // closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            SQLiteHandler db = new SQLiteHandler(activity.getApplicationContext());
            HashMap<String, String> user = db.getUserDetails();
            String user_email= user.get("email");
            params.add(new BasicNameValuePair("email", user_email));
            // The category parameter limits the server answer to Moto3 pilots; the team task sends
            // the same pair.
            params.add(new BasicNameValuePair("category", "moto3"));

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_USER_PILOTS_v2,
                    "POST", params);

            Log.d("User Moto3 Pilots: ", json.toString());

            try {
                int success = json.getInt(TAG_SUCCESS);

                // Only success == 1 updates the views; for any other value "error_msg" is read and
                // nothing is shown.
                if (success == 1) {
                    pilots = json.getJSONArray(TAG_PILOTS);

                    // Only indices 0 and 1 fill a slot, so any further entries are parsed but
                    // ignored. With a single entry, the second slot keeps its layout content.
                    for (int i = 0; i < pilots.length(); i++) {

                        JSONObject c = pilots.getJSONObject(i);
                        if(i==0) {
                            final String pilot_name = c.getString(TAG_PILOT_NAME);
                            final String pilot_cost = c.getString(TAG_PILOT_COST);
                            final String pilot_points = c.getString(TAG_PILOT_POINTS);
                            final String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                            // The user's budget is read from the first entry only.
                            final String user_budget = c.getString(TAG_USER_BUDGET);
                            final String pilot_flag = c.getString(TAG_PILOT_FLAG);
                            final String pilot_number = c.getString(TAG_PILOT_NUMBER);
                            final String pilot_team = c.getString(TAG_PILOT_TEAM);



                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    // Integer.parseInt runs on the UI thread, outside the
                                    // JSONException catch; a cost or budget that is not a plain
                                    // integer throws NumberFormatException there.
                                    int user_budget_i = Integer.parseInt(user_budget);

                                    int pilot_cost_i = Integer.parseInt(pilot_cost);

                                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                    String user_budget_f = formatter.format(user_budget_i);
                                    String pilot_cost_f = formatter.format(pilot_cost_i);

                                    // pathToId turns the drawable name sent by the server into a
                                    // resource id; flag and number images are resolved the same
                                    // way.
                                    img_pilot1_moto3.setImageResource(pathToId(pilot_picture));
                                    balance_piloto1_moto3.setText(pilot_cost_f);
                                    // The colour is only ever set to red here. A freshly inflated
                                    // view starts from the layout colour, so a budget that is no
                                    // longer negative loses the red on the next view creation.
                                    if (user_budget_i<0){
                                        balance_user_moto3.setTextColor(Color.RED);

                                    }
                                    balance_user_moto3.setText(user_budget_f);
                                    name_pilot1_moto3.setText(pilot_name);
                                    // Points are shown as received, with " PTS" appended: "42"
                                    // becomes "42 PTS".
                                    pilot_points_piloto1_moto3.setText(pilot_points + " PTS");
                                    flagpilot1Moto3.setImageResource(pathToId(pilot_flag));
                                    numberPilot1Moto3.setImageResource(pathToId(pilot_number));
                                    teamPilot1Moto3.setText(pilot_team);
                                }
                            });


                        }
                        // Second entry fills slot 2 and reads no budget.
                        if(i==1) {
                            final String pilot_name = c.getString(TAG_PILOT_NAME);
                            final String pilot_cost = c.getString(TAG_PILOT_COST);
                            final String pilot_points = c.getString(TAG_PILOT_POINTS);
                            final String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                            final String pilot_flag = c.getString(TAG_PILOT_FLAG);
                            final String pilot_number = c.getString(TAG_PILOT_NUMBER);
                            final String pilot_team = c.getString(TAG_PILOT_TEAM);


                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    // Same parsing and format as slot 1; for example, cost
                                    // "350000" is shown as "€ 350,000".
                                    int pilot_cost_i = Integer.parseInt(pilot_cost);

                                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                    String pilot_cost_f = formatter.format(pilot_cost_i);

                                    img_pilot2_moto3.setImageResource(pathToId(pilot_picture));
                                    balance_piloto2_moto3.setText(pilot_cost_f);
                                    name_pilot2_moto3.setText(pilot_name);
                                    pilot_points_piloto2_moto3.setText(pilot_points + " PTS");
                                    flagpilot2Moto3.setImageResource(pathToId(pilot_flag));
                                    numberPilot2Moto3.setImageResource(pathToId(pilot_number));
                                    teamPilot2Moto3.setText(pilot_team);
                                }
                            });
                        }
                    }

                } else {
                    // Read but not shown; a missing "error_msg" throws JSONException, which the
                    // catch below logs.
                    String error_msg = json.getString("error_msg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, including when parsing failed, so
         * the dialog closes in every case that reaches the end of doInBackground.
         */
        protected void onPostExecute(String file_url) {

            pDialog.dismiss();
        }

        /**
         * getIdentifier looks up a drawable by name in this app's package and returns 0 when no
         * drawable has that name.
         */
        private int pathToId(String name) {
            Context context = AppController.getAppContext(); //returns the correct context
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }

    /**
     * Background Async Task to load the user's Moto3 team
     * */

    class loadUserTeam extends AsyncTask<String, String, String> {
        // Taken while the fragment is attached: the user may leave before the answer comes.
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread while attached, as in loadUserPilots.
            activity = getActivity();
            pDialog2 = new ProgressDialog(getActivity());
            pDialog2.setMessage(getString(R.string.loading));
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(false);
            pDialog2.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SQLiteHandler db = new SQLiteHandler(activity.getApplicationContext());
            HashMap<String, String> user = db.getUserDetails();
            String user_email= user.get("email");
            params.add(new BasicNameValuePair("email", user_email));
            // Sends the same email and category pairs as the pilots request, to the team endpoint.
            params.add(new BasicNameValuePair("category", "moto3"));

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_USER_TEAM_v2,
                    "POST", params);

            Log.d("User Moto3 Team: ", json.toString());

            try {
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    team = json.getJSONArray(TAG_TEAM);

                    // Every entry writes to the same views, so with several entries the last
                    // runnable posted decides what stays on screen.
                    for (int i = 0; i < team.length(); i++) {

                        JSONObject c = team.getJSONObject(i);

                        final String team_name = c.getString(TAG_TEAM_NAME);
                        final String team_cost = c.getString(TAG_TEAM_COST);
                        final String team_logo = c.getString(TAG_TEAM_LOGO);
                        // This key is "pilot_name", and its value is shown in
                        // name_teampilot1_moto3.
                        final String team_pilot = c.getString(TAG_TEAM_PILOT);
                        final String team_points = c.getString(TAG_TEAM_POINTS);

                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                // As in the pilots task, a non-integer cost throws
                                // NumberFormatException on the UI thread.
                                int team_cost_i = Integer.parseInt(team_cost);

                                DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                String team_cost_f = formatter.format(team_cost_i);

                                img_team_moto3.setImageResource(pathToId(team_logo));
                                balance_team_moto3.setText(team_cost_f);
                                name_team_moto3.setText(team_name);
                                name_teampilot1_moto3.setText(team_pilot);
                                // Team points get the same " PTS" suffix as pilot points.
                                team_points_moto3.setText(team_points + " PTS");

                            }

                        });
                    }

                } else {
                    // Unsuccessful answers leave the team views untouched.
                    String error_msg = json.getString("error_msg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Dismisses only this task's dialog; pDialog is left to loadUserPilots.
         */
        protected void onPostExecute(String file_url) {

            pDialog2.dismiss();
        }

        /**
         * Same lookup as the copy in loadUserPilots, giving 0 for unknown names.
         */
        private int pathToId(String name) {
            Context context = AppController.getAppContext(); //returns the correct context
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }
}
