package com.pelrelia.motogpmanager.ui.paddock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.PaddockAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Paddock;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists paddock topics from the server, with refresh by swipe or menu and a button to open
 * CreateTopicActivity.
 */
public class PaddockFragment extends Fragment {

    private static final String TAG = PaddockFragment.class.getSimpleName();
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PADDOCK = "paddock";
    private static final String TAG_ID_TOPIC = "id_topic";
    private static final String TAG_WHO_CREATED_TOPIC = "who_created_topic";
    private static final String TAG_TOPIC_DESCRIPTION = "topic_description";
    private static final String TAG_DATE_CREATED_TOPIC = "date_created_topic";
    private static final String TAG_TOTAL_MESSAGES = "total_messages";
    private static final String TAG_DATE_LAST_MESSAGE = "date_last_message";

    JSONParser jParser = new JSONParser();
    List<Paddock> items = new ArrayList<>();
    JSONArray paddock_topic = null;
    private FloatingActionButton fab;
    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;
    private ProgressDialog pDialog;
    private SwipeRefreshLayout mySwipeRefreshLayout;


    public PaddockFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_paddock, container, false);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.paddock));

        //PADDOCK
        new LoadTopics().execute();

        recycler = (RecyclerView) v.findViewById(R.id.recyclerPaddock);
        recycler.setHasFixedSize(true);
        // Usar un administrador para LinearLayout
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        mySwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshPaddock);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(TAG, "onRefresh called from SwipeRefreshLayout");

                        // This method performs the actual data-refresh operation.
                        // The method calls setRefreshing(false) when it's finished.
                        items.clear();
                        // set the adapter (none yet if no load has ended)
                        if (adapter != null) adapter.notifyDataSetChanged();
                        // Clearing and notifying empties the list while the reload runs.
                        new LoadTopics().execute();
                    }
                }
        );

        // A topic created from here does not show until the list is refreshed.
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
                startActivity(intent);            }
        });

        return v;
    }

    /**
     *  Initialize the contents of the Activity's standard options menu.  You
     *  should place your menu items in to <var>menu</var>.  For this method
     *  to be called, you must have first called {@link #setHasOptionsMenu}.  See
     *  {@link Activity#onCreateOptionsMenu(Menu) Activity.onCreateOptionsMenu}
     *  for more information.
     *
     *  This is an override of a call from the parent.
     *
     *  @param menu     The options menu in which you place your items.
     *  @param inflater inflater.
     *
     *  @see #setHasOptionsMenu
     *  @see #onPrepareOptionsMenu
     *  @see #onOptionsItemSelected
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.chat_league_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     *  This hook is called whenever an item in your options menu is selected.
     *  The default implementation simply returns false to have the normal
     *  processing happen (calling the item's Runnable or sending a message to
     *  its Handler as appropriate). You can use this method for any items
     *  for which you would like to do processing without those other
     *  facilities.
     *
     *  <p>Derived classes should call through to the base class for it to
     *  perform the default menu handling.
     *
     *  This is an override of a call from the parent.
     *
     *  @param item The menu item that was selected.
     *
     *  @return boolean Return false to allow normal menu processing to
     *          proceed, true to consume it here.
     *
     *  @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch(item.getItemId()) {
            /* Refresh swipe layout*/
            case R.id.menu_refresh:
                // Same sequence as a swipe, but the spinner has to be turned on by hand because no
                // swipe started it.
                Log.i(TAG, "Refresh menu item selected");

                // We make sure that the Swipe layout is displaying it's refreshing indicator
                mySwipeRefreshLayout.setRefreshing(true);

                // Empty items.
                items.clear();

                // Empty the list (no adapter yet if no load has ended).
                if (adapter != null) adapter.notifyDataSetChanged();

                // Load the topics again.
                new LoadTopics().execute();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // items outlives the view; each load replaces its rows when it ends.
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (pDialog != null) pDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().trackScreenView("PADDOCK Screen");
    }

    /**
     * Background Async Task to Load all topics by making HTTP Request
     */
    class LoadTopics extends AsyncTask<String, String, String> {

        // Taken on the UI thread, so the background thread can post to it after the user has left.
        private Activity activity;
        // Filled in the background and put into items on the UI thread when the load ends.
        private final List<Paddock> loaded = new ArrayList<>();

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity = getActivity();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting All topics from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_PADDOCK_TOPICS, "GET", params);
            // Check your log cat for JSON reponse
            Log.d("Topics: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // A non-1 success shows a toast; the toast has to be posted to the UI thread
                // because this runs in the background.
                if (success == 1) {
                    // topics found
                    // Getting Array of Topics
                    paddock_topic = json.getJSONArray(TAG_PADDOCK);

                    // looping through All Topics
                    for (int i = 0; i < paddock_topic.length(); i++) {
                        JSONObject c = paddock_topic.getJSONObject(i);

                        // Storing each json item in variable
                        int id_topic = c.getInt(TAG_ID_TOPIC);
                        String whoCreatedTopic = c.getString(TAG_WHO_CREATED_TOPIC);
                        String descriptionTopic = c.getString(TAG_TOPIC_DESCRIPTION);
                        String dateCreatedTopic = c.getString(TAG_DATE_CREATED_TOPIC);
                        String total_messages = c.getString(TAG_TOTAL_MESSAGES);
                        String date_last_message = c.getString(TAG_DATE_LAST_MESSAGE);

                        loaded.add(new Paddock(id_topic, whoCreatedTopic, descriptionTopic, dateCreatedTopic, total_messages, date_last_message));
                    }
                } else {
                    // no topics found; the toast must be shown from the UI thread
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AppController.getAppContext(), "No topics yet!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all topics
            pDialog.dismiss();
            if (!isAdded()) return;
            // updating UI from Background Thread
            getActivity().runOnUiThread(new Runnable() {
                // Stops the swipe spinner and swaps in a new adapter over the loaded items.
                public void run() {
                    // Set the adapter on the recycler
                    mySwipeRefreshLayout.setRefreshing(false);
                    items.clear();
                    items.addAll(loaded);
                    adapter = new PaddockAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }
}
