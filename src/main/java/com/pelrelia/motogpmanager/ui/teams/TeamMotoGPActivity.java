/*
 * Shows a list of MotoGP teams loaded from a server, with a budget figure in the toolbar subtitle.
 * onCreate sets the layout, builds the toolbar from two money strings in the launching Intent,
 * starts LoadAllTeams, then wires up the RecyclerView. The task shows a blocking progress dialog,
 * fetches and parses the team JSON on a background thread into the shared items list, and then
 * attaches a TeamsAdapter over that list on the UI thread. The pDialog field is shared with
 * onDestroy, which dismisses it if the screen closes first.
 */
package com.pelrelia.motogpmanager.ui.teams;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

public class TeamMotoGPActivity extends AppCompatActivity {

    /**
     * Keys read from each server response and team object; TAG_TEAM_PILOTS maps to "pilot_name".
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TEAMS = "teams";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_LOGO = "team_logo";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final String TAG_TEAM_PILOTS = "pilot_name";
    private static final String TAG_TEAM_POINTS = "team_points";

    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    JSONParser jParser = new JSONParser();
    /**
     * Appended to by the background thread and handed to the adapter only after the task has
     * finished, so the two never touch it at the same time.
     */
    List<Teams> items = new ArrayList<>();

    private ProgressDialog pDialog;

    JSONArray teams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.team_list);

        setToolbar();

        // The task starts before recycler is looked up. This works because onPostExecute runs on
        // the main thread only after onCreate has returned, by which time recycler is set.
        new LoadAllTeams().execute();

        recycler = (RecyclerView) findViewById(R.id.recicladorTeam);
        recycler.setHasFixedSize(true);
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
            // The toolbar's up arrow, enabled in setToolbar, closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setToolbar() {
        Intent intent = getIntent();
        // Both extras are required: a missing one makes a later replace call throw, and the same
        // happens if getExtras() returns null.
        String user_budget = intent.getExtras().getString("user_budget");
        String old_team_cost = intent.getExtras().getString("old_team_cost");
        // The commas and dots are removed, then substring(2) drops the first two characters. For
        // example, "€ 1.500.000" becomes "€ 1500000" and then "1500000". Any non-digit left after
        // the whitespace steps makes parseInt throw.
        user_budget = user_budget.replace(",", "").replace(".", "").substring(2);
        old_team_cost = old_team_cost.replace(",", "").replace(".", "").substring(2);
        user_budget = user_budget.replace(" ", "");
        old_team_cost = old_team_cost.replace(" ", "");
        user_budget = user_budget.replaceAll("\\s+", "");
        old_team_cost = old_team_cost.replaceAll("\\s+", "");
        user_budget = user_budget.trim();
        old_team_cost = old_team_cost.trim();
        int user_budget_i = Integer.parseInt(user_budget);
        int old_team_cost_i = Integer.parseInt(old_team_cost);
        // The old team's cost is added back to the budget. For example, 1500000 + 800000 =
        // 2300000.
        int user_budget_total_i =  user_budget_i + old_team_cost_i;

        // The € prefix is literal text. 2300000 is shown as "€ 2,300,000", using the grouping
        // symbol of the default locale.
        DecimalFormat formatter = new DecimalFormat("€ #,###,###");
        String user_budget_total_s = formatter.format(user_budget_total_i);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarTeamList);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.motogp_team);
            ab.setSubtitle(user_budget_total_s);
        }
    }

    /**
     * Background Async Task to load all teams by making HTTP Request
     */
    class LoadAllTeams extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TeamMotoGPActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed while loading, so the list stays blocked until
            // onPostExecute or onDestroy dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all teams from url
         */
        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_MOTOGP_TEAMS, "GET", params);

            // Check your log cat for JSON response
            Log.d("All Teams: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // The list is filled only when success is 1. Any other value leaves items empty,
                // but the adapter is still attached and shows nothing.
                if (success == 1) {
                    // teams found
                    // Getting Array of Teams
                    teams = json.getJSONArray(TAG_TEAMS);

                    // looping through all teams
                    for (int i = 0; i < teams.length(); i++) {
                        JSONObject c = teams.getJSONObject(i);

                        // Storing each json item in variable
                        String team_name = c.getString(TAG_TEAM_NAME);
                        String team_logo = c.getString(TAG_TEAM_LOGO);
                        // getInt throws if team_cost or team_points is not numeric. That ends the
                        // loop in the catch, and the teams already added stay in items.
                        int team_cost = c.getInt(TAG_TEAM_COST);
                        String team_pilots = c.getString(TAG_TEAM_PILOTS);
                        int team_points = c.getInt(TAG_TEAM_POINTS);

                        items.add(new Teams(team_name, team_logo, team_cost, team_pilots, team_points));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result is never used, so file_url in onPostExecute is always null.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all teams
            pDialog.dismiss();
            // updating UI
            runOnUiThread(new Runnable() {
                // onPostExecute already runs on the UI thread, so this Runnable runs at once.
                @Override
                public void run() {
                    // Set adapter on the recycler
                    adapter = new TeamsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }

}
