package com.pelrelia.motogpmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.helper.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import gameserver.GameServer;

/** What the tests share: the game-server stand-in, a logged-in user, and waiting for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    public static GameServer server() {
        return GameServer.start();
    }

    /** Stores a seeded user locally, as LoginUser does after a successful login. */
    public static void login(String email) throws Exception {
        GameServer server = server();
        JSONObject user = null;
        // The game server's JSON state is read under the server's lock, like every other access in
        // the tests.
        synchronized (server) {
            JSONArray users = server.state().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                // With duplicate emails the last match wins.
                if (users.getJSONObject(i).getString("email").equals(email)) {
                    user = users.getJSONObject(i);
                }
            }
        }
        if (user == null) {
            throw new IllegalArgumentException("no seeded user " + email);
        }
        Context context = RuntimeEnvironment.getApplication();
        SQLiteHandler db = new SQLiteHandler(context);
        // Clears previous users first, so this one is the only stored user.
        db.deleteUsers();
        db.addUser(user.getString("id_user"), user.getString("name"),
                new DecimalFormat("€ #,###,###").format(user.getInt("budget")), user.getString("uid"),
                user.getString("picture"), email, user.getString("subligue_name"), user.getString("id_subligue"));
        new SessionManager(context).setLogin(true);
    }

    /** Runs the main looper while background tasks talk to the stand-in, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs the main-thread work that is already posted (such as onPostExecute) before each
            // check, so results delivered there become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("condition not met within 30 s");
            }
            // A short pause lets background threads and server requests progress between checks.
            Thread.sleep(20);
        }
    }

    /** Moves the seeded Grand Prix, in calendar order, to these local times, for Home to store. */
    public static void gpDates(long... millis) throws Exception {
        GameServer server = server();
        synchronized (server) {
            JSONArray calendar = server.state().getJSONArray("calendar");
            // Only the first millis.length entries change. Passing more values than calendar
            // entries throws JSONException. Dates are formatted in the default time zone.
            for (int i = 0; i < millis.length; i++) {
                calendar.getJSONObject(i).put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis[i])));
            }
        }
    }

    /** The start of the current Grand Prix as Home stored it, 0 before it has. */
    public static long storedGp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MotoGPManager", Context.MODE_PRIVATE)
                .getLong("date_gp_m", 0L);
    }
}
