package com.pelrelia.motogpmanager.ui.paddock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.PaddockTopicAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.PaddockTopic;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the messages of one paddock topic and lets the user post to it; needs the "topic_title"
 * and "id_topic" extras in the starting Intent.
 */
public class PaddockTopicActivity extends AppCompatActivity {

    private static final String TAG = PaddockTopicActivity.class.getSimpleName();
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TOPIC = "topic";
    private static final String TAG_ID_TOPIC = "id_topic";
    private static final String TAG_MESSAGE_DATE_TOPIC = "message_date_topic";
    private static final String TAG_MESSAGE_TOPIC = "message_topic";
    private static final String TAG_USER_NAME_TOPIC = "user_name_topic";

    private SQLiteHandler db;
    JSONParser jParser = new JSONParser();
    List<PaddockTopic> items = new ArrayList<>();
    JSONArray topics = null;
    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;
    private ProgressDialog pDialog;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private EditText textMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddock_topic);

        // set a custom toolbar
        setToolbar();

        new LoadPaddockTopic().execute();
        recycler = (RecyclerView) findViewById(R.id.recyclerPaddockTopic);
        recycler.setHasFixedSize(true);
        // Usar un administrador para LinearLayout
        lManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(lManager);

        textMessage = (EditText) findViewById(R.id.etChatBoxPaddockTopic);
        ImageButton myFab = (ImageButton) findViewById(R.id.fabPaddockTopic);
        myFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // sendMessage posts on its own thread while the reload starts at once, so the new
                // message may not appear until a later refresh.
                sendMessage();
                // The box is cleared after sendMessage has read the text, so this order has to
                // stay.
                textMessage.setText("");

                items.clear();
                if (adapter != null) adapter.notifyDataSetChanged();

                // Load the messages again
                new LoadPaddockTopic().execute();
            }
        });

        // The refresh handler empties the list while the messages reload.
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshPaddockTopic);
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
                        new LoadPaddockTopic().execute();
                    }
                }
        );

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_league_menu, menu);
        return true;
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate). You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p/>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.
     * <p/>
     * This is an override of a call from the parent.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {

            //respond to menu item selection
            case android.R.id.home: {
                this.finish();
                retValue = true;
            }
            break;

            /* Refresh swipe layout*/
            case R.id.menu_refresh:
                Log.i(TAG, "Refresh menu item selected");

                // We make sure that the Swipe layout is displaying it's refreshing indicator
                mySwipeRefreshLayout.setRefreshing(true);

                // Empty items.
                items.clear();

                // Empty the list (no adapter yet if no load has ended).
                if (adapter != null) adapter.notifyDataSetChanged();

                // Load the messages again.
                new LoadPaddockTopic().execute();

                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null) pDialog.dismiss();
    }

    private void setToolbar(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarPaddockTopic);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        if(ab != null){
            Intent intent = getIntent();
            // getExtras() must not be null here; an Intent with no extras fails before the title
            // is set.
            String topic_title = intent.getExtras().getString("topic_title");

            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(topic_title);
        }
    }

    /**
     * Posts the trimmed message under the stored user name to the topic given by the "id_topic"
     * extra, and ignores the response.
     */
    public void sendMessage() {

        db = new SQLiteHandler(getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();
        final String user_name = user.get("name");

        //Get the bundle for the id topic
        Intent intent = getIntent();
        // getInt returns 0 when "id_topic" is absent, so the message would be sent for topic 0.
        int id_topic = intent.getExtras().getInt("id_topic");
        final String id_topic_s = Integer.toString(id_topic);

        final String message_topic = textMessage.getText().toString().trim();

        //let's send this info to the background
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id_topic", id_topic_s));
                params.add(new BasicNameValuePair("user_name", user_name));
                params.add(new BasicNameValuePair("message", message_topic));

                jParser.makeHttpRequest(AppConfig.URL_POST_PADDOCK_TOPIC, "POST", params);
            }
        });
        networkThread.start();
    }

    /**
     * Background Async Task to Load all topics by making HTTP Request
     */
    class LoadPaddockTopic extends AsyncTask<String, String, String> {

        // Filled in the background and put into items on the UI thread when the load ends.
        private final List<PaddockTopic> loaded = new ArrayList<>();

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PaddockTopicActivity.this);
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

            // The topic id is read again on each load so every refresh asks for the same topic.
            Intent intent = getIntent();
            int id_topic = intent.getExtras().getInt("id_topic");
            String id_topic_s = Integer.toString(id_topic);
            params.add(new BasicNameValuePair("id_topic", id_topic_s));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_PADDOCK_TOPIC, "POST", params);
            // Check your log cat for JSON reponse
            Log.d("Id Topic: ", id_topic_s);
            Log.d("Topic: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // A non-1 success posts a "No messages yet!" toast and leaves the list empty.
                if (success == 1) {
                    // messages found
                    // Getting Array of Messages
                    topics = json.getJSONArray(TAG_TOPIC);

                    // looping through All Messages
                    for (int i = 0; i < topics.length(); i++) {
                        JSONObject c = topics.getJSONObject(i);

                        // Storing each json item in variable
                        int id_topic_i = c.getInt(TAG_ID_TOPIC);
                        String user_name_topic = c.getString(TAG_USER_NAME_TOPIC);
                        String date_message_topic = c.getString(TAG_MESSAGE_DATE_TOPIC);
                        String message_topic = c.getString(TAG_MESSAGE_TOPIC);

                        loaded.add(new PaddockTopic(id_topic_i, user_name_topic, date_message_topic, message_topic));
                    }
                } else {
                    // no messages found; the toast must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AppController.getAppContext(), "No messages yet!", Toast.LENGTH_LONG).show();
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
            // dismiss the dialog after getting all messages
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                // Also ends the refresh spinner started by a swipe or by the menu.
                public void run() {
                    // Set the adapter on the recycler
                    mySwipeRefreshLayout.setRefreshing(false);
                    items.clear();
                    items.addAll(loaded);
                    adapter = new PaddockTopicAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });
        }
    }

}
