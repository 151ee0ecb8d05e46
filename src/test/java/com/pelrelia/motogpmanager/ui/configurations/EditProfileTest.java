/*
 * Tests the profile screen against the test game server with Ana logged in. Changing the picture
 * is checked in two places: the new picture name must reach both the local SQLite user row and
 * Ana's record in the server's JSON state. Deleting the account is checked end to end: the local
 * user row is cleared, the session ends, the login screen starts, and logging in again with the
 * old password is refused.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.helper.SessionManager;
import com.pelrelia.motogpmanager.ui.login.LoginUser;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Opens the same application database the activity writes, so the assertions see the local
     * user row it changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHandler db = new SQLiteHandler(app);

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
    }

    @Test
    public void newPictureReachesTheServerAndTheLocalUser() throws Exception {
        // The picture flow reads external storage, so the permission is granted before the
        // activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditProfile profile = Robolectric.buildActivity(EditProfile.class).setup().get();
        assertEquals("Ana", ((TextView) profile.findViewById(R.id.txtNameEditProfile)).getText().toString());
        assertEquals("ana@example.com", ((TextView) profile.findViewById(R.id.txtEmailEditProfile)).getText().toString());

        profile.findViewById(R.id.btnChangePictureEditProfile).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 400 by 300 PNG file is written, so the Uri handed back points at an image that
        // can be decoded.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK with the file's Uri to the pick request plays the part of the
        // gallery returning the chosen image.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Robolectric starts no services: run the queued upload through UploadService by hand
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // The local picture moves away from "ana.png" once the upload has been handled. Waiting on
        // that keeps the server check from running too early.
        TestSupport.waitUntil(() -> !"ana.png".equals(db.getUserDetails().get("picture")));

        GameServer server = TestSupport.server();
        // The server's JSON is read while holding the server's monitor, so it is not read during
        // server code that synchronizes on the same object.
        synchronized (server) {
            assertEquals(db.getUserDetails().get("picture"), user(server, "ana@example.com").getString("picture"));
        }
    }

    @Test
    public void deletedAccountIsGoneAndTheAppReturnsToLogin() throws Exception {
        EditProfile profile = Robolectric.buildActivity(EditProfile.class).setup().get();
        profile.findViewById(R.id.btnDeleteAccountEditProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for EditProfile to finish before checking the local state the deletion should have
        // cleared.
        TestSupport.waitUntil(profile::isFinishing);

        assertTrue(db.getUserDetails().isEmpty());
        assertFalse(new SessionManager(app).isLoggedIn());
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginUser.class.getName(), intent.getComponent().getClassName());

        // Logging in with Ana's old credentials must now be refused with the server's message.
        // This shows the account is gone on the server, not only on the device.
        LoginUser login = Robolectric.buildActivity(LoginUser.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("ana12345");
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitUntil(() -> "Incorrect email or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches the server's users array by exact email and returns null when none matches. The
     * caller then calls getString on the result, so a missing user fails with a
     * NullPointerException.
     */
    private static org.json.JSONObject user(GameServer server, String email) throws Exception {
        JSONArray users = server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equals(email)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }
}
