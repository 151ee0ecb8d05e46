/*
 * Drives rider and team changes made from the home cards through the picker screens. home() logs a
 * user in and waits for the MotoGP card. picker() taps a card button and builds the activity it
 * starts. clickRow() taps a list row by its text. Results are checked on the card, in
 * MainActivity.budgetUser, in the SQLite user row and in the server's JSON state. Other tests
 * cover refusals by the picker and by the server, and leaving screens mid-load without crashes or
 * dialogs left showing. server.state() is read or changed only inside synchronized (server).
 */
package com.pelrelia.motogpmanager.ui.myteam;

import static com.pelrelia.motogpmanager.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.pelrelia.motogpmanager.ui.pilots.PilotsMoto3Activity;
import com.pelrelia.motogpmanager.ui.teams.TeamDetailActivity;
import com.pelrelia.motogpmanager.ui.teams.TeamMotoGPActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import gameserver.GameServer;

/** Rider and team changes from the home screen's MotoGP / Moto2 / Moto3 cards through the pickers. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {

    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The shared test server, taken in setUp. It serves both as the source of the state checks and
     * as the lock held around them.
     */
    private GameServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.reset();
    }

    @Test
    public void motoGPRiderAndMoto3TeamChangesReachCardHeaderAndServer() throws Exception {
        // Ana: budget 5,000,000; MotoGP riders Marc Rivera and Jack Turner (2,000,000); Moto3 team
        // Rising Azzurri (200,000).
        TestSupport.gpDates(System.currentTimeMillis() + DAY);
        final MainActivity main = home("ana@example.com", "Jack Turner");

        Activity picker = picker(main, R.id.selec_piloto2_motogp);
        // Swapping Jack Turner (2,000,000) for Andrea Greco (2,500,000) costs 500,000: 5,000,000 −
        // 500,000 = 4,500,000.
        clickRow(picker, R.id.recicladorPilot, R.id.nombre, "Andrea Greco");
        assertTrue(picker.isFinishing());
        assertText(main, R.id.name_piloto2_motogp, "Andrea Greco");
        assertText(main, R.id.balance_piloto2_motogp, euros(2500000));
        assertText(main, R.id.pilot_points_piloto2_motogp, "33 PTS");
        assertText(main, R.id.balance_user_motogp, euros(4500000));
        assertEquals(euros(4500000), MainActivity.budgetUser.getText().toString());
        // The card shows the new budget right after the click, but the server's record is updated
        // later, so it is polled.
        waitUntil(() -> user("ana@example.com").getInt("budget") == 4500000);
        // Greco takes Turner's place as the second MotoGP rider, and Marc Rivera stays first.
        assertEquals("[\"Marc Rivera\",\"Andrea Greco\"]",
                user("ana@example.com").getJSONObject("pilots").getJSONArray("motogp").toString());

        // The Moto3 tab, as the user reaches it after the change
        ((TabLayout) main.findViewById(R.id.tabsHome)).getTabAt(2).select();
        waitUntil(() -> "Yuki Tanaka".equals(text(main, R.id.name_piloto2_moto3))
                && "Rising Azzurri".equals(text(main, R.id.name_team_moto3)));
        assertText(main, R.id.balance_user_moto3, euros(4500000));

        Activity teams = picker(main, R.id.selec_team_moto3);
        // Swapping Rising Azzurri (200,000) for Junior Stars (300,000) costs 100,000 more:
        // 4,500,000 − 100,000 = 4,400,000.
        clickRow(teams, R.id.recicladorTeam, R.id.team_name, "Junior Stars");
        assertTrue(teams.isFinishing());
        assertText(main, R.id.name_team_moto3, "Junior Stars");
        assertText(main, R.id.balance_team_moto3, euros(300000));
        assertText(main, R.id.team_points_moto3, "72 PTS");
        assertText(main, R.id.balance_user_moto3, euros(4400000));
        assertEquals(euros(4400000), MainActivity.budgetUser.getText().toString());
        waitUntil(() -> user("ana@example.com").getInt("budget") == 4400000);
        assertEquals("Junior Stars", user("ana@example.com").getJSONObject("teams").getString("moto3"));
    }

    @Test
    public void riderAlreadyInTheTeamAndTooExpensiveRiderAreRefused() throws Exception {
        // Luca: budget 50,000; MotoGP riders Andrea Greco and Kenta Sato (1,500,000)
        TestSupport.gpDates(System.currentTimeMillis() + DAY);
        MainActivity main = home("luca@example.com", "Kenta Sato");

        Activity picker = picker(main, R.id.selec_piloto2_motogp);
        // Greco is already Luca's first MotoGP rider, so the picker refuses him with the
        // already-have toast.
        clickRow(picker, R.id.recicladorPilot, R.id.nombre, "Andrea Greco");
        assertEquals(main.getString(R.string.you_have_already) + " Andrea Greco " + main.getString(R.string.as_a_pilot),
                ShadowToast.getTextOfLatestToast());
        // Marc Rivera is refused with the budget toast, since Luca has only 50,000.
        clickRow(picker, R.id.recicladorPilot, R.id.nombre, "Marc Rivera");
        assertEquals(main.getString(R.string.enought_budges), ShadowToast.getTextOfLatestToast());

        // After both refusals the picker stays open, and the card, the budget header and the
        // server record all keep Luca's values.
        assertFalse(picker.isFinishing());
        assertText(main, R.id.name_piloto2_motogp, "Kenta Sato");
        assertEquals(euros(50000), MainActivity.budgetUser.getText().toString());
        JSONObject luca = user("luca@example.com");
        assertEquals(50000, luca.getInt("budget"));
        assertEquals("[\"Andrea Greco\",\"Kenta Sato\"]", luca.getJSONObject("pilots").getJSONArray("motogp").toString());
    }

    @Test
    public void leavingHomeWhileTheCardsLoadNeitherCrashesNorLeavesTheirDialogs() throws Exception {
        TestSupport.gpDates(System.currentTimeMillis() + DAY);
        MainActivity main = home("ana@example.com", "Jack Turner");
        // The handler runs on other threads, so the list is synchronized.
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        // The previous default handler is kept and put back in finally, so later tests do not
        // inherit this one.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // threads still running from an earlier test meet that test's closed database: not this test's crashes
        final Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        // Only exceptions from threads started after the snapshot above are recorded.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!earlier.contains(thread)) {
                crashes.add(e);
            }
        });
        try {
            ViewPager pages = (ViewPager) main.findViewById(R.id.viewpagerHome);
            NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
            // Pages are switched and Home is left for configurations while this test holds the
            // server's monitor. The outcome is checked after the monitor is released: Home comes
            // back with Jack Turner, no thread crashed and no dialog is still showing.
            synchronized (server) {
                pages.setCurrentItem(2, false); // the Moto3 card loads
                shadowOf(Looper.getMainLooper()).idle();
                pages.setCurrentItem(0, false); // the MotoGP card loads again
                shadowOf(Looper.getMainLooper()).idle();
                main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_configurations));
                shadowOf(Looper.getMainLooper()).idle();
            }
            main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
            waitUntil(() -> "Jack Turner".equals(text(main, R.id.name_piloto2_motogp)));
            // An empty list prints as "[]", so any recorded exception appears in the failure
            // message.
            assertEquals("[]", crashes.toString());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void leavingAPickerWhileItLoadsTakesItsDialogAlong() throws Exception {
        TestSupport.login("ana@example.com");
        // One intent is given to all three screens, with budgets in the app's euro format and
        // empty picture and flag names.
        Intent intent = new Intent().putExtra("user_budget", euros(5000000))
                .putExtra("old_cost_pilot", euros(100000)).putExtra("old_team_cost", euros(100000))
                .putExtra("imageTeamPicture", "").putExtra("teamFlag", "").putExtra("flagMotoActual", "");
        synchronized (server) {
            for (Class<? extends Activity> screen : new Class[] {PilotsMoto3Activity.class, TeamMotoGPActivity.class,
                    TeamDetailActivity.class}) {
                // Runs each screen through setup, pause, stop and destroy while the test holds the
                // server's monitor. Its latest dialog must no longer be showing afterwards.
                Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
                assertFalse(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void aTeamChangeTheServerRefusesLeavesTheBudgetAsTheServerHasIt() throws Exception {
        refusedChange(R.id.selec_team_motogp, R.id.recicladorTeam, R.id.team_name, "Sun Rise Moto");
    }

    @Test
    public void aRiderChangeTheServerRefusesLeavesTheBudgetAsTheServerHasIt() throws Exception {
        refusedChange(R.id.selec_piloto2_motogp, R.id.recicladorPilot, R.id.nombre, "Andrea Greco");
    }

    /** Ana picks a row while the server no longer knows her account: her budget stays 5,000,000 everywhere. */
    private void refusedChange(int button, int listId, int textId, String row) throws Exception {
        TestSupport.gpDates(System.currentTimeMillis() + DAY);
        final MainActivity main = home("ana@example.com", "Jack Turner");
        Activity picker = picker(main, button);
        synchronized (server) { // meanwhile the server no longer knows the account
            JSONArray users = server.state().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("email").equals("ana@example.com")) {
                    // Renaming the email makes the account unknown to the server but keeps the
                    // record, so its budget can still be read back under the new address.
                    users.getJSONObject(i).put("email", "ana.old@example.com");
                }
            }
        }
        clickRow(picker, listId, textId, row);
        // The edit_profile_error toast marks the server's refusal. It comes after the request, so
        // it is polled for.
        waitUntil(() -> main.getString(R.string.edit_profile_error).equals(ShadowToast.getTextOfLatestToast()));
        // The budget must stay 5,000,000 on the server, in SQLite and in the drawer header.
        assertEquals(5000000, user("ana.old@example.com").getInt("budget"));
        assertEquals(euros(5000000), new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().get("budget"));
        assertEquals(euros(5000000), MainActivity.budgetUser.getText().toString());
    }

    /** Logs the user in and opens MainActivity on Home, once the MotoGP card is loaded. */
    private MainActivity home(String email, final String motoGPRider2) throws Exception {
        TestSupport.login(email);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The MotoGP card counts as loaded once rider 2 has the expected name, the team name is
        // not empty and the balance is no longer "€ 0".
        waitUntil(() -> motoGPRider2.equals(text(main, R.id.name_piloto2_motogp))
                && !text(main, R.id.name_team_motogp).isEmpty() && !"€ 0".equals(text(main, R.id.balance_user_motogp)));
        return main;
    }

    /** Taps a card button and starts the picker it asks for, once its list is loaded. */
    private static Activity picker(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        // The picker class is read from the started intent, so one helper serves both the rider
        // pickers and the team pickers.
        Intent intent = shadowOf(main).getNextStartedActivity();
        final Activity picker = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Rider pickers use recicladorPilot and team pickers use recicladorTeam; list() tries the
        // first, then the second.
        waitUntil(() -> list(picker).getAdapter() != null);
        return picker;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recicladorPilot);
        return list != null ? list : (RecyclerView) activity.findViewById(R.id.recicladorTeam);
    }

    /** Lays out every row of the list and taps the one whose text view shows the given text. */
    public static void clickRow(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out the list at exactly 1000 by 20000 pixels gives room for every
        // row to be bound as a child. Without it, getChildCount would only cover the rows that
        // fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Fails the test, naming the text, when no laid-out row shows it.
        throw new AssertionError("no row " + text);
    }

    private static String text(Activity activity, int id) {
        // A view absent from the activity reads as empty rather than throwing.
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static void assertText(Activity activity, int id, String expected) {
        assertEquals(expected, text(activity, id));
    }

    /**
     * Uses the app's pattern, so 4500000 gives "€ 4,500,000" where the locale groups with commas.
     */
    private static String euros(int amount) {
        return new DecimalFormat("€ #,###,###").format(amount);
    }

    private JSONObject user(String email) throws Exception {
        synchronized (server) {
            JSONArray users = server.state().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("email").equals(email)) {
                    // Returns a copy made by reparsing the JSON, so callers can read it outside
                    // the lock without seeing later server changes.
                    return new JSONObject(users.getJSONObject(i).toString());
                }
            }
        }
        // A missing email fails the test instead of returning null.
        throw new AssertionError("no user " + email);
    }
}
