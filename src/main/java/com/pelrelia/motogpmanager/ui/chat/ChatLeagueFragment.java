package com.pelrelia.motogpmanager.ui.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.ChatLeagueAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.ChatLeague;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat of the user's league (subligue_name of the stored user), hosted by MainActivity: lists
 * the messages, oldest first, and posts new ones under the user's name. Refresh by swipe or menu.
 */
public class ChatLeagueFragment extends Fragment {

    private static final String TAG = ChatLeagueFragment.class.getSimpleName();
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CHAT = "chat";
    private static final String TAG_USER_NAME = "user_name";
    private static final String TAG_MESSAGE_DATE = "message_date";
    private static final String TAG_MESSAGE = "message";

    JSONParser jParser = new JSONParser();
    List<ChatLeague> items = new ArrayList<>();
    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private EditText textMessage;

    public ChatLeagueFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_league, container, false);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.chat_league_title));

        recycler = (RecyclerView) v.findViewById(R.id.recyclerChatLeague);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is set once; each load replaces the contents of items.
        adapter = new ChatLeagueAdapter(items);
        recycler.setAdapter(adapter);

        new LoadChatLeague().execute();

        textMessage = (EditText) v.findViewById(R.id.etChatBoxChatLeague);
        ImageButton sendButton = (ImageButton) v.findViewById(R.id.btnSendChatLeague);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        mySwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshChatLeague);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                        new LoadChatLeague().execute();
                    }
                }
        );

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_league_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                Log.i(TAG, "Refresh menu item selected");
                mySwipeRefreshLayout.setRefreshing(true);
                new LoadChatLeague().execute();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the trimmed message under the stored user name to the user's league, then reloads the
     * chat. An empty message is not sent.
     */
    public void sendMessage() {
        final String message = textMessage.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        textMessage.setText("");

        HashMap<String, String> user = new SQLiteHandler(getActivity().getApplicationContext()).getUserDetails();
        final String user_name = user.get("name");
        final String subligue_name = user.get("subligue_name");
        final Activity activity = getActivity();

        //let's send this info to the background
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("subligue_name", subligue_name));
                params.add(new BasicNameValuePair("user_name", user_name));
                params.add(new BasicNameValuePair("message", message));
                jParser.makeHttpRequest(AppConfig.URL_POST_CHAT_LEAGUE, "POST", params);

                // Reload once the message is stored, if the chat is still on screen.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (isAdded()) {
                            new LoadChatLeague().execute();
                        }
                    }
                });
            }
        });
        networkThread.start();
    }

    /**
     * Background Async Task that loads the messages of the user's league.
     */
    class LoadChatLeague extends AsyncTask<String, String, List<ChatLeague>> {

        // Each load has its own dialog, so loads that overlap each dismiss theirs.
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected List<ChatLeague> doInBackground(String... args) {
            List<ChatLeague> loaded = new ArrayList<>();
            HashMap<String, String> user = new SQLiteHandler(AppController.getAppContext()).getUserDetails();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("subligue_name", user.get("subligue_name")));

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CHAT_LEAGUE, "POST", params);
            Log.d("Chat league: ", json.toString());

            try {
                // A non-1 success (no messages) leaves the list empty.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    JSONArray chat = json.getJSONArray(TAG_CHAT);
                    for (int i = 0; i < chat.length(); i++) {
                        JSONObject c = chat.getJSONObject(i);
                        loaded.add(new ChatLeague(c.getString(TAG_USER_NAME), c.getString(TAG_MESSAGE_DATE),
                                c.getString(TAG_MESSAGE)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return loaded;
        }

        /**
         * Shows the loaded messages, dismisses the dialog and ends a swipe or menu refresh.
         **/
        protected void onPostExecute(List<ChatLeague> loaded) {
            pDialog.dismiss();
            mySwipeRefreshLayout.setRefreshing(false);
            items.clear();
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
            if (loaded.isEmpty()) {
                Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.chat_league_no_messages), Toast.LENGTH_LONG).show();
            }
        }
    }
}
