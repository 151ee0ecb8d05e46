/*
 * Shows a list of news items fetched from the server each time the view is created. onCreateView
 * sets the action bar title and starts the inner LoadNews task. That task shows a blocking
 * progress dialog, downloads and parses the news JSON on a background thread into the shared items
 * list, and then, on the main thread, dismisses the dialog and attaches a NewsAdapter over items
 * to the recycler. The app's language resource decides whether Spanish or English text fills each
 * item, and onDestroyView dismisses the dialog if the view goes away during a load.
 */
package com.pelrelia.motogpmanager.ui.news;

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
import com.pelrelia.motogpmanager.adapter.NewsAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.News;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    /**
     * Keys of the server response: success must be 1, and news holds an array whose objects each
     * need all five text keys, or parsing stops at the first object that lacks one.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_NEWS = "news";
    private static final String TAG_TITLE_ESP = "title_esp";
    private static final String TAG_TITLE_ENG = "title_eng";
    private static final String TAG_DESCRIPTION_ESP = "description_esp";
    private static final String TAG_DESCRIPTION_ENG = "description_eng";
    private static final String TAG_DATE_NEWS = "date_news";

    JSONParser jParser = new JSONParser();
    /**
     * Written by doInBackground and read by the adapter in onPostExecute; AsyncTask runs the two
     * in that order, so the list is complete before the adapter is built over it.
     */
    List<News> items = new ArrayList<>();
    JSONArray news = null;
    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;
    private ProgressDialog pDialog;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.news_list, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.activity_item));

        //NEWS
        new LoadNews().execute();
        // The task is started before the recycler is looked up, but onPostExecute is posted to the
        // main thread and cannot run until onCreateView has returned, so recycler is set by then.
        recycler = (RecyclerView) v.findViewById(R.id.reciclador);
        recycler.setHasFixedSize(true);
        // Usar un administrador para LinearLayout
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is not cancelable, so dismissing it here keeps it from outliving the view
        // when a load is still running.
        if (pDialog != null) pDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().trackScreenView("ACTIVITY Screen");
    }

    /**
     * Background Async Task to Load all news by making HTTP Request
     */
    class LoadNews extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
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

        /**
         * getting All news from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_NEWS, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("News: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 adds nothing, and onPostExecute still sets an
                // adapter over the empty list.
                if (success == 1) {
                    // news found
                    // Getting Array of News
                    news = json.getJSONArray(TAG_NEWS);

                    // looping through All News
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);

                        // Storing each json item in variable
                        String title_esp = c.getString(TAG_TITLE_ESP);
                        String title_eng = c.getString(TAG_TITLE_ENG);
                        String description_esp = c.getString(TAG_DESCRIPTION_ESP);
                        String description_eng = c.getString(TAG_DESCRIPTION_ENG);
                        String date_news = c.getString(TAG_DATE_NEWS);

                        String idioma = AppController.getAppContext().getString(R.string.idioma);
                        // Read from the resources for each item: esp picks the Spanish title and
                        // description, eng and ita both pick the English ones, and any other value
                        // adds no item at all, leaving the list empty.
                        if (idioma.trim().equals("esp")) {
                            items.add(new News(title_esp, description_esp, date_news));
                        } else if (idioma.trim().equals("eng")) {
                            items.add(new News(title_eng, description_eng, date_news));
                        } else if (idioma.trim().equals("ita")) {
                            items.add(new News(title_eng, description_eng, date_news));
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing key or bad value in, say, the third object keeps the first two items
                // and skips the rest; the adapter is still set with those two.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all news
            pDialog.dismiss();
            // Once the fragment is detached, getActivity() returns null, so returning here avoids
            // calling runOnUiThread on it; the dialog is dismissed first either way.
            if (!isAdded()) return;
            // updating UI from Background Thread
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Set the adapter on the recycler
                    adapter = new NewsAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }

}
