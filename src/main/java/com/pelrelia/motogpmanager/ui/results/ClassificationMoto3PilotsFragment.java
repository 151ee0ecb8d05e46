/*
 * Shows the Moto3 rider standings as a scrolling list built from a server response. onCreateView
 * inflates the layout, starts a LoadClassificationPilots task and prepares the RecyclerView. The
 * task shows a progress dialog and posts the category on a background thread. It appends one
 * ClassificationPilots per returned rider to the shared items list, then wraps that list in a new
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
import com.pelrelia.motogpmanager.adapter.ClassificationPilotsAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.ClassificationPilots;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationMoto3PilotsFragment extends Fragment {

    JSONParser jParser = new JSONParser();

    /**
     * Rows for the list: appended on the background thread, read through the adapter on the UI
     * thread, emptied by onDestroyView.
     */
    List<ClassificationPilots> items = new ArrayList<>();

    JSONArray pilots_classification = null;

    private ProgressDialog pDialog;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CLASS_PILOTS = "pilots";
    private static final String TAG_PILOT_NAME = "pilot_name";
    private static final String TAG_PILOT_CATEGORY = "category";
    private static final String TAG_PILOT_NUMBER = "number";
    private static final String TAG_PILOT_FLAG = "flag";
    private static final String TAG_PILOT_POINTS = "pilot_points";
    private static final String TAG_PILOT_PICTURE = "picture";
    private static final String TAG_PILOT_HEIGHT = "height";
    private static final String TAG_PILOT_WEIGHT = "weight";
    private static final String TAG_PILOT_COST = "cost";
    private static final String TAG_PILOT_BIRTH_DATE = "birth_date";
    private static final String TAG_PILOT_BIRTH_PLACE = "birth_place";
    private static final String TAG_PILOT_TEAM = "team_name";
    private static final String TAG_PILOT_MOTO = "moto";

    private RecyclerView.Adapter adapter;
    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;

    public ClassificationMoto3PilotsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.classification_pilot_list, container, false);

        // execute() calls onPreExecute synchronously, so the dialog is shown during this method;
        // onPostExecute is queued on the UI thread and runs only after this method has returned,
        // when recycler is set.
        new LoadClassificationPilots().execute();

        recycler = (RecyclerView) v.findViewById(R.id.recicladorClassificationPilot);
        // The view's size does not depend on its contents, so row changes skip a full layout pass.
        recycler.setHasFixedSize(true);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // doInBackground appends without clearing, so this is what keeps a view recreated later
        // from listing riders twice.
        items.clear();
        // The adapter only exists once the loading task has finished
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pDialog != null) pDialog.dismiss();
    }

    class LoadClassificationPilots extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Fetched before the dialog is built; it needs the fragment attached, which holds
            // while onCreateView is running.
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

            // Check for success tag
            int success;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Sent as the "category" POST field to the URL the Moto2 rider list also uses; the
            // server picks the standings from it.
            String tag_category = "moto3";
            params.add(new BasicNameValuePair("category", tag_category));

            // getting the pilots classification by making HTTP request
            JSONObject json = jParser.makeHttpRequest(
                    AppConfig.URL_GET_CLASSIFICATION_PILOTS, "POST", params);

            // check your log for json response
            Log.d("ClassTeams: ", json.toString());

            try {
                // A missing or non-numeric "success" lands in the catch; anything other than 1
                // adds no riders, and the adapter is still built afterwards.
                success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // pilots found
                    // Getting Array of Pilots
                    pilots_classification = json.getJSONArray(TAG_CLASS_PILOTS);

                    // looping through All Pilots
                    for (int i = 0; i < pilots_classification.length(); i++) {
                        // Each read below throws JSONException if its key is absent, and getInt
                        // also for non-numeric text; the catch then stops the loop, so riders
                        // before the bad entry are kept.
                        JSONObject c = pilots_classification.getJSONObject(i);

                        // Storing each json item in variable
                        String pilot_name = c.getString(TAG_PILOT_NAME);
                        String pilot_birth_date = c.getString(TAG_PILOT_BIRTH_DATE);
                        String pilot_birth_place = c.getString(TAG_PILOT_BIRTH_PLACE);
                        int pilot_weight = c.getInt(TAG_PILOT_WEIGHT);
                        int pilot_height = c.getInt(TAG_PILOT_HEIGHT);
                        int pilot_cost = c.getInt(TAG_PILOT_COST);
                        String pilot_flag = c.getString(TAG_PILOT_FLAG);
                        String pilot_number = c.getString(TAG_PILOT_NUMBER);
                        String pilot_category = c.getString(TAG_PILOT_CATEGORY);
                        String pilot_moto = c.getString(TAG_PILOT_MOTO);
                        String pilot_team_name = c.getString(TAG_PILOT_TEAM);
                        String pilot_picture = c.getString(TAG_PILOT_PICTURE);
                        int pilot_points = c.getInt(TAG_PILOT_POINTS);

                        // Position is index plus one, counted before the filter: with four entries
                        // where the third is "no_pilot", the list shows positions 1, 2 and 4.
                        int position_pilot = i + 1;

                        if(!pilot_picture.equals("no_pilot")) {
                            items.add(new ClassificationPilots(pilot_name, pilot_team_name,
                                    pilot_picture, pilot_points, position_pilot, pilot_birth_date,
                                    pilot_birth_place, pilot_weight, pilot_height, pilot_cost,
                                    pilot_flag, pilot_number, pilot_category, pilot_moto));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The return value goes to onPostExecute, which ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all pilots
            pDialog.dismiss();
            // A fragment no longer added to its activity gets no adapter, so nothing is shown; the
            // dialog was closed just above.
            if (!isAdded()) return;
            // updating UI
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Already on the UI thread, so runOnUiThread runs this immediately; every
                    // finished load replaces the adapter.
                    adapter = new ClassificationPilotsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }
}
