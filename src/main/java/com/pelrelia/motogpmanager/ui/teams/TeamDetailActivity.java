/*
 * Shows one team's details and its first two riders. Most fields come straight from the launching
 * intent's extras. A background task posts the team id to the team-riders endpoint and fills the
 * two rider slots from the reply. All views are looked up in onCreate before that task starts,
 * because the rider updates it posts to the UI thread write into those fields. A progress dialog
 * covers the request: the task dismisses it when it ends, or onDestroy does if the screen closes
 * first.
 */
package com.pelrelia.motogpmanager.ui.teams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamDetailActivity extends AppCompatActivity {


    /**
     * Shared by the background task for its single HTTP request; it is only used off the UI
     * thread.
     */
    JSONParser jParser = new JSONParser();

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TEAM_RIDERS = "team_riders";
    /**
     * The first and second rider use the same keys because each rider is a separate object in the
     * team_riders array; the array index alone decides which slot a rider fills.
     */
    private static final String TAG_PILOT1_TEAM = "pilot_name";
    private static final String TAG_PILOT1_TEAM_FLAG = "flag";
    private static final String TAG_PILOT2_TEAM = "pilot_name";
    private static final String TAG_PILOT2_TEAM_FLAG = "flag";
    private static final String TAG_IMAGE_PILOT_TEAM1 = "picture";
    private static final String TAG_IMAGE_PILOT_TEAM2 = "picture";

    // Pilot JSONArray
    JSONArray team_riders = null;

    // Progress Dialog
    private ProgressDialog pDialog;

    private TextView teamName;
    private TextView teamCost;
    private TextView teamPoints;
    private TextView teamPosition;
    private TextView teamName2;
    private TextView baseTeam;
    private TextView teamFundacion;
    private TextView teamNeumaticos;
    private TextView teamMotoActual;
    private TextView pilotTeam1;
    private TextView txtTeamMotoActualCategory;
    private TextView pilotTeam2;

    private ImageView teamFlag;
    private ImageView flagMotoActual;
    private ImageView imagePilotTeam1;
    private ImageView pilot1TeamFlag;
    private ImageView imagePilotTeam2;
    private ImageView pilot2TeamFlag;
    private ImageView imageTeamPicture;


    /**
     * The intent must carry every extra read here and in the toolbar and the task, because
     * getExtras() is dereferenced without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);

        // The toolbar comes first so the action bar exists before any later UI work; it takes its
        // title from the "teamName" extra.
        setToolbar();

        // UI
        teamName = (TextView) findViewById(R.id.teamName);
        teamCost = (TextView) findViewById(R.id.teamCost);
        teamPoints = (TextView) findViewById(R.id.teamPoints);
        teamPosition = (TextView) findViewById(R.id.teamPosition);
        teamName2 = (TextView) findViewById(R.id.teamName2);
        baseTeam = (TextView) findViewById(R.id.baseTeam);
        teamFundacion = (TextView) findViewById(R.id.teamFundacion);
        teamNeumaticos = (TextView) findViewById(R.id.teamNeumaticos);
        teamMotoActual = (TextView) findViewById(R.id.teamMotoActual);
        pilotTeam1 = (TextView) findViewById(R.id.pilotTeam1);
        txtTeamMotoActualCategory = (TextView) findViewById(R.id.txtTeamMotoActualCategory);
        pilotTeam2 = (TextView) findViewById(R.id.pilotTeam2);
        imagePilotTeam1 = (ImageView)findViewById(R.id.imagePilotTeam1);
        pilot1TeamFlag = (ImageView)findViewById(R.id.pilot1TeamFlag);
        imagePilotTeam2 = (ImageView)findViewById(R.id.imagePilotTeam2);
        pilot2TeamFlag = (ImageView)findViewById(R.id.pilot2TeamFlag);
        imageTeamPicture = (ImageView)findViewById(R.id.imageTeamPicture);
        teamFlag = (ImageView)findViewById(R.id.teamFlag);
        flagMotoActual = (ImageView)findViewById(R.id.flagMotoActual);





        // Loading Team Riders in Background Thread
        new LoadTeamRiders().execute();

        // This runs after execute(), but the loading dialog is already showing, since onPreExecute
        // runs synchronously on this thread during execute().
        SetUITeamDetails();

    }

    /**
     * The Up arrow (android.R.id.home) just finishes this activity and returns true to consume the
     * event; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void setToolbar(){
        // Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarTeamDetail);
        setSupportActionBar(myToolbar);

        // Get a support ActionBar corresponding to this toolbar
        android.support.v7.app.ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {

            // Get data passed on item click
            Intent intent = getIntent();
            // The same "teamName" extra is read again in SetUITeamDetails for the two name views.
            String team_name = intent.getExtras().getString("teamName");

            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white); // set a custom icon for the default home button
            ab.setDisplayHomeAsUpEnabled(true); // show the up button
            ab.setTitle(team_name);
        }
    }

    /**
     * Reads the team's fields from the intent extras and writes them to the views bound in
     * onCreate; it makes no network call. Number extras are read with getInt, so a missing key
     * gives 0 rather than failing.
     */
    public void SetUITeamDetails() {

        // Get data passed on item click
        Intent intent = getIntent();
        final String team_name = intent.getExtras().getString("teamName");
        String base_team = intent.getExtras().getString("baseTeam");
        int team_fundation = intent.getExtras().getInt("teamFundation");
        String team_flag = intent.getExtras().getString("teamFlag");
        final int team_cost = intent.getExtras().getInt("teamCost");
        final String image_team_picture = intent.getExtras().getString("imageTeamPicture");
        final String team_neumaticos = intent.getExtras().getString("teamNeumaticos");
        final String team_moto_actual = intent.getExtras().getString("teamMotoActual");
        int team_position = intent.getExtras().getInt("teamPosition");
        int team_points = intent.getExtras().getInt("teamPoints");
        String team_category = intent.getExtras().getString("txtTeamMotoActualCategory");
        String flag_moto_actual = intent.getExtras().getString("flagMotoActual");

        // Int to String
        String team_fundation_s = Integer.toString(team_fundation);
        // Position and points become plain strings here; only the cost gets thousands grouping
        // below.
        String team_position_s = Integer.toString(team_position);
        String team_points_s = Integer.toString(team_points);

        // The grouping separator comes from the default locale. For example, with comma grouping a
        // cost of 1500000 becomes "€ 1,500,000", and 0 becomes "€ 0".
        DecimalFormat formatter = new DecimalFormat("€ #,###,###");
        final String team_cost_s = formatter.format(team_cost);

        teamName.setText(team_name);
        baseTeam.setText(base_team);
        teamFundacion.setText(team_fundation_s);
        teamNeumaticos.setText(team_neumaticos);
        txtTeamMotoActualCategory.setText(team_category);
        teamCost.setText(team_cost_s);
        teamMotoActual.setText(team_moto_actual);
        // The ordinal mark makes a position of 3 display as "3º".
        teamPosition.setText(team_position_s + "º");
        teamPoints.setText(team_points_s);
        teamName2.setText(team_name);

        // The picture and flag extras are drawable resource names, not file paths; convertPathToId
        // maps each one to a resource id.
        imageTeamPicture.setImageResource(convertPathToId(image_team_picture));
        teamFlag.setImageResource(convertPathToId(team_flag));
        flagMotoActual.setImageResource(convertPathToId(flag_moto_actual));
    }

    /**
     * Looks up a drawable by name in the application's package via Resources.getIdentifier, which
     * returns 0 when no drawable has that name.
     */
    private int convertPathToId(String name) {
        Context context = AppController.getAppContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Background Async Task to Load all Team Riders
     * */
    class LoadTeamRiders extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so onPostExecute and onDestroy can dismiss it. It
            // cannot be cancelled, so it stays on screen until one of those runs.
            pDialog = new ProgressDialog(TeamDetailActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting team riders from url
         * */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Get data passed on item click
            Intent intent = getIntent();
            // The team id is sent as a string form parameter. If the extra is missing, getInt
            // yields 0 and the request asks for team "0".
            int id_team = intent.getExtras().getInt("id_team");
            String id_team_s = Integer.toString(id_team);
            params.add(new BasicNameValuePair("id_team", id_team_s));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.TAG_GET_TEAM_RIDERS, "POST", params);

            // Check your log cat for JSON reponse
            Log.d("Team riders: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 leaves both rider slots as the layout defines
                // them.
                if (success == 1) {
                    // riders found, here takes pilot1 and pilot2 team
                    team_riders = json.getJSONArray(TAG_TEAM_RIDERS);

                    // Only indices 0 and 1 are used. A third rider onward is read but ignored, and
                    // with a single rider the second slot is never touched.
                    for(int i = 0; i<team_riders.length(); i++){

                       JSONObject c = team_riders.getJSONObject(i);

                        // The values are copied into final locals so the Runnable can capture
                        // them. View changes must run on the UI thread, so they are posted rather
                        // than applied here.
                        if (i == 0) {
                            // pilot data
                            final String pilot1_team = c.getString(TAG_PILOT1_TEAM);
                            final String pilot1_team_flag = c.getString(TAG_PILOT1_TEAM_FLAG);
                            final String image_pilot_team1 = c.getString(TAG_IMAGE_PILOT_TEAM1);

                            // Update UI from Background Thread
                            runOnUiThread(new  Runnable() {
                                public void run() {
                                    pilotTeam1.setText(pilot1_team);
                                    imagePilotTeam1.setImageResource(convertPathToId(image_pilot_team1));
                                    pilot1TeamFlag.setImageResource(convertPathToId(pilot1_team_flag));
                                }
                            });

                        }

                        // This uses the same keys as the first rider, but reads them from the
                        // second array element.
                        if(i == 1) {

                            final String pilot2_team = c.getString(TAG_PILOT2_TEAM);
                            final String pilot2_team_flag = c.getString(TAG_PILOT2_TEAM_FLAG);
                            final String image_pilot_team2 = c.getString(TAG_IMAGE_PILOT_TEAM2);
                            // Update UI from Background Thread
                            runOnUiThread(new  Runnable() {
                                public void run() {
                                    pilotTeam2.setText(pilot2_team);
                                    imagePilotTeam2.setImageResource(convertPathToId(image_pilot_team2));
                                    pilot2TeamFlag.setImageResource(convertPathToId(pilot2_team_flag));
                                }
                            });
                        }



                    }

                }
            } catch (JSONException e) {
                // A missing key or wrong type stops the loop at that entry. Riders already posted
                // stay visible, and later ones are skipped.
                e.printStackTrace();
            }

            // The result value is unused; onPostExecute only needs to know that the work has
            // ended.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog first after getting all riders
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }

            });

        }

    }


    @Override
    public void onPause(){

        super.onPause();
    }

    @Override
    public  void onResume(){
        super.onResume();
        // The screen view is reported on every resume, not just on first creation, so returning to
        // this screen counts again.
        AppController.getInstance().trackScreenView("TEAM DETAIL Screen");
    }

    @Override
    public void onDestroy(){
        // This covers the case where the activity closes while LoadTeamRiders is still running. In
        // that case the dialog would otherwise outlive the window it was created for.
        super.onDestroy();
        // The riders may still be loading: their dialog goes with this screen.
        if (pDialog != null) pDialog.dismiss();
    }
}
