/*
 * Shows the leagues a new user can join. onCreate styles the toolbar, starts LoadAllSubligues, and
 * gives the RecyclerView a vertical layout manager; the adapter is attached only in onPostExecute,
 * after the background request has filled items. doInBackground writes the activity's items and
 * subligues fields off the UI thread. onPreExecute and onPostExecute show and dismiss the shared
 * pDialog on the UI thread. Both the Back key and the toolbar's up arrow close this screen and
 * start LoginUser.
 */
package com.pelrelia.motogpmanager.ui.register;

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
import com.pelrelia.motogpmanager.adapter.LeaguesAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Leagues;
import com.pelrelia.motogpmanager.ui.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of the registration: the open leagues to join. A tap on a league (LeaguesAdapter)
 * opens RegisterUser with its "subligue_name".
 */
public class RegisterElegirSubliga extends AppCompatActivity {

    /**
     * Filled by LoadAllSubligues.doInBackground and passed to LeaguesAdapter in onPostExecute. The
     * list starts empty, so a failed or unsuccessful answer shows an empty list.
     */
    List<Leagues> items = new ArrayList<>();

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();

    /**
     * The keys read from the answer. "success" must be 1 before "subligues" is read, and each
     * league object needs the four keys below it.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_SUBLIGUES = "subligues";
    private static final String TAG_NAME = "name";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_ICON = "icon";
    private static final String TAG_MEMBERS = "members";

    /**
     * Holds the raw array of the last successful answer; it is null until then.
     */
    JSONArray subligues = null;

    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_elegir_subliga);
        setToolbar();
        // The task starts before recycler is assigned. This works because onPostExecute is
        // delivered through the main thread's queue, so it runs only after onCreate has returned.
        new LoadAllSubligues().execute();

        recycler = (RecyclerView) findViewById(R.id.recyclerSubligues);
        recycler.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(lManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;
        // android.R.id.home is the up arrow enabled in setToolbar. It is sent to onBackPressed, so
        // the arrow and the Back key both return to LoginUser; every other item goes to the
        // superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                flag=true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    public void onBackPressed() {
        // LoginUser finished itself when it opened this screen, so Back goes to it explicitly.
        finish();
        Intent intent = new Intent(this, LoginUser.class);
        startActivity(intent);
    }

    private void setToolbar(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarElegirSubliga);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();

        // The toolbar is titled and given its white arrow only when an action bar is present.
        if(ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.choose_league);
        }
    }

    /**
     * Fetches the leagues without password off the UI thread; icons are file names under
     * AppConfig.TAG_SUBLIGUE_ICON.
     */
    class LoadAllSubligues extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it,
            // whatever the request's outcome.
            pDialog = new ProgressDialog(RegisterElegirSubliga.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // This is a GET request with an empty parameter list, so the server receives no query
            // values.
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_ALL_SUBLIGUES_NO_PASSWORD, "GET", params);
            Log.d("All Subligues: ", json.toString());

            try {
                // If "success" is missing, getInt throws and the catch below leaves items empty.
                // Any value other than 1 adds nothing either.
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    subligues = json.getJSONArray(TAG_SUBLIGUES);

                    for (int i = 0; i < subligues.length(); i++) {
                        JSONObject c = subligues.getJSONObject(i);

                        String name = c.getString(TAG_NAME);
                        String created_at = c.getString(TAG_CREATED_AT);
                        // The stored icon is AppConfig.TAG_SUBLIGUE_ICON with the answer's file
                        // name appended. No separator is inserted between them.
                        String icon = AppConfig.TAG_SUBLIGUE_ICON + c.getString(TAG_ICON);
                        int members = c.getInt(TAG_MEMBERS);

                        // Leagues are added in the order the server sent them, which is the order
                        // LeaguesAdapter shows.
                        items.add(new Leagues(name, created_at, icon, members));
                    }
                }
            } catch (JSONException e) {
                // A JSONException part way through the array keeps the leagues already added
                // before it, so the list can be partial.
                e.printStackTrace();
            }

            // The result is unused: onPostExecute ignores its argument.
            return null;
        }

        protected void onPostExecute(String file_url) {
            // This runs on the UI thread, so the dialog can be dismissed and the adapter attached
            // safely here, after all background writes to items are done.
            pDialog.dismiss();
            adapter = new LeaguesAdapter(items);
            recycler.setAdapter(adapter);
        }
    }
}
