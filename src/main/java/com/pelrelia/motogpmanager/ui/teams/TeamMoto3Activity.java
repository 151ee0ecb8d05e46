package com.pelrelia.motogpmanager.ui.teams;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.TeamsAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Teams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists Moto3 teams and shows the user's budget plus the current team's cost in the toolbar.
 */
public class TeamMoto3Activity extends AppCompatActivity {

    JSONParser jParser = new JSONParser();

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TEAMS = "teams";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_LOGO = "team_logo";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final String TAG_TEAM_PILOTS = "pilot_name";
    private static final String TAG_TEAM_POINTS = "team_points";

    // Progress Dialog
    private ProgressDialog pDialog;

    // Teams JSONArray
    JSONArray teams = null;

    // Creating RecyclerView
    private RecyclerView recycler;

    // Declaring Adapter For Recycler View
    private RecyclerView.Adapter adapter;

    // Creating Layout Manager
    private RecyclerView.LayoutManager lManager;

    /**
     * Filled on the background thread and handed to the adapter only after loading ends, so the
     * adapter never sees a list that is still changing.
     */
    List<Teams> items = new ArrayList<Teams>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_list);

        setToolbar();

        // Loading Teams JSON in Background Thread
        new LoadAllTeams().execute();

        recycler = (RecyclerView) findViewById(R.id.recicladorTeam);
        recycler.setHasFixedSize(true);

        // Creating Layout Manager
        lManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(lManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list may still be loading: its dialog goes with this screen.
        if (pDialog != null) pDialog.dismiss();
    }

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
        // Compute the total budget shown as the toolbar subtitle
        Intent intent = getIntent();
        // Both extras are required strings; a missing one makes the replace() calls below throw.
        String user_budget = intent.getExtras().getString("user_budget");
        String old_team_cost = intent.getExtras().getString("old_team_cost");
        // format the €.#####,## string to ####
        user_budget = user_budget.replace(",", "");
        user_budget = user_budget.replace(".", "");
        // substring(2) assumes a two-character prefix such as "€ ", so "€ 1,500,000" becomes
        // "1500000"; a shorter string throws.
        user_budget = user_budget.substring(2); // remove the €
        // format the €.#####,## string to ####
        old_team_cost = old_team_cost.replace(",", "");
        old_team_cost = old_team_cost.replace(".", "");
        old_team_cost = old_team_cost.substring(2);
        // remove whitespaces
        user_budget = user_budget.replace(" ", "");
        old_team_cost = old_team_cost.replace(" ", "");
        // remove whitespaces
        user_budget = user_budget.replaceAll("\\s+", "");
        old_team_cost = old_team_cost.replaceAll("\\s+", "");
        // trim whitespaces
        user_budget = user_budget.trim();
        old_team_cost = old_team_cost.trim();

        // Throws NumberFormatException if anything other than digits or a leading sign is left.
        int user_budget_i = Integer.parseInt(user_budget);
        int old_team_cost_i = Integer.parseInt(old_team_cost);
        // The int sum can overflow if the two values together go past 2,147,483,647.
        int user_budget_total_i = user_budget_i + old_team_cost_i;

        // Format Integer to string with thousands separators
        DecimalFormat formatter = new DecimalFormat("€ #,###,###");
        // For example 1500000 + 500000 shows as "€ 2,000,000", with separators that depend on the
        // locale.
        String user_budget_total_s = formatter.format(user_budget_total_i);

        // Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarTeamList);
        setSupportActionBar(myToolbar);

        // Get a support ActionBar corresponding to this toolbar
        android.support.v7.app.ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white); // set a custom icon for the default home button
            ab.setDisplayHomeAsUpEnabled(true); // show the up button
            ab.setTitle(R.string.moto3_team);
            ab.setSubtitle(user_budget_total_s); // your subtitle here
        }

    }

    /**
     * Background Async Task to Load all Moto3 Teams
     * */
    class LoadAllTeams extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TeamMoto3Activity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting All Moto3 Teams from url
         * */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_MOTO3_TEAMS, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Teams: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // If success is not 1, items stays empty and the list shows no rows.
                if (success == 1) {
                    // teams found
                    // Getting Array of teams
                    teams = json.getJSONArray(TAG_TEAMS);

                    // looping through All Teams
                    for (int i = 0; i < teams.length(); i++) {
                        JSONObject c = teams.getJSONObject(i);

                        // Storing each json item in variable
                        String team_name = c.getString(TAG_TEAM_NAME);
                        String team_logo = c.getString(TAG_TEAM_LOGO);
                        int team_cost = c.getInt(TAG_TEAM_COST);
                        String team_pilots = c.getString(TAG_TEAM_PILOTS);
                        int team_points = c.getInt(TAG_TEAM_POINTS);

                        // creating new Team
                        items.add(new Teams(team_name, team_logo, team_cost, team_pilots, team_points));
                    }

                }
            } catch (JSONException e) {
                // A bad entry stops the loop; teams added before it are still shown.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all Teams
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Creating Adapter object
                    adapter = new TeamsAdapter(items);

                    // Setting Adapter to RecyclerView
                    recycler.setAdapter(adapter);
                }
            });

        }

    }

}
