/*
 * Fetches the MotoGP rider classification from the server and lists it in a RecyclerView.
 * onCreateView starts LoadClassificationPilots and prepares the list. The task shows a progress
 * dialog the user cannot cancel and posts the "motogp" category to the rider classification
 * endpoint off the UI thread. It converts each rider object in the reply into a
 * ClassificationPilots entry in items, and on completion wraps items in a
 * ClassificationPilotsAdapter. items and pDialog are shared by the fragment and the task, and
 * onDestroyView clears the list and closes any dialog still showing.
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

public class ClassificationMotoGPPilotsFragment extends Fragment {

    /**
     * Parser reused by each load this fragment starts.
     */
    JSONParser jParser = new JSONParser();

    /**
     * Written by the background task and read by the adapter, in the order of the server's
     * "pilots" array.
     */
    List<ClassificationPilots> items = new ArrayList<>();

    /**
     * Last rider array received; null until a reply reports success.
     */
    JSONArray pilots_classification = null;

    private ProgressDialog pDialog;

    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    /**
     * JSON keys of the reply; each rider object must hold all of them, as getString and getInt
     * throw when a key is missing.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PILOT_NAME = "pilot_name";
    private static final String TAG_PILOT_PICTURE = "picture";
    private static final String TAG_PILOT_TEAM = "team_name";
    private static final String TAG_PILOT_BIRTH_DATE = "birth_date";
    private static final String TAG_PILOT_BIRTH_PLACE = "birth_place";
    private static final String TAG_PILOT_WEIGHT = "weight";
    private static final String TAG_PILOT_HEIGHT = "height";
    private static final String TAG_PILOT_COST = "cost";
    private static final  String TAG_PILOT_FLAG= "flag";
    private static final  String TAG_PILOT_NUMBER = "number";
    private static final  String TAG_PILOT_CATEGORY = "category";
    private static final  String TAG_PILOT_MOTO = "moto";
    private static final  String TAG_PILOT_POINTS = "pilot_points";
    private static final  String TAG_CLASS_PILOTS = "pilots";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.classification_pilot_list, container, false);

        // Started before recycler is assigned; this is fine because onPostExecute only runs from
        // the UI thread's queue, after onCreateView has returned.
        new LoadClassificationPilots().execute();

        recycler = (RecyclerView) rootView.findViewById(R.id.recicladorClassificationPilot);
        recycler.setHasFixedSize(true);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return rootView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Drops the loaded riders with the view, and the notify keeps an existing adapter in step
        // with the now empty list.
        items.clear();
        // adapter is null until the first load finishes
        if (adapter != null) adapter.notifyDataSetChanged();
        // Also covers a view destroyed mid-request, when onPostExecute has not yet dismissed the
        // dialog.
        if (pDialog != null) pDialog.dismiss();
    }

    class LoadClassificationPilots extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Read before the dialog is built; this needs the fragment attached, which is true
            // while execute() is being called from onCreateView.
            String loading = getString(R.string.loading);
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(loading);
            pDialog.setIndeterminate(false);
            // Only onPostExecute or onDestroyView can close the dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            // Selects the MotoGP class for the server query.
            String tag_category = "motogp";
            params.add(new BasicNameValuePair("category", tag_category));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CLASSIFICATION_PILOTS, "POST", params);

            Log.d("ClassTeams: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // On any other value no riders are added and the list stays empty.
                if (success == 1) {
                    // pilots found
                    // Getting Array of pilots
                    pilots_classification = json.getJSONArray(TAG_CLASS_PILOTS);

                    // looping through All pilots
                    for (int i = 0; i < pilots_classification.length(); i++) {
                        JSONObject c = pilots_classification.getJSONObject(i);
                        // Storing each json item in variable
                        String pilotName = c.getString(TAG_PILOT_NAME);
                        String pilotBirthDate = c.getString(TAG_PILOT_BIRTH_DATE);
                        String pilotBirthPlace = c.getString(TAG_PILOT_BIRTH_PLACE);
                        int pilotWeight = c.getInt(TAG_PILOT_WEIGHT);
                        int pilotHeight = c.getInt(TAG_PILOT_HEIGHT);
                        int pilotCost = c.getInt(TAG_PILOT_COST);
                        String pilotFlag = c.getString(TAG_PILOT_FLAG);
                        String pilotNumber = c.getString(TAG_PILOT_NUMBER);
                        String pilotCategory = c.getString(TAG_PILOT_CATEGORY);
                        String pilotMoto = c.getString(TAG_PILOT_MOTO);
                        String pilotTeam = c.getString(TAG_PILOT_TEAM);
                        String imagePilotPicture = c.getString(TAG_PILOT_PICTURE);
                        int pilotPoints = c.getInt(TAG_PILOT_POINTS);
                        // Rank is index plus one, counted before the "no_pilot" filter: with a
                        // placeholder at index 0, the first rider shown gets rank 2.
                        int pilotPosition = i + 1;

                        // Placeholder entries marked "no_pilot" in the picture field get no row.
                        if (!imagePilotPicture.equals("no_pilot")) {
                            // The argument order follows the ClassificationPilots constructor, not
                            // the order the values were read.
                            items.add(new ClassificationPilots(pilotName, pilotTeam, imagePilotPicture, pilotPoints, pilotPosition,
                                    pilotBirthDate, pilotBirthPlace, pilotWeight, pilotHeight, pilotCost, pilotFlag, pilotNumber, pilotCategory, pilotMoto));
                        }
                    }
                }
            } catch (JSONException e) {
                // Parsing stops at the first bad entry; riders already added are kept and shown.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            pDialog.dismiss();
            // Dismissing before this check closes the dialog even when the fragment was detached
            // mid-load; returning avoids calling getActivity() without an attached activity.
            if (!isAdded()) return;

            // updating UI on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new adapter wraps the same list that the background task filled.
                    adapter = new ClassificationPilotsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });

        }
    }
}
