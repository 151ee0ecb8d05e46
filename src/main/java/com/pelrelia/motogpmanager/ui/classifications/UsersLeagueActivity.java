/*
 * Lists the members of one sub-league, ranked in the order the server returns them. The league
 * name and points come from the launching Intent extras. setToolbar shows them in the action bar,
 * while LoadMySubligue posts the name to the sub-league endpoint, builds UsersLeague rows off the
 * main thread and binds them to a vertical list in onPostExecute. The Up button closes the screen.
 */
package com.pelrelia.motogpmanager.ui.classifications;

import android.app.ProgressDialog;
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
import com.pelrelia.motogpmanager.adapter.UsersLeagueAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.UsersLeague;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersLeagueActivity extends AppCompatActivity {

    private RecyclerView.LayoutManager lManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView recycler;

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    /**
     * Filled in doInBackground and read only in onPostExecute, when the adapter is created.
     */
    List<UsersLeague> items = new ArrayList<UsersLeague>();
    JSONArray usersLeague = null;

    private static final String TAG_SUCCESS = "success";

    // JSON Node names
    private static final String TAG_MYSUBLIGUE = "mysubligue";
    private static final String TAG_NAME = "name";
    private static final String TAG_POINTS = "points";
    private static final String TAG_PICTURE = "user_picture";
    private static final String TAG_NATIONALITY = "nationality";
    private static final String TAG_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_users_league);

        // INSTANTIATE THE TOOLBAR
        setToolbar();

        // Started before recycler is set up below; this works because onPostExecute runs on the
        // main thread only after onCreate returns.
        new LoadMySubligue().execute();

        recycler = (RecyclerView) findViewById(R.id.recyclerUsersLeague);
        // Item changes do not alter the list's own size, so RecyclerView can skip re-measuring
        // itself.
        recycler.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(lManager);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up arrow closes this activity, returning to the screen that launched it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void setToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarUsersLeague);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {

            // Requires "user_league_name" and "user_league_points" extras; for example, 120 points
            // gives the subtitle "120 PTS".
            String league_name = getIntent().getExtras().getString("user_league_name");

            int league_points_i = getIntent().getExtras().getInt("user_league_points");
            String league_points_s = Integer.toString(league_points_i);

            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(league_name);
            ab.setSubtitle(league_points_s + " PTS");

        }
    }


    class LoadMySubligue extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(UsersLeagueActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The same extra used for the toolbar title, sent as the "subligue_name" POST
            // parameter.
            String subligue_name = getIntent().getExtras().getString("user_league_name");
            params.add(new BasicNameValuePair("subligue_name", subligue_name));

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_MY_SUBLIGUE, "POST",
                    params);

            // Check log cat for JSON reponse
            Log.d("Users League: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 leaves items empty and the list blank.
                if (success == 1) {
                    // items found
                    // Getting Array of Items
                    usersLeague = json.getJSONArray(TAG_MYSUBLIGUE);

                    // looping through all items according to the json object returned

                    for (int i = 0; i < usersLeague.length(); i++) {

                        JSONObject c = usersLeague.getJSONObject(i);

                        String name = c.getString(TAG_NAME);
                        String email = c.getString(TAG_EMAIL);
                        String picture = c.getString(TAG_PICTURE);
                        int points = c.getInt(TAG_POINTS);
                        String nationality = c.getString(TAG_NATIONALITY);
                        // Rank is 1-based and taken from array order, so the server's ordering
                        // decides positions; the first entry is position 1.
                        int positionUsersLeague = i+1;

                        items.add(new UsersLeague(name,
                                points,
                                picture,
                                positionUsersLeague,
                                email,
                                nationality));

                    }
                }

            } catch (JSONException e) {
                // A malformed entry stops parsing, and rows added before it still show.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {

            // Dismissed before binding, so the dialog opened in onPreExecute closes once the load
            // ends.
            pDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {
                    /**
                     * Updating parsed JSON data into RecyclerView
                     * */
                    adapter = new UsersLeagueAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });

        }
    }
}
