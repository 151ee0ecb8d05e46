package com.pelrelia.motogpmanager.ui.myteam;

import android.annotation.SuppressLint;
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
import com.pelrelia.motogpmanager.ui.pilots.PilotsMotoGPActivity;
import com.pelrelia.motogpmanager.ui.teams.TeamMotoGPActivity;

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

/**
 * This class displays the two pilots and team selected by the user in the MotoGP category.
 * The user can change the pilots and team before the next race starts.
 */

public class MotoGPFragment extends Fragment {

    private ImageButton selec_piloto1_motogp, selec_piloto2_motogp, selec_team_motogp;
    public static ImageView img_pilot1_motogp, img_pilot2_motogp, img_team_motogp, flagPilot1MotoGP, flagPilot2MotoGP,
            numberPilot1MotoGP, numberPilot2MotoGP;
    public static TextView name_pilot1_motogp, name_pilot2_motogp, name_teampilot1_motogp, name_team_motogp,
            balance_piloto1_motogp, balance_piloto2_motogp, value_team_user_motogp, balance_team_motogp, balance_user_motogp,
            pilot_points_piloto1_motogp, pilot_points_piloto2_motogp, team_points_motogp, teamPilot1MotoGP, teamPilot2MotoGP;
    private ProgressDialog pDialog, pDialog2;

    // JSON parser class
    JSONParser jParser = new JSONParser();
    JSONArray pilots = null;
    JSONArray team = null;

    public static final String MY_PREFS_NAME = "MotoGPManager";

    long date_gp_m_default=1L;
    public ImageButton iconDollar;

    // JSON keys for user pilots
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PILOTS = "pilots";
    private static final String TAG_PILOT_NAME = "pilot_name";
    private static final String TAG_PILOT_COST = "cost";
    private static final String TAG_PILOT_TEAM = "team_name";
    private static final String TAG_PILOT_NUMBER = "number";
    private static final String TAG_PILOT_FLAG = "flag";
    private static final String TAG_PILOT_POINTS = "pilot_points";
    private static final String TAG_PILOT_PICTURE = "picture";
    private static final String TAG_USER_BUDGET = "budget";
    private static final String TAG_VALUETEAM = "total_value";

    // JSON keys for user team
    private static final String TAG_TEAM = "team";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final String TAG_TEAM_LOGO = "team_logo";
    private static final String TAG_TEAM_PILOT = "pilot_name";
    private static final String TAG_TEAM_POINTS = "team_points";

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_motogp, container, false );

        selec_piloto1_motogp = view.findViewById(R.id.selec_piloto1_motogp);
        selec_piloto2_motogp = view.findViewById(R.id.selec_piloto2_motogp);
        selec_team_motogp = view.findViewById(R.id.selec_team_motogp);
        img_pilot1_motogp = view.findViewById(R.id.img_piloto1_motogp);
        img_pilot2_motogp = view.findViewById(R.id.img_piloto2_motogp);
        img_team_motogp = view.findViewById(R.id.img_team_motogp);
        flagPilot1MotoGP = view.findViewById(R.id.flagPilot1MotoGP);
        flagPilot2MotoGP = view.findViewById(R.id.flagPilot2MotoGP);
        numberPilot1MotoGP = view.findViewById(R.id.numberPilot1MotoGP);
        numberPilot2MotoGP = view.findViewById(R.id.numberPilot2MotoGP);
        pilot_points_piloto1_motogp = view.findViewById(R.id.pilot_points_piloto1_motogp);
        pilot_points_piloto2_motogp = view.findViewById(R.id.pilot_points_piloto2_motogp);
        team_points_motogp = view.findViewById(R.id.team_points_motogp);
        name_pilot1_motogp = view.findViewById(R.id.name_piloto1_motogp);
        name_pilot2_motogp = view.findViewById(R.id.name_piloto2_motogp);
        name_team_motogp = view.findViewById(R.id.name_team_motogp);
        name_teampilot1_motogp = view.findViewById(R.id.name_teampilot1_motogp);
        balance_piloto1_motogp = view.findViewById(R.id.balance_piloto1_motogp);
        balance_piloto2_motogp = view.findViewById(R.id.balance_piloto2_motogp);
        balance_user_motogp = view.findViewById(R.id.balance_user_motogp);
        value_team_user_motogp = view.findViewById(R.id.value_team_user_motogp);
        balance_team_motogp = view.findViewById(R.id.balance_team_motogp);
        teamPilot1MotoGP = view.findViewById(R.id.teamPilot1MotoGP);
        teamPilot2MotoGP = view.findViewById(R.id.teamPilot2MotoGP);

        SharedPreferences pref = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        final long date_gp_m = pref.getLong("date_gp_m", date_gp_m_default);

        //Obtengo la fecha actual
        String current_date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        //Convierto a milisegundos la fecha actual para poder aplicarla posteriormente
        final long current_date_m = HomeFragment.GetTimeStamp(current_date);

        // Loading user pilots and team in Background Thread
        new loadUserPilots().execute();
        new loadUserTeam().execute();
        // The two AsyncTasks and this thread run independently and finish in any order; each fills
        // only its own views, so none depends on another having finished.
        loadValueUserTeam();


        //Función del selector de piloto 1
        selec_piloto1_motogp.setOnClickListener(new View.OnClickListener(){
                                                    public void onClick(View view) {
                                                        //Solo permitimos cambiar piloto antes de la fecha del GP
                                                        if (current_date_m < date_gp_m) {
                                                            // Exactly one of the six pilot slot flags is set to
                                                            // true, so the pilots screen can tell which category
                                                            // and which slot it is replacing; leaving an old
                                                            // flag true from another slot would make two slots
                                                            // look selected.
                                                            editor.putBoolean("es_piloto1_motogp", true);
                                                            editor.putBoolean("es_piloto2_motogp", false);
                                                            editor.putBoolean("es_piloto1_moto2", false);
                                                            editor.putBoolean("es_piloto2_moto2", false);
                                                            editor.putBoolean("es_piloto1_moto3", false);
                                                            editor.putBoolean("es_piloto2_moto3", false);
                                                            // commit() writes synchronously, so the flags are on
                                                            // disk before the next activity starts and reads
                                                            // them.
                                                            editor.commit();

                                                            //Lanzo la activity Pilots para poder realizar el cambio
                                                            Intent i = new Intent(getActivity(), PilotsMotoGPActivity.class);
                                                            //nombre del otro piloto
                                                            i.putExtra("pilot_name_parner", name_pilot2_motogp.getText());
                                                            //Paso el nombre del piloto a cambiar
                                                            i.putExtra("old_pilot_name", name_pilot1_motogp.getText());
                                                            //Paso el dinero del usuario
                                                            i.putExtra("user_budget", balance_user_motogp.getText());
                                                            //Paso el valor del equipo
                                                            i.putExtra("valueteam", value_team_user_motogp.getText());
                                                            //Paso el coste antiguo para poder devolver el valor del piloto al presupuesto del usuario
                                                            i.putExtra("old_cost_pilot", balance_piloto1_motogp.getText());
                                                            startActivity(i);
                                                        }
                                                        else{
                                                            // Shown when the GP date has passed or no GP date
                                                            // has been stored yet.
                                                            Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

        );

        //Función del selector de piloto 2
        selec_piloto2_motogp.setOnClickListener(new View.OnClickListener(){
                                                    public void onClick(View view) {
                                                        //Solo permitimos cambiar piloto antes de la fecha del GP
                                                        if (current_date_m < date_gp_m) {
                                                            SharedPreferences pref = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor editor = pref.edit();
                                                            editor.putBoolean("es_piloto1_motogp", false);
                                                            editor.putBoolean("es_piloto2_motogp", true);
                                                            editor.putBoolean("es_piloto1_moto2", false);
                                                            editor.putBoolean("es_piloto2_moto2", false);
                                                            editor.putBoolean("es_piloto1_moto3", false);
                                                            editor.putBoolean("es_piloto2_moto3", false);
                                                            editor.commit();

                                                            //Lanzo la activity Pilots para poder realizar el cambio
                                                            Intent i = new Intent(getActivity(), PilotsMotoGPActivity.class);
                                                            //Paso el nombre del otro piloto
                                                            i.putExtra("pilot_name_parner", name_pilot1_motogp.getText());
                                                            //Paso el nombre del piloto a cambiar
                                                            i.putExtra("old_pilot_name", name_pilot2_motogp.getText());
                                                            //Paso el dinero del usuario
                                                            i.putExtra("user_budget", balance_user_motogp.getText());
                                                            //Paso el valor del equipo
                                                            i.putExtra("valueteam", value_team_user_motogp.getText());
                                                            //Paso el coste antiguo para poder devolver el valor del piloto al presupuesto del usuario
                                                            i.putExtra("old_cost_pilot", balance_piloto2_motogp.getText());
                                                            startActivity(i);
                                                        }
                                                        else{
                                                            Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

        );

        //Función del selector del equipo
        selec_team_motogp.setOnClickListener(new View.OnClickListener(){
                                                 public void onClick(View view) {
                                                     if (current_date_m < date_gp_m) {
                                                         SharedPreferences pref = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                                         SharedPreferences.Editor editor = pref.edit();
                                                         // Team selection uses its own three flags, one per
                                                         // category; only the MotoGP one is true here, and
                                                         // the pilot flags are left as they are.
                                                         editor.putBoolean("es_team_motogp", true);
                                                         editor.putBoolean("es_team_moto2", false);
                                                         editor.putBoolean("es_team_moto3", false);
                                                         editor.commit();

                                                         //Lanzo la activity Team
                                                         Intent i = new Intent(getActivity(), TeamMotoGPActivity.class);
                                                         //Paso el nombre del antiguo equipo
                                                         i.putExtra("old_team_name", name_team_motogp.getText());
                                                         //Paso el dinero del usuario
                                                         i.putExtra("user_budget", balance_user_motogp.getText());
                                                         //Paso el valor del equipo
                                                         i.putExtra("valueteam", value_team_user_motogp.getText());
                                                         //Paso el coste antiguo del equipo para devolver el valor al presupuesto del usuario
                                                         i.putExtra("old_team_cost", balance_team_motogp.getText());
                                                         startActivity(i);
                                                     }
                                                     else{
                                                         Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.makes_changes), Toast.LENGTH_SHORT).show();
                                                     }
                                                 }
                                             }

        );

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loads may still be running: their dialogs go with this view.
        if (pDialog != null) pDialog.dismiss();
        if (pDialog2 != null) pDialog2.dismiss();
    }

    //Cargamos el valor total del equipo para el correspondiente usuario
    @SuppressLint("SetTextI18n")
    public void loadValueUserTeam() {
        // Runs the request on a plain thread because network calls are not allowed on the main
        // thread; the result is posted back with runOnUiThread, since views may only be changed on
        // the UI thread, through the activity taken here while the fragment is attached.
        final Activity activity = getActivity();
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<>();
                SQLiteHandler db = new SQLiteHandler(AppController.getAppContext());
                // The email of the user stored in the local SQLite database identifies whose team
                // value is asked for.
                String user_email = db.getUserDetails().get("email");
                params.add(new BasicNameValuePair("email", user_email));
                // getting JSON string from url
                JSONObject object = jParser.makeHttpRequest(AppConfig.URL_LOAD_VALUE_USER_TEAM, "POST", params);
                try {
                    // getInt throws JSONException when "total_value" is missing or not a number;
                    // that is only logged and the value text stays unchanged.
                    final int teamValue = object.getInt(TAG_VALUETEAM);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                            // DecimalFormat with pattern "€ #,###,###" puts a literal euro sign
                            // and a space before grouped digits, so 12500000 is shown as "€
                            // 12,500,000" in a locale that groups with commas; the separator
                            // follows the default locale.
                            String team_value_f = formatter.format(teamValue);
                            value_team_user_motogp.setText(team_value_f);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    //Carga en segundo plano el equipo del usuario
    class loadUserTeam extends AsyncTask<String, String, String> {
        // Taken while the fragment is attached: the user may leave before the answer comes.
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity = getActivity();
            pDialog2 = new ProgressDialog(getActivity());
            pDialog2.setMessage(getString(R.string.loading));
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(false);
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it,
            // including after a JSON error, because doInBackground catches that and still returns.
            pDialog2.show();
        }

        protected String doInBackground(String... args) {
            int success;
            // Building Parameters from email user
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //get the current user email
            //From SQLite we get the User Details, and we obtain the email of actual user
            SQLiteHandler db = new SQLiteHandler(activity.getApplicationContext());
            HashMap<String, String> user = db.getUserDetails();
            String user_email = user.get("email");
            params.add(new BasicNameValuePair("email", user_email));
            // The category parameter limits the server's answer to the MotoGP team.
            params.add(new BasicNameValuePair("category", "motogp"));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_USER_TEAM_v2, "POST", params);
            // Check your log cat for JSON response
            Log.d("User MotoGP Team: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                success = json.getInt(TAG_SUCCESS);

                // Any value other than 1 means no team was found; then the views keep their
                // current contents.
                if (success == 1) {

                    // team found
                    // Getting Array of team
                    team = json.getJSONArray(TAG_TEAM);

                    // looping through team entries
                    for (int i = 0; i < team.length(); i++) {
                        JSONObject c = team.getJSONObject(i);

                        // Storing each json item in variable
                        final String team_name = c.getString(TAG_TEAM_NAME);
                        final String team_cost = c.getString(TAG_TEAM_COST);
                        final String team_logo = c.getString(TAG_TEAM_LOGO);
                        final String team_pilot = c.getString(TAG_TEAM_PILOT);
                        final String team_points = c.getString(TAG_TEAM_POINTS);

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                //Lo pongo en formato de moneda europea
                                int team_cost_i = Integer.parseInt(team_cost);
                                DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                String team_cost_f = formatter.format(team_cost_i);

                                // Updating UI from Background Thread
                                img_team_motogp.setImageResource(pathToId(team_logo));
                                balance_team_motogp.setText(team_cost_f);
                                name_team_motogp.setText(team_name);
                                name_teampilot1_motogp.setText(team_pilot);
                                team_points_motogp.setText(team_points + " PTS");

                            }
                        });
                    }
                } else {
                    // no team found
                    String errorMsg = json.getString("error_msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Turns a drawable name into its resource id; getIdentifier returns 0 when no drawable has
         * that name, and then no image is shown.
         */
        private int pathToId(String name){
            Context context = AppController.getAppContext();
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }

        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog2.dismiss();
        }

    }

    //Carga en segundo plano los dos pilotos del usuario
    class loadUserPilots extends AsyncTask<String, String, String> {
        // Taken while the fragment is attached: the user may leave before the answer comes.
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity = getActivity();
            // Each task keeps its own dialog field, so the team and pilot loaders can show and
            // dismiss their dialogs independently.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        protected String doInBackground(String... args) {
            int success;
            // Building Parameters from email user
            List<NameValuePair> params = new ArrayList<>();
            //get the current user email
            //From SQLite we get the User Details, and we obtain the email of actual user
            SQLiteHandler db = new SQLiteHandler(activity.getApplicationContext());
            HashMap<String, String> user = db.getUserDetails();
            String user_email = user.get("email");
            params.add(new BasicNameValuePair("email", user_email));
            // Asks only for this user's MotoGP pilots; the response is expected to list pilot 1
            // first and pilot 2 second.
            params.add(new BasicNameValuePair("category", "motogp"));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_USER_PILOTS_v2, "POST", params);
            // Check your log cat for JSON response
            Log.d("User MotoGP Pilots: ", json.toString());
            try {
                // Checking for SUCCESS TAG
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // pilots found
                    // Getting Array of pilots
                    pilots = json.getJSONArray(TAG_PILOTS);
                    // looping through All pilots
                    for (int i = 0; i < pilots.length(); i++) {
                        JSONObject c = pilots.getJSONObject(i);
                        // Position in the array decides the slot: index 0 fills the pilot 1 views
                        // and index 1 the pilot 2 views; any further entries are ignored.
                        if(i==0) {
                            // Storing each json item in variable
                            final String pilot_name = c.getString(TAG_PILOT_NAME);
                            final String pilot_cost = c.getString(TAG_PILOT_COST);
                            final String pilot_points = c.getString(TAG_PILOT_POINTS);
                            final String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                            // The user's budget comes with the first pilot entry only, so the
                            // budget label is filled only when at least one pilot is returned.
                            final String pilot_budget = c.getString(TAG_USER_BUDGET);
                            //flag
                            final String pilot_flag = c.getString(TAG_PILOT_FLAG);
                            //number
                            final String pilot_number = c.getString(TAG_PILOT_NUMBER);
                            //team
                            final String pilot_team = c.getString(TAG_PILOT_TEAM);

                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Updating UI from Background Thread
                                    int user_budget_i = Integer.parseInt(pilot_budget);
                                    int pilot_cost_i = Integer.parseInt(pilot_cost);
                                    //Lo pongo en formato de moneda europea
                                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                    String user_budget_f = formatter.format(user_budget_i);
                                    String pilot_cost_f = formatter.format(pilot_cost_i);
                                    img_pilot1_motogp.setImageResource(pathToId(pilot_picture));
                                    balance_piloto1_motogp.setText(pilot_cost_f);
                                    //Si la cantidad es < 0 ponemos el color rojo
                                    if (user_budget_i < 0) {
                                        balance_user_motogp.setTextColor(Color.RED);
                                    }
                                    balance_user_motogp.setText(user_budget_f);
                                    name_pilot1_motogp.setText(pilot_name);
                                    pilot_points_piloto1_motogp.setText(pilot_points+" PTS");
                                    flagPilot1MotoGP.setImageResource(pathToId(pilot_flag));
                                    // The pilot number is shown as an image, so the "number" field
                                    // holds a drawable name and not a numeric value.
                                    numberPilot1MotoGP.setImageResource(pathToId(pilot_number));
                                    teamPilot1MotoGP.setText(pilot_team);

                                }
                            });
                        }
                        // Entry 1 has no budget field read; the budget shown comes from entry 0
                        // alone.
                        if(i==1) {
                            // Storing each json item in variable
                            final String pilot_name = c.getString(TAG_PILOT_NAME);
                            final String pilot_cost = c.getString(TAG_PILOT_COST);
                            final String pilot_points = c.getString(TAG_PILOT_POINTS);
                            final String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                            //flag
                            final String pilot_flag = c.getString(TAG_PILOT_FLAG);
                            //number
                            final String pilot_number = c.getString(TAG_PILOT_NUMBER);
                            //team
                            final String pilot_team = c.getString(TAG_PILOT_TEAM);

                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Updating UI from Background Thread
                                    int pilot_cost_i = Integer.parseInt(pilot_cost);
                                    //Lo pongo en formato de moneda europea
                                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                                    String pilot_cost_f = formatter.format(pilot_cost_i);
                                    img_pilot2_motogp.setImageResource(pathToId(pilot_picture));
                                    balance_piloto2_motogp.setText(pilot_cost_f);
                                    name_pilot2_motogp.setText(pilot_name);
                                    pilot_points_piloto2_motogp.setText(pilot_points+" PTS");
                                    flagPilot2MotoGP.setImageResource(pathToId(pilot_flag));
                                    numberPilot2MotoGP.setImageResource(pathToId(pilot_number));
                                    teamPilot2MotoGP.setText(pilot_team);
                                }
                            });
                        }
                    }
                } else {
                    // no pilot found
                    // No pilot added
                    String errorMsg = json.getString("error_msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        private int pathToId(String name){
            Context context = AppController.getAppContext();
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }

        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog.dismiss();
        }
    }
}
