package com.pelrelia.motogpmanager.ui.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.GPCalendarDetailAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.GPCalendarDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Grand Prix: its circuit from the extras CalendarAdapter sends, and its sessions from the
 * server, grouped under a header row for each day (GPCalendarDetailAdapter).
 */
public class GPCalendarDetailActivity extends AppCompatActivity {

    private RecyclerView.LayoutManager lManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView recycler;

    private TextView circuitName;
    private ImageView circuitImage;

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    List<GPCalendarDetail> items = new ArrayList<GPCalendarDetail>();
    JSONArray sessions = null;

    private static final String TAG_SUCCESS = "success";

    // JSON Node names
    private static final String TAG_SESSIONS = "sessions";
    private static final String TAG_DAY_SESSION = "day_session";
    private static final String TAG_TIME_SESSION = "time_session";
    private static final String TAG_CATEGORY_SESSION = "category_session";
    private static final String TAG_TYPE_SESSION = "type_session";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp_calendar_detail);

        setToolbar();

        circuitName = (TextView) findViewById(R.id.circuitName);
        circuitImage = (ImageView) findViewById(R.id.circuitImage);

        circuitName.setText(getIntent().getExtras().getString("circuit_name"));
        circuitImage.setImageResource(pathToId(getIntent().getExtras().getString("grand_prix_theme")));

        new LoadSessions().execute();

        recycler = (RecyclerView) findViewById(R.id.recyclerGPCalendarDetail);
        recycler.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(lManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarGPCalendarDetail);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getIntent().getExtras().getString("grand_prix_name"));
        }
    }

    /**
     * Turns a drawable name (the circuit layout) into its resource id; 0 leaves the image empty.
     */
    private static int pathToId(String nombre) {
        Context context = AppController.getAppContext();
        return context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
    }

    /**
     * Fetches the sessions of the "grand_prix_name" extra, in order, and puts a header item (shown
     * with its day only) before the first session of each day.
     */
    class LoadSessions extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(GPCalendarDetailActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("grand_prix_name",
                    getIntent().getExtras().getString("grand_prix_name")));

            JSONObject json = jParser.makeHttpRequest(AppConfig.TAG_GET_GP_CALENDAR_DETAIL, "POST",
                    params);

            Log.d("GP Calendar Detail: ", json.toString());

            try {
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    sessions = json.getJSONArray(TAG_SESSIONS);

                    String day = null;
                    for (int i = 0; i < sessions.length(); i++) {

                        JSONObject c = sessions.getJSONObject(i);

                        String day_session = c.getString(TAG_DAY_SESSION);

                        // A new day starts: its header row goes first
                        if (!day_session.equals(day)) {
                            day = day_session;
                            items.add(new GPCalendarDetail("", "", "", day_session));
                        }

                        items.add(new GPCalendarDetail(c.getString(TAG_TIME_SESSION),
                                c.getString(TAG_CATEGORY_SESSION),
                                c.getString(TAG_TYPE_SESSION),
                                day_session));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            adapter = new GPCalendarDetailAdapter(items);
            recycler.setAdapter(adapter);
        }
    }
}
