/*
 * Fetches the Moto3 team classification from the server and shows it as a scrolling list.
 * onCreateView inflates the layout, starts LoadClassificationTeams and sets up the RecyclerView.
 * The task shows a progress dialog the user cannot dismiss, then posts the category to the team
 * classification endpoint on a background thread. It turns each team object in the reply into a
 * ClassificationTeams entry in items, and finally hands items to a new ClassificationTeamsAdapter.
 * The fragment and its inner task share the items list and the pDialog field, and onDestroyView
 * empties the list and closes any open dialog.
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

public class ClassificationMoto3TeamsFragment extends Fragment{

    /**
     * One parser instance serves every request this fragment starts.
     */
    JSONParser jParser = new JSONParser();

    /**
     * Filled by doInBackground and then passed to the adapter in onPostExecute; rows keep the
     * order of the server's array.
     */
    List<ClassificationTeams> items = new ArrayList<>();

    /**
     * Holds the last "teams" array read from a reply, and stays null unless the reply reported
     * success.
     */
    JSONArray teams_classification = null;

    private ProgressDialog pDialog;

    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    /**
     * Keys read from the JSON reply; for example, TAG_TEAM_PILOTS reads the short rider names
     * stored under "pilot_name_short".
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

        // The task starts before the RecyclerView is looked up: execute runs onPreExecute at once,
        // but onPostExecute is posted to the UI thread, so it only runs after this method has
        // returned and recycler is set.
        new LoadClassificationTeams().execute();

        recycler = (RecyclerView) rootView.findViewById(R.id.recicladorClassificationTeam);
        // Lets the RecyclerView skip measuring itself again when its rows change.
        recycler.setHasFixedSize(true);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return rootView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Emptying the shared list and notifying the adapter stops stale rows staying bound while
        // the view is torn down.
        items.clear();
        // adapter is set only in onPostExecute
        if (adapter != null) adapter.notifyDataSetChanged();
        // Closes the dialog if the view goes away while the request is still running, because the
        // user cannot cancel it.
        if (pDialog != null) pDialog.dismiss();
    }

    class LoadClassificationTeams extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // getString needs an attached fragment, which holds here because onPreExecute runs
            // synchronously inside execute() from onCreateView.
            String loading = getString(R.string.loading);
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(loading);
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute or onDestroyView dismisses
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            // This value selects Moto3 results; the MotoGP team fragment sends the same request
            // with "motogp".
            String tag_category = "moto3";
            params.add(new BasicNameValuePair("category", tag_category));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CLASSIFICATION_TEAMS, "POST", params);

            Log.d("ClassTeams: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any other value leaves items empty, so the list shows no rows.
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
                        // Rank comes from the array index before filtering, so it follows the
                        // server's order: if index 1 is a "no_team" entry, the entries at 0 and 2
                        // are shown as 1 and 3.
                        int teamPosition = i + 1;


                        // Entries whose logo is "no_team" get no row, but they still take up a
                        // rank.
                        if (!teamPicture.equals("no_team")) {
                            // The constructor takes the values in its own order, not the order
                            // they were read above, so match arguments by name when changing
                            // fields.
                            items.add(new ClassificationTeams(teamPilots, flagMotoActual, teamCategory, teamPosition, teamCost, baseTeam,
                                    teamName, teamFlag, teamPicture, teamTires, teamFundation, teamPoints, teamMotoActual, id_team));
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing key or a wrong type ends the loop early; entries added before the
                // failing one stay in items and are still shown.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            pDialog.dismiss();
            // The dialog is dismissed first so it closes even after detaching; the early return
            // keeps getActivity() from being used when the fragment is no longer attached.
            if (!isAdded()) return;

            // updating UI on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter is built around the filled list each time a load completes.
                    adapter = new ClassificationTeamsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });

        }
    }
}
