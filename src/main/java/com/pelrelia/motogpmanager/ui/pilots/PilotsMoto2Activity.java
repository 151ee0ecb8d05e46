/*
 * Lists the Moto2 pilots fetched from the server in a RecyclerView, with the toolbar subtitle
 * showing a budget total. onCreate builds that total from two euro-formatted Intent extras, starts
 * LoadAllPilots, and sets up the RecyclerView. The task shows a blocking progress dialog on the UI
 * thread and downloads and parses the pilot array on a background thread into the shared items
 * list. It then dismisses the dialog and hands the list to a PilotsAdapter. pDialog is shared
 * between the task and onDestroy.
 */
package com.pelrelia.motogpmanager.ui.pilots;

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
import com.pelrelia.motogpmanager.adapter.PilotsAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Pilots;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PilotsMoto2Activity extends AppCompatActivity {

    /**
     * Filled by doInBackground on the worker thread and read by onPostExecute on the UI thread, so
     * it is read only after the fetch has ended.
     */
    List<Pilots> items = new ArrayList<>();

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();

    /**
     * Keys of the server's JSON reply; each must match a field the endpoint sends, or the
     * getString/getInt that uses it throws JSONException.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PILOTS = "pilots";
    private static final String TAG_PILOT_NAME = "pilot_name";
    private static final String TAG_TEAM = "team_name";
    private static final String TAG_PICTURE = "picture";
    private static final String TAG_FLAG = "flag";
    private static final String TAG_NUMBER = "number";
    private static final String TAG_COST = "cost";
    private static final String TAG_PILOT_POINTS = "pilot_points";

    JSONArray pilots = null;

    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pilot_list);
        setToolbar();
        // Starting the task before the RecyclerView is looked up still works: onPreExecute runs at
        // once, but onPostExecute arrives on the main thread only after onCreate has returned and
        // recycler is set.
        new LoadAllPilots().execute();

        recycler = (RecyclerView) findViewById(R.id.recicladorPilot);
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

        boolean flag;
        switch (item.getItemId())
        {
            case android.R.id.home:
                PilotsMoto2Activity.this.finish();
                flag=true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }
    private void setToolbar(){

        Intent i = getIntent();
        // Both extras must be present as strings; a missing one is null and the replace call below
        // throws.
        String user_budget = i.getExtras().getString("user_budget");
        String old_cost_pilot = i.getExtras().getString("old_cost_pilot");

        // An amount like "€ 1,500,000" becomes "€ 1500000" once commas and dots are removed, and
        // substring(2) then drops the euro sign and the space, leaving "1500000". Dots are removed
        // as well, so any decimal digits would merge into the integer.
        user_budget = user_budget.replace(",", "").replace(".", "").substring(2);
        old_cost_pilot = old_cost_pilot.replace(",", "").replace(".", "").substring(2);//.substring(2) to eliminate the € symbol

        // Removes any whitespace still left so parseInt sees digits only; any other character
        // makes it throw NumberFormatException.
        user_budget = user_budget.replace(" ","");
        old_cost_pilot = old_cost_pilot.replace(" ","");
        user_budget = user_budget.replaceAll("\\s+","");
        old_cost_pilot = old_cost_pilot.replaceAll("\\s+","");
        user_budget=user_budget.trim();
        old_cost_pilot=old_cost_pilot.trim();


        // Each amount must fit in an int, at most 2147483647, or parseInt throws; the sum below is
        // not range-checked and wraps if it exceeds that.
        int user_budget_i = Integer.parseInt(user_budget);
        int old_cost_pilot_i = Integer.parseInt(old_cost_pilot);
        // For example, "€ 2,000,000" and "€ 500,000" give 2000000 + 500000 = 2500000, shown as "€
        // 2,500,000" in the subtitle.
        int user_budget_total_i = user_budget_i + old_cost_pilot_i;
        DecimalFormat formatter =
                new DecimalFormat("€ #,###,###");

        String user_budget_total_s =  formatter.format(user_budget_total_i);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarPilotList);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();

        if(ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);//cambiar el icono del “home indicator” por el que queramos//
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.moto2_pilot);
            ab.setSubtitle(user_budget_total_s);

        }
    }

    class LoadAllPilots extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PilotsMoto2Activity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            // The dialog is not cancelable, so back cannot close it during loading; only
            // onPostExecute or onDestroy dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // With an empty parameter list this is a plain GET to the Moto2 pilots URL.
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_MOTO2_PILOTS, "GET", params);
            Log.d("All Pilots: ", json.toString());

            try {
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 leaves items empty, and the adapter then shows an
                // empty list.
                if (success == 1) {
                    pilots = json.getJSONArray(TAG_PILOTS);

                    for (int i = 0; i < pilots.length(); i++) {
                        JSONObject c = pilots.getJSONObject(i);

                        String name = c.getString(TAG_PILOT_NAME);
                        String team = c.getString(TAG_TEAM);
                        String picture = c.getString(TAG_PICTURE);
                        String flag = c.getString(TAG_FLAG);
                        String number = c.getString(TAG_NUMBER);
                        // getInt also accepts numeric strings; a non-numeric cost or points value
                        // throws JSONException.
                        int value = c.getInt(TAG_COST);
                        int pilot_points = c.getInt(TAG_PILOT_POINTS);

                        items.add(new Pilots(picture, name,team,flag,number,value,pilot_points));
                    }
                }
            } catch (JSONException e) {
                // A bad entry stops the loop there; pilots added before it stay in items and are
                // still displayed.
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {
                    // The adapter is built once with the finished list, so no change notifications
                    // are needed afterwards.
                    adapter = new PilotsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }
}
