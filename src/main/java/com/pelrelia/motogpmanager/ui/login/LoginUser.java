/*
 * Signs the user in and hands over to MainActivity. onCreate builds the SQLite handler and the
 * session, and jumps straight to MainActivity when the session flag is already set. Otherwise the
 * login button checks that both trimmed fields are non-empty and starts CheckLogin with email,
 * then password. CheckLogin shows a blocking dialog and posts the credentials on a worker thread.
 * Back on the UI thread, it either stores the returned user, sets the session flag and opens
 * MainActivity, or toasts the server's error message.
 */
package com.pelrelia.motogpmanager.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.helper.SessionManager;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.pelrelia.motogpmanager.ui.register.RegisterElegirSubliga;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: logs the user in with email and password, stores the user in SQLite and opens
 * MainActivity. A user already logged in goes straight to MainActivity.
 */
public class LoginUser extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginUser.class.getSimpleName();

    private EditText etEmail;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnLinkToRegister;
    /**
     * Created in CheckLogin.onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;

    JSONParser jParser = new JSONParser();

    /**
     * Keys of the login reply: success and error_msg sit at the top level, and the rest sit inside
     * the user object.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_ERROR_MSG = "error_msg";
    private static final String TAG_USER = "user";
    private static final String TAG_ID_USER = "id_user";
    private static final String TAG_NAME = "name";
    private static final String TAG_BUDGET = "budget";
    private static final String TAG_UID = "uid";
    private static final String TAG_PICTURE = "picture";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_SUBLIGUE_NAME = "subligue_name";
    private static final String TAG_ID_SUBLIGUE = "id_subligue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLinkToRegister = findViewById(R.id.btnLinkToRegister);

        // Both are built from the application context. db holds the stored user, and session holds
        // the logged-in flag that MainActivity.logoutUser clears.
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(this, MainActivity.class);
            // finish() does not stop onCreate, so the listeners below are still attached before
            // the activity closes.
            startActivity(intent);
            finish();
        }

        btnLogin.setOnClickListener(this);
        btnLinkToRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            // Both values are trimmed, so spaces around the password are dropped too, and a field
            // of only spaces counts as empty.
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Empty fields are refused before any request is made.
            if (!email.isEmpty() && !password.isEmpty()) {
                new CheckLogin().execute(email, password);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.login_details), Toast.LENGTH_LONG).show();
            }
        }
        if (v == btnLinkToRegister) {
            Intent i = new Intent(getApplicationContext(), RegisterElegirSubliga.class);
            startActivity(i);
            // Login is finished, so Back from the registration screen does not return here.
            finish();
        }
    }

    /**
     * Posts email and password to URL_LOGIN; on "success": 1 the user returned by the server
     * replaces the one stored in SQLite, with the budget as "€ #,###,###" text like the adapters
     * write it back.
     */
    class CheckLogin extends AsyncTask<String, String, JSONObject> {

        /**
         * The dialog cannot be cancelled, which keeps login from being tapped again while the
         * request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginUser.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * args[0] is the email and args[1] is the password, in the order onClick passes them.
         */
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", args[0]));
            params.add(new BasicNameValuePair("password", args[1]));
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_LOGIN, "POST", params);
            Log.d(TAG, "Login Response: " + json.toString());
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    JSONObject user = json.getJSONObject(TAG_USER);
                    // Example: a budget of 1500000 becomes "€ 1,500,000". The grouping sign
                    // follows the default locale, which is why PilotsMotoGPActivity strips both
                    // commas and dots when it reads the text back.
                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                    String budget = formatter.format(user.getInt(TAG_BUDGET));

                    // addUser always inserts and budget is UNIQUE, so the old user goes first.
                    db.deleteUsers();
                    db.addUser(user.getString(TAG_ID_USER), user.getString(TAG_NAME), budget,
                            user.getString(TAG_UID), user.getString(TAG_PICTURE), user.getString(TAG_EMAIL),
                            user.getString(TAG_SUBLIGUE_NAME), user.getString(TAG_ID_SUBLIGUE));
                    // The flag is set only after the user is stored, so a later launch that skips
                    // login finds the row MainActivity reads for its header.
                    session.setLogin(true);

                    Intent intent = new Intent(LoginUser.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other success value shows the server's error_msg. A reply without that
                    // key lands in the catch below.
                    Toast.makeText(getApplicationContext(), json.getString(TAG_ERROR_MSG), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A missing key leaves the user on this screen with the dialog gone and no
                // message. If a user field is missing, deleteUsers has already run, so the old
                // stored user is gone.
                e.printStackTrace();
            }
        }
    }
}
