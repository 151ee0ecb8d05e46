/*
 * Shows the Moto2 team standings as a scrolling list built from a server response. onCreateView
 * inflates the layout, starts a LoadClassificationTeams task and sets up the RecyclerView. The
 * task shows a progress dialog, then on a background thread empties and refills the shared items
 * list with one ClassificationTeamsMoto2 per returned team. It finally gives the list to a new
 * adapter. The list, the dialog and the adapter are fields shared by the lifecycle methods and the
 * task, and onDestroyView empties the list and closes the dialog when the view is destroyed.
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
import com.pelrelia.motogpmanager.adapter.ClassificationTeamsMoto2Adapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.ClassificationTeamsMoto2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationMoto2TeamsFragment extends Fragment {

    JSONParser jParser = new JSONParser();

    /**
     * Rows for the list; written on the background thread, handed to the adapter on the UI thread
     * and cleared by onDestroyView.
     */
    List<ClassificationTeamsMoto2> items = new ArrayList<>();

    JSONArray teams_classification = null;

    private ProgressDialog pDialog;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CLASS_TEAMS = "teams";
    private static final String TAG_TEAM_NAME = "team_name";
    private static final String TAG_TEAM_PILOTS = "pilot_name_short";
    private static final String TAG_ID_TEAM = "id_team";
    private static final String TAG_TEAM_CATEGORY = "team_category";
    private static final String TAG_TEAM_FLAG = "team_flag";
    private static final String TAG_TEAM_POINTS = "team_points";
    private static final String TAG_TEAM_PICTURE = "team_logo";
    private static final String TAG_FLAG_MOTO_ACTUAL = "team_moto_actual_flag";
    private static final String TAG_BASE_TEAM = "team_base";
    private static final String TAG_TEAM_COST = "team_cost";
    private static final String TAG_TEAM_FUNDATION = "team_foundation";
    private static final String TAG_TEAM_NEUMATICOS = "team_tires";
    private static final String TAG_TEAM_MOTO_ACTUAL = "team_moto_actual";

    private RecyclerView.Adapter adapter;
    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;

    public ClassificationMoto2TeamsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.classification_team_list, container, false);

        // onPreExecute runs inside this execute() call, so the dialog is up before the view is
        // returned; onPostExecute is posted to the UI thread afterwards, by which time recycler
        // has been assigned below.
        new LoadClassificationTeams().execute();

        recycler = (RecyclerView)v.findViewById(R.id.recicladorClassificationTeam);
        recycler.setHasFixedSize(true);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the rows of this view; the adapter, if one was built, is then told the data
        // changed.
        items.clear();
        // The adapter only exists once the loading task has finished
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pDialog != null) pDialog.dismiss();
    }

    class LoadClassificationTeams extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            String loading = getString(R.string.loading);
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(loading);
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; onPostExecute closes it, even when the
            // request or parsing failed, or onDestroyView when the view goes first.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Starting from an empty list means a repeated load replaces rows from an earlier run
            // instead of adding to them.
            items.clear();
            // Check for success tag
            int success;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String tag_category = "moto2";
            // The server selects the category of teams from this POST field.
            params.add(new BasicNameValuePair("category", tag_category));

            // getting the teams classification by making HTTP request
            JSONObject json = jParser.makeHttpRequest(
                    AppConfig.URL_GET_CLASSIFICATION_TEAMS, "POST", params);

            // check your log for json response
            Log.d("ClassTeams: ", json.toString());

            try {
                // A missing or non-numeric "success" goes to the catch; any value but 1 leaves the
                // list empty, and onPostExecute still sets an adapter over it.
                success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // teams found
                    // Getting Array of Teams
                    teams_classification = json.getJSONArray(TAG_CLASS_TEAMS);

                    // looping through All Teams
                    for (int i = 0; i < teams_classification.length(); i++) {
                        // The reads below throw JSONException on a missing key, and getInt also on
                        // a non-numeric value such as "abc"; the catch ends the loop there,
                        // keeping teams already added.
                        JSONObject c = teams_classification.getJSONObject(i);

                        // Storing each json item in variable
                        String team_flag_moto_actual = c.getString(TAG_FLAG_MOTO_ACTUAL);
                        String team_moto_actual = c.getString(TAG_TEAM_MOTO_ACTUAL);
                        String team_base = c.getString(TAG_BASE_TEAM);
                        String team_category = c.getString(TAG_TEAM_CATEGORY);
                        String team_flag = c.getString(TAG_TEAM_FLAG);
                        String teamName = c.getString(TAG_TEAM_NAME);
                        String imageTeamPicture = c.getString(TAG_TEAM_PICTURE);
                        String team_pilots = c.getString(TAG_TEAM_PILOTS);
                        int team_cost = c.getInt(TAG_TEAM_COST);
                        int team_foundation = c.getInt(TAG_TEAM_FUNDATION);
                        int team_points = c.getInt(TAG_TEAM_POINTS);
                        String team_neumaticos = c.getString(TAG_TEAM_NEUMATICOS);
                        int id_team = c.getInt(TAG_ID_TEAM);

                        // Rank is the array index plus one, taken before the "no_team" filter, so
                        // a skipped entry leaves a gap: skipping index 0 makes the first kept team
                        // position 2.
                        int position_team = i + 1;

                        if(!imageTeamPicture.equals("no_team")) {
                            items.add(new ClassificationTeamsMoto2(team_pilots,
                                    team_flag_moto_actual, team_category, position_team, team_cost,
                                    team_base, teamName, team_flag, imageTeamPicture,
                                    team_neumaticos, team_foundation, team_points,
                                    team_moto_actual, id_team));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing is returned; onPostExecute does not read its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all teams
            pDialog.dismiss();
            // When the fragment is no longer added to its activity, the result is not shown; the
            // dialog has already been closed above.
            if (!isAdded()) return;
            // updating UI
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs at once, as onPostExecute is already on the UI thread; a new adapter is
                    // created for every completed load.
                    adapter = new ClassificationTeamsMoto2Adapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }
}
