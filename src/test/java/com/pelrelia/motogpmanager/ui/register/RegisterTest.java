/*
 * Robolectric tests of sign-up: choosing a league in RegisterElegirSubliga, filling in
 * RegisterUser, then logging in, with the outcome read back from the test game server's users
 * array. register() fills in and submits the form and runs the queued upload service by hand. It
 * then polls user() until the server holds the new email. The second test passes a picture to the
 * form through the activity-result path as a file URI and checks that the stored picture can be
 * fetched over HTTP. row() binds a new view holder instead of reading children that are laid out.
 */
package com.pelrelia.motogpmanager.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.ui.login.LoginUser;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    @Test
    public void newUserJoinsChosenLeagueAndLogsIn() throws Exception {
        RegisterElegirSubliga choose = Robolectric.buildActivity(RegisterElegirSubliga.class).setup().get();
        final RecyclerView leagues = (RecyclerView) choose.findViewById(R.id.recyclerSubligues);
        TestSupport.waitUntil(() -> leagues.getAdapter() != null);
        // Two leagues are listed, and the test uses the one at index 1.
        assertEquals(2, leagues.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = row(leagues, 1);
        assertEquals("Speed Kings", text(row, R.id.txt_subligue_name));
        assertEquals("2026-10-15", text(row, R.id.txt_created_at));
        // The members count is shown with a trailing space, and the expected text keeps it.
        assertEquals("2 ", text(row, R.id.txt_members));

        // The click queues a RegisterUser intent, and the test builds the form from that intent so
        // the chosen league carries over.
        row.itemView.performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        RegisterUser register = Robolectric.buildActivity(RegisterUser.class, intent).setup().get();
        JSONObject nina = register(register, "nina@example.com");
        // The stored user has the league chosen in the list and the flag name for the Spain entry
        // that register() selects.
        assertEquals("Speed Kings", nina.getString("subligue_name"));
        assertEquals("spain_flag", nina.getString("nationality"));

        Intent toLogin = shadowOf(register).getNextStartedActivity();
        LoginUser login = Robolectric.buildActivity(LoginUser.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("nina@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("nina12345");
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes itself after a successful sign-in, and the next activity it started must
        // be MainActivity.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureThatTheMediaStoreCannotNameIsUploaded() throws Exception {
        // A real 100 by 50 PNG in the cache directory, passed on as a plain file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("subligue_name", "Speed Kings");
        RegisterUser register = Robolectric.buildActivity(RegisterUser.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        register.findViewById(R.id.buttonUploadImageProfileRegisterUser).performClick();
        // Answer the picker that the button started with RESULT_OK and the file's URI, as a
        // gallery app would.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        String stored = register(register, "lea@example.com").getString("picture");
        // The stored picture name appended to AppConfig.TAG_USER_PICTURE gives its URL, and a
        // positive content length shows the file reached the server.
        assertTrue(new URL(AppConfig.TAG_USER_PICTURE + stored).openConnection().getContentLength() > 0);
    }

    /** Fills the form as a new user from Spain, registers, and returns the user that the server stored. */
    private static JSONObject register(RegisterUser register, final String email) throws Exception {
        ((EditText) register.findViewById(R.id.etNameRegisterUser)).setText("Nina");
        ((EditText) register.findViewById(R.id.etEmailRegisterUser)).setText(email);
        ((EditText) register.findViewById(R.id.etPasswordRegisterUser)).setText("nina12345");
        ((EditText) register.findViewById(R.id.etRePasswordRegisterUser)).setText("nina12345");
        ((Spinner) register.findViewById(R.id.nationality_spinnerRegister)).setSelection(28); // Spain
        ((CheckBox) register.findViewById(R.id.checkBox_terms)).setChecked(true);
        // Run the main looper's queued work so the values set above, the spinner choice included,
        // are in place before the button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        register.findViewById(R.id.btnRegisterUser).performClick();

        // Robolectric starts no services: run the queued upload through UploadService by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // The server's answer arrives asynchronously, so poll until it has stored a user with this
        // email.
        TestSupport.waitUntil(() -> user(email) != null);
        return user(email);
    }

    /**
     * Scans the users under the server's monitor and returns the first one with a matching email,
     * or null while there is none; the polling in register() waits on that null.
     */
    private static JSONObject user(String email) throws Exception {
        GameServer server = TestSupport.server();
        synchronized (server) {
            JSONArray users = server.state().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("email").equals(email)) {
                    return users.getJSONObject(i);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
