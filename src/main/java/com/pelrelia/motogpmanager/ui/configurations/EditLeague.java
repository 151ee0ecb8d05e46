/*
 * Lists the members of the user's league. The league name is read from the local SQLite user
 * record and used both as the toolbar title and as the POST parameter that fetches the members.
 * LoadMyLeague fills the shared items list on a background thread, then wraps it in a
 * MyLeagueAdapter on the UI thread. onCreate must read subligue_name before calling setToolbar and
 * before starting the task, because both use it.
 */
package com.pelrelia.motogpmanager.ui.configurations;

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
import com.pelrelia.motogpmanager.adapter.MyLeagueAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.MyLeague;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "My league": the members of the user's league ranked by points, in server order (rank = index
 * plus 1). A member opens PuntuacionActivity through MyLeagueAdapter.
 */
public class EditLeague extends AppCompatActivity {

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_SUBLIGUE = "subligue";
    private static final String TAG_NAME = "name";
    private static final String TAG_POINTS = "points";
    private static final String TAG_PICTURE = "user_picture";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_NATIONALITY = "nationality";

    private RecyclerView recycler;
    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    /**
     * Filled in doInBackground and handed to the adapter in onPostExecute; nothing clears it, so
     * each run of LoadMyLeague appends to what is already there.
     */
    List<MyLeague> items = new ArrayList<MyLeague>();
    private String subligue_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_league);

        // Read first, because setToolbar uses it as the title and LoadMyLeague sends it to the
        // server.
        subligue_name = new SQLiteHandler(getApplicationContext()).getUserDetails().get("subligue_name");

        setToolbar();

        recycler = (RecyclerView) findViewById(R.id.recyclerEditLeague);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        new LoadMyLeague().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarEditLeague);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        // The support action bar may be null, so the title and up arrow are set only when it
        // exists.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(subligue_name);
        }
    }

    /**
     * Fetches the members of the user's league, sent as "subligue_name".
     */
    class LoadMyLeague extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditLeague.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Sent as a POST form field under the same key as the local user record.
            params.add(new BasicNameValuePair("subligue_name", subligue_name));

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CLASSIFICATION_SUBLIGUE, "POST", params);
            Log.d("My league: ", json.toString());

            try {
                // With any success value other than 1, items stays empty and an empty list is
                // shown; a JSONException keeps the members parsed before it.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    JSONArray members = json.getJSONArray(TAG_SUBLIGUE);
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject c = members.getJSONObject(i);
                        // The rank is the array index, so the server sends members sorted by points.
                        items.add(new MyLeague(c.getString(TAG_NAME), c.getInt(TAG_POINTS), c.getString(TAG_PICTURE),
                                i + 1, c.getString(TAG_EMAIL), c.getString(TAG_NATIONALITY)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused; the data reaches onPostExecute through the items field.
            return null;
        }

        /**
         * Overrides AsyncTask.onPostExecute even without the annotation; its argument is always
         * the null returned above.
         */
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            recycler.setAdapter(new MyLeagueAdapter(items));
        }
    }
}
