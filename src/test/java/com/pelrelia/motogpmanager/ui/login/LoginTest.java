/*
 * Covers the login screen. A valid login finishes LoginUser and starts MainActivity, whose drawer
 * shows the user's name and budget. A second launch of LoginUser goes straight on to MainActivity,
 * and logout clears the SQLite user row and the session. A wrong password must leave the screen
 * open with the server's error, and an empty field must be refused on the device. submit() builds
 * a fresh LoginUser, fills both fields and clicks the login button.
 */
package com.pelrelia.motogpmanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.helper.SessionManager;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Tests here start logged out; only the server is reset.
        TestSupport.server().reset();
    }

    @Test
    public void loginShowsUserInDrawerThenLogoutForgetsHim() throws Exception {
        final LoginUser login = submit("ana@example.com", "ana12345");
        TestSupport.waitUntil(login::isFinishing);
        // The started intent is reused, so MainActivity is built as the login screen would start
        // it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Ana", ((TextView) main.findViewById(R.id.nameUser)).getText().toString());
        // The expected value uses the app's own "€ #,###,###" pattern, so the check does not
        // depend on the locale's grouping separator.
        assertEquals(new DecimalFormat("€ #,###,###").format(5000000), MainActivity.budgetUser.getText().toString());

        // logged in: the launcher goes straight on to MainActivity
        LoginUser again = Robolectric.buildActivity(LoginUser.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(main.isFinishing());
        assertEquals(LoginUser.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() throws Exception {
        LoginUser login = submit("ana@example.com", "wrong");
        // The error toast only appears once the server has answered, so the test waits for any
        // toast before checking its text.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginUser login = submit("ana@example.com", "");
        // Runs anything posted to the main thread; even then the empty password must produce only
        // the login_details toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.login_details), ShadowToast.getTextOfLatestToast());
        // No dialog shown at all means the login request was never started.
        assertNull("no login request started", ShadowDialog.getLatestDialog());
    }

    /**
     * Returns right after the click without waiting; each caller waits for the outcome it expects.
     */
    private static LoginUser submit(String email, String password) {
        LoginUser login = Robolectric.buildActivity(LoginUser.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }
}
