/*
 * Lets the signed-in user post a new paddock topic. onCreate builds the toolbar with an up arrow
 * and wires the button to createTopic. createTopic reads the user name from the local SQLite user
 * details and the trimmed text from the field, and posts both on a new thread. It then returns to
 * the main thread to either close the screen or show an error toast. The up arrow simply finishes
 * the activity.
 */
package com.pelrelia.motogpmanager.ui.paddock;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateTopicActivity extends AppCompatActivity{

    JSONParser jParser = new JSONParser();
    private EditText editTextCreateTopic;
    private Button btnCreateTopic;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic);

        editTextCreateTopic = (EditText) findViewById(R.id.editTextCreateTopic);
        btnCreateTopic = (Button) findViewById(R.id.btnCreateTopic);

        setToolbar();

        btnCreateTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The post runs on its own thread, which closes the screen once the server has
                // stored the topic.
                createTopic();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        // The home id is the up arrow enabled in setToolbar; choosing it closes the screen without
        // posting anything.
        switch (item.getItemId()) {

            //respond to menu item selection
            case android.R.id.home: {
                this.finish();
                retValue = true;
            }
            break;

            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    private void setToolbar(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarCreateTopic);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar() can return null, in which case the up arrow and title are left
        // unset.
        if(ab != null){
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.created_topic));
        }
    }

    /**
     * Nothing is checked before sending: an empty field posts an empty topic, and each click
     * starts a separate thread, so two quick clicks send two requests.
     */
    public void createTopic(){
        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        final String user_name = user.get("name");
        final String topic = editTextCreateTopic.getText().toString().trim();

        //Let's send this info to the background
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_name", user_name));
                params.add(new BasicNameValuePair("topic", topic));

                final JSONObject json = jParser.makeHttpRequest(AppConfig.URL_POST_CREATE_TOPIC, "POST", params);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // optInt gives 0 when success is missing or not a number, so such a
                        // response counts as a failure.
                        if (json.optInt("success") == 1) {
                            finish();
                        } else {
                            Toast.makeText(AppController.getAppContext(), getString(R.string.edit_profile_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        // A topic the server did not store is shown as a failure and the screen stays open.
        networkThread.start();
    }
}
