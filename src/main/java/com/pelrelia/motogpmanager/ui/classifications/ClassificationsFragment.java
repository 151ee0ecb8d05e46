/*
 * Shows one of three server-built user classifications in a single RecyclerView and switches
 * between them with a TabLayout. onCreateView builds the tabs and the list, then starts a
 * LoadClassification task for the first tab and another one each time a tab is selected, passing
 * the tab position. Each task shows a blocking progress dialog and fetches one JSON response on a
 * background thread. It parses that response into data objects and returns a matching adapter,
 * which replaces the recycler's adapter on the UI thread. The fragment's pDialog, recycler and
 * jParser fields are shared with every task it starts.
 */
package com.pelrelia.motogpmanager.ui.classifications;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.ClassificationGeneralAdapter;
import com.pelrelia.motogpmanager.adapter.ClassificationLeaguesAdapter;
import com.pelrelia.motogpmanager.adapter.ClassificationRankingAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.ClassificationGeneral;
import com.pelrelia.motogpmanager.data.ClassificationLeagues;
import com.pelrelia.motogpmanager.data.ClassificationRanking;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users' classifications in three tabs: general (all users by total points), leagues (first
 * page, by the sum of their members' points) and ranking (points of the last GP). One list is
 * shown at a time; selecting a tab loads its list from the server. Positions follow the server's
 * order.
 */
public class ClassificationsFragment extends Fragment {

    /**
     * One parser instance serves every LoadClassification task started from this fragment.
     */
    JSONParser jParser = new JSONParser();

    /**
     * Assigned by each task in onPreExecute and dismissed by the same task in onPostExecute, so a
     * newer task overwrites the reference held here.
     */
    private ProgressDialog pDialog;

    /**
     * JSON keys read from the server responses; a response is parsed only when its "success" value
     * is 1.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_GENERAL = "general";
    private static final String TAG_LEAGUES = "leagues";
    private static final String TAG_RANKING = "ranking";
    private static final String TAG_NAME = "name";
    private static final String TAG_POINTS = "points";
    private static final String TAG_USER_PICTURE = "user_picture";
    private static final String TAG_SUBLIGUE_NAME = "subligue_name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_NATIONALITY = "nationality";
    private static final String TAG_LEAGUE_NAME = "league_name";
    private static final String TAG_LEAGUE_POINTS = "league_points";
    private static final String TAG_LEAGUE_ICON = "league_icon";
    private static final String TAG_LEAGUE_MEMBERS = "league_members";

    /**
     * These must match the order of the addTab calls in onCreateView, because tab.getPosition()
     * goes straight to the task's switch; reordering the tabs alone would load the wrong list
     * under each label.
     */
    private static final int TAB_GENERAL = 0;
    private static final int TAB_LEAGUES = 1;
    private static final int TAB_RANKING = 2;

    /**
     * Built once per view; the tasks only swap its adapter, never its layout manager.
     */
    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;

    public ClassificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_classifications, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.classifications_screen_title));

        recycler = (RecyclerView) v.findViewById(R.id.recyclerClassifications);
        // The vertical layout manager is set once here, so the three adapters that can replace
        // each other share the same layout.
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        TabLayout tabs = (TabLayout) v.findViewById(R.id.tabsClassifications);
        tabs.addTab(tabs.newTab().setText(R.string.classification_tab_general));
        tabs.addTab(tabs.newTab().setText(R.string.classification_tab_leagues));
        tabs.addTab(tabs.newTab().setText(R.string.classification_tab_ranking));
        // Only selection triggers a load; tapping the tab that is already selected calls
        // onTabReselected, which does nothing, so the list is not refreshed.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new task each time, since an AsyncTask instance can be executed only once; the
                // position arrives in doInBackground as tab[0].
                new LoadClassification().execute(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The first tab is selected from the start: load its list
        new LoadClassification().execute(TAB_GENERAL);

        return v;
    }

    /**
     * Loads the list of one tab and shows it in its adapter.
     */
    class LoadClassification extends AsyncTask<Integer, String, RecyclerView.Adapter> {

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it stays
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected RecyclerView.Adapter doInBackground(Integer... tab) {

            // All three requests are GETs without body parameters; the leagues request carries its
            // page offset in the URL instead.
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Any value other than TAB_LEAGUES or TAB_RANKING, TAB_GENERAL included, takes the
            // default branch and loads the general list.
            switch (tab[0]) {
                case TAB_LEAGUES: {
                    List<ClassificationLeagues> items = new ArrayList<>();
                    // offset 0: the first page
                    JSONObject json = jParser.makeHttpRequest(
                            AppConfig.URL_GET_CLASSIFICATION_LEAGUES + "0", "GET", params);
                    Log.d("Class Leagues: ", json.toString());
                    try {
                        // When success is not 1, items stays empty and an empty adapter is
                        // returned, which blanks the list.
                        if (json.getInt(TAG_SUCCESS) == 1) {
                            JSONArray leagues = json.getJSONArray(TAG_LEAGUES);
                            for (int i = 0; i < leagues.length(); i++) {
                                JSONObject c = leagues.getJSONObject(i);
                                // Rank comes from the array index: the third league (i = 2) gets
                                // 3. The value i + 1 is passed in two argument positions.
                                items.add(new ClassificationLeagues(c.getString(TAG_LEAGUE_NAME),
                                        c.getInt(TAG_LEAGUE_POINTS), c.getString(TAG_LEAGUE_ICON),
                                        i + 1, c.getInt(TAG_LEAGUE_MEMBERS), i + 1));
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed entry ends the loop, but the entries already parsed are kept
                        // and shown.
                        e.printStackTrace();
                    }
                    // The adapter is only created here; it reaches the view in onPostExecute, on
                    // the UI thread.
                    return new ClassificationLeaguesAdapter(items);
                }
                case TAB_RANKING: {
                    List<ClassificationRanking> items = new ArrayList<>();
                    JSONObject json = jParser.makeHttpRequest(
                            AppConfig.URL_GET_CLASSIFICATION_RANKING, "GET", params);
                    Log.d("Class Ranking: ", json.toString());
                    try {
                        if (json.getInt(TAG_SUCCESS) == 1) {
                            JSONArray ranking = json.getJSONArray(TAG_RANKING);
                            for (int i = 0; i < ranking.length(); i++) {
                                JSONObject c = ranking.getJSONObject(i);
                                // Same index-based rank as the leagues list, passed once here.
                                items.add(new ClassificationRanking(c.getString(TAG_NAME),
                                        c.getInt(TAG_POINTS), c.getString(TAG_USER_PICTURE), i + 1,
                                        c.getString(TAG_SUBLIGUE_NAME), c.getString(TAG_EMAIL),
                                        c.getString(TAG_NATIONALITY)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ClassificationRankingAdapter(items);
                }
                // The general list passes i + 1 twice, in the fourth and seventh argument
                // positions.
                default: {
                    List<ClassificationGeneral> items = new ArrayList<>();
                    JSONObject json = jParser.makeHttpRequest(
                            AppConfig.URL_GET_CLASSIFICATION_GENERAL, "GET", params);
                    Log.d("Class General: ", json.toString());
                    try {
                        if (json.getInt(TAG_SUCCESS) == 1) {
                            JSONArray general = json.getJSONArray(TAG_GENERAL);
                            for (int i = 0; i < general.length(); i++) {
                                JSONObject c = general.getJSONObject(i);
                                items.add(new ClassificationGeneral(c.getString(TAG_NAME),
                                        c.getInt(TAG_POINTS), c.getString(TAG_USER_PICTURE), i + 1,
                                        c.getString(TAG_SUBLIGUE_NAME), c.getString(TAG_EMAIL),
                                        i + 1, c.getString(TAG_NATIONALITY)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ClassificationGeneralAdapter(items);
                }
            }
        }

        @Override
        protected void onPostExecute(RecyclerView.Adapter adapter) {
            // The dialog is closed before the new adapter replaces whatever list the previous tab
            // showed.
            pDialog.dismiss();
            recycler.setAdapter(adapter);
        }
    }
}
