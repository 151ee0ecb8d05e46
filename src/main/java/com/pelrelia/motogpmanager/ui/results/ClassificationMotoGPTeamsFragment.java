/*
 * Loads the MotoGP team classification from the server and shows it in a RecyclerView. The
 * sequence matches the other classification screens: onCreateView starts LoadClassificationTeams
 * and sets up the list. The task shows a progress dialog the user cannot cancel, posts category
 * "motogp" to the team classification endpoint in the background, and builds ClassificationTeams
 * entries into items. When the task finishes, it attaches a ClassificationTeamsAdapter. items and
 * pDialog are shared by the fragment and the task; onDestroyView clears items and dismisses the
 * dialog if it is still up.
 */
package com.pelrelia.motogpmanager.ui.results;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.ClassificationTeamsAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.ClassificationTeams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationMotoGPTeamsFragment extends Fragment {

    /**
     * One parser for every request from this fragment.
     */
    JSONParser jParser = new JSONParser();

    /**
     * Filled off the UI thread, then shown through the adapter in the order of the server's
     * "teams" array.
     */
    List<ClassificationTeams> items = new ArrayList<>();

    /**
     * Last team array received; remains null unless the reply reports success.
     */
    JSONArray teams_classification = null;

    private ProgressDialog pDialog;

    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    /**
     * Keys of the reply; every team object must contain all of them, or parsing stops at that
     * team.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_PILOTS = "pilot_name_short";
    private static final String TAG_TEAM_PICTURE = "team_logo";
    private static final String TAG_TEAM_CATEGORY = "team_category";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final  String TAG_TEAM_FUNDATION = "team_foundation";
    private static final  String TAG_TEAM_POINTS = "team_points";
    private static final  String TAG_TEAM_NEUMATICOS = "team_tires";
    private static final  String TAG_TEAM_FLAG = "team_flag";
    private static final  String TAG_TEAM_MOTO_ACTUAL = "team_moto_actual";
    private static final  String TAG_FLAG_MOTO_ACTUAL = "team_moto_actual_flag";
    private static final  String TAG_BASE_TEAM = "team_base";
    private static final  String TAG_CLASS_TEAMS = "teams";
    private static final  String TAG_ID_TEAM = "id_team";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.classification_team_list, container, false);

        // Safe to start here although recycler is not yet set: onPreExecute runs now, but
        // onPostExecute is queued on the UI thread and runs only after this method returns.
        new LoadClassificationTeams().execute();

        recycler = (RecyclerView) rootView.findViewById(R.id.recicladorClassificationTeam);
        // The RecyclerView does not re-measure itself when rows are added or removed.
        recycler.setHasFixedSize(true);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return rootView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the shared rows when the view goes, and the notify keeps an existing adapter
        // consistent with the empty list.
        items.clear();
        // adapter is null until onPostExecute has run
        if (adapter != null) adapter.notifyDataSetChanged();
        // Handles leaving the screen before the request finishes, when the dialog would otherwise
        // stay open.
        if (pDialog != null) pDialog.dismiss();
    }

    class LoadClassificationTeams extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Needs an attached fragment; this holds because execute() calls onPreExecute directly
            // from onCreateView.
            String loading = getString(R.string.loading);
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(loading);
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled; it closes when the task finishes or the view goes.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            // Same endpoint as the Moto3 team screen; only this category value differs.
            String tag_category = "motogp";
            params.add(new BasicNameValuePair("category", tag_category));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CLASSIFICATION_TEAMS, "POST", params);

            Log.d("ClassTeams: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Other values leave items empty and the list blank.
                if (success == 1) {
                    // teams found
                    // Getting Array of teams
                    teams_classification = json.getJSONArray(TAG_CLASS_TEAMS);

                    // looping through All teams
                    for (int i = 0; i < teams_classification.length(); i++) {
                        JSONObject c = teams_classification.getJSONObject(i);
                        // Storing each json item in variable
                        String flagMotoActual = c.getString(TAG_FLAG_MOTO_ACTUAL);
                        String teamMotoActual = c.getString(TAG_TEAM_MOTO_ACTUAL);
                        String baseTeam = c.getString(TAG_BASE_TEAM);
                        String teamCategory = c.getString(TAG_TEAM_CATEGORY);
                        String teamFlag = c.getString(TAG_TEAM_FLAG);
                        String teamName = c.getString(TAG_TEAM_NAME);
                        String teamPicture= c.getString(TAG_TEAM_PICTURE);
                        String teamPilots = c.getString(TAG_TEAM_PILOTS);
                        int teamCost = c.getInt(TAG_TEAM_COST);
                        int teamFundation = c.getInt(TAG_TEAM_FUNDATION);
                        int teamPoints = c.getInt(TAG_TEAM_POINTS);
                        String teamTires = c.getString(TAG_TEAM_NEUMATICOS);
                        int id_team = c.getInt(TAG_ID_TEAM);
                        // Rank is assigned before filtering, so a skipped "no_team" entry leaves a
                        // gap: entries at index 0 and 2 show ranks 1 and 3.
                        int teamPosition = i + 1;


                         // Entries whose logo is "no_team" are left out of the list.
                         if (!teamPicture.equals("no_team")) {
                             // The values are passed in constructor order, not in the order they
                             // were read, so pair them by name when editing.
                             items.add(new ClassificationTeams(teamPilots, flagMotoActual, teamCategory, teamPosition, teamCost, baseTeam,
                                     teamName, teamFlag, teamPicture, teamTires, teamFundation, teamPoints, teamMotoActual, id_team));
                         }
                    }
                }
            } catch (JSONException e) {
                // On a bad or missing field the loop ends; teams parsed before it remain in items
                // and are displayed.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            pDialog.dismiss();
            // The dialog closes whatever happens; the return skips the UI update once the fragment
            // is detached and getActivity() may give nothing.
            if (!isAdded()) return;

            // updating UI on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each completed load builds a new adapter over the filled list.
                    adapter = new ClassificationTeamsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });

        }
    }
}
