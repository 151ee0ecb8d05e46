package com.pelrelia.motogpmanager.ui.calendar;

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
import com.pelrelia.motogpmanager.adapter.CalendarAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Calendar;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The season's Grand Prix list, loaded once from the server when the view is created; a row opens
 * GPCalendarDetailActivity (CalendarAdapter).
 */
public class CalendarFragment extends Fragment {

    JSONParser jParser = new JSONParser();

    List<Calendar> items = new ArrayList<>();

    JSONArray calendar = null;

    private ProgressDialog pDialog;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CALENDAR = "calendar";
    private static final String TAG_GRAND_PRIX_NAME = "grand_prix_name";
    private static final String TAG_CIRCUIT_NAME = "circuit_name";
    private static final String TAG_CIRCUIT_THEME = "circuit_theme";
    private static final String TAG_DATE = "date";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_FLAG = "flag";

    private RecyclerView.Adapter adapter;
    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;

    public CalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.calendar_screen_title));

        new LoadCalendar().execute();

        recycler = (RecyclerView) v.findViewById(R.id.recyclerCalendar);
        recycler.setHasFixedSize(true);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class LoadCalendar extends AsyncTask<String, String, String> {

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
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CALENDAR, "GET", params);

            Log.d("Calendar: ", json.toString());

            try {
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // The server sends the Grand Prix in date order
                    calendar = json.getJSONArray(TAG_CALENDAR);

                    for (int i = 0; i < calendar.length(); i++) {
                        JSONObject c = calendar.getJSONObject(i);

                        items.add(new Calendar(c.getString(TAG_GRAND_PRIX_NAME),
                                c.getString(TAG_CIRCUIT_NAME),
                                c.getString(TAG_CIRCUIT_THEME),
                                c.getString(TAG_DATE),
                                c.getString(TAG_COUNTRY),
                                c.getString(TAG_FLAG)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            adapter = new CalendarAdapter(items);
            recycler.setAdapter(adapter);
        }
    }
}
