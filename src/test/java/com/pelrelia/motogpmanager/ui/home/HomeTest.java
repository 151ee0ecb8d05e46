/*
 * Exercises MainActivity's home screen with Ana logged in after a server reset.
 * TestSupport.gpDates moves the Grand Prix dates around the current time. The tests then check
 * which race is shown as next, the countdown text, the date the app stores and whether rider
 * changes and bets are locked. Each category tab is read by joining its two rider names and team
 * name into a "|a|b|c|" string; an empty view leaves "||", which the waits use to spot a card that
 * has not loaded yet.
 */
package com.pelrelia.motogpmanager.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private long now;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
        // Drops the milliseconds, so 12,345 ms becomes 12,000. The GP dates built from now are
        // whole seconds, and the tests compare them exactly with storedGp().
        now = System.currentTimeMillis() / 1000 * 1000;
    }

    @Test
    public void homeShowsNextGrandPrixAndTheUsersTeamInThreeTabs() throws Exception {
        // the first weekend is over; on a first start the server answers after the tabs could be built
        TestSupport.gpDates(now - 4 * DAY, now + 2 * DAY, now + 30 * DAY);
        final MainActivity main;
        GameServer server = TestSupport.server();
        // The activity is built and the looper idled while the test holds the server's monitor, so
        // the tabs are created before any reply that needs the same monitor is handled.
        synchronized (server) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits until the next race's name is shown and both the MotoGP and Moto2 cards have all
        // three names filled.
        TestSupport.waitUntil(() -> text(main, R.id.txtNextGP).equals("Italian Grand Prix")
                && !motogp(main).contains("||") && !moto2(main).contains("||"));

        // With the first race four days past, the stored race is the second one, two days ahead.
        assertEquals(now + 2 * DAY, TestSupport.storedGp());
        // Two days ahead reads "2d 00h" at the start and "1d 23h" once the remaining time drops
        // below two days; either is accepted.
        assertTrue(text(main, R.id.txtCountdown).startsWith("1d 23h") || text(main, R.id.txtCountdown).startsWith("2d 00h"));
        // Before the race starts, both change buttons must start an activity.
        for (int button : new int[] {R.id.selec_piloto2_motogp, R.id.selec_team_moto2}) {
            main.findViewById(button).performClick();
            assertNotNull(shadowOf(main).getNextStartedActivity());
        }

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabsHome);
        assertEquals("MotoGP", tabs.getTabAt(0).getText().toString());
        assertEquals("Moto2", tabs.getTabAt(1).getText().toString());
        assertEquals("Moto3", tabs.getTabAt(2).getText().toString());
        assertEquals("|Marc Rivera|Jack Turner|Red Arrow Racing|", motogp(main));
        assertEquals("|Enzo Ferri|Sam Hill|Northern GP|", moto2(main));
        // The Moto3 card is waited for only after its tab is selected; the first wait covered only
        // the MotoGP and Moto2 cards.
        tabs.getTabAt(2).select();
        TestSupport.waitUntil(() -> !moto3(main).contains("||"));
        assertEquals("|Oliver Cole|Yuki Tanaka|Rising Azzurri|", moto3(main));
    }

    @Test
    public void aStartedGrandPrixStaysCurrentAndLockedThroughItsWeekend() throws Exception {
        // The first race began an hour ago, so it stays the current race rather than moving on to
        // the one a week later.
        TestSupport.gpDates(now - 3600 * 1000L, now + 7 * DAY);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> text(main, R.id.txtNextGP).equals("Spanish Grand Prix")
                && !motogp(main).contains("||"));
        assertEquals(main.getString(R.string.gp_started), text(main, R.id.txtCountdown));
        assertEquals(now - 3600 * 1000L, TestSupport.storedGp());

        // While a race is under way, a change button only shows the makes_changes toast and starts
        // nothing. The bonus screen's bet button is refused in the same way with do_not_make_bets.
        main.findViewById(R.id.selec_piloto2_motogp).performClick();
        assertEquals(main.getString(R.string.makes_changes), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_bonus));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.buttonBet).performClick();
        assertEquals(main.getString(R.string.do_not_make_bets), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterTheLastGrandPrixHomeShowsItHasStarted() throws Exception {
        // All three dates are past, so the last race, four days ago, stays shown as started.
        TestSupport.gpDates(now - 30 * DAY, now - 20 * DAY, now - 4 * DAY);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> text(main, R.id.txtNextGP).equals("British Grand Prix"));
        assertEquals(main.getString(R.string.gp_started), text(main, R.id.txtCountdown));
        assertEquals(now - 4 * DAY, TestSupport.storedGp());
        // a date that can't be read must keep changes and bets locked (now < date_gp_m)
        assertTrue(HomeFragment.GetTimeStamp("not a date") > now);
    }

    /** The riders and team shown on each category's page, as "|rider 1|rider 2|team|". */
    private static String motogp(MainActivity main) {
        return texts(main, R.id.name_piloto1_motogp, R.id.name_piloto2_motogp, R.id.name_team_motogp);
    }

    private static String moto2(MainActivity main) {
        return texts(main, R.id.name_piloto1_moto2, R.id.name_piloto2_moto2, R.id.name_team_moto2);
    }

    private static String moto3(MainActivity main) {
        return texts(main, R.id.name_piloto1_moto3, R.id.name_piloto2_moto3, R.id.name_team_moto3);
    }

    /**
     * Puts a "|" before, between and after the texts, so "A", "", "C" gives "|A||C|". Any empty
     * text therefore leaves "||".
     */
    private static String texts(MainActivity main, int... ids) {
        StringBuilder texts = new StringBuilder("|");
        for (int id : ids) {
            texts.append(text(main, id)).append("|");
        }
        return texts.toString();
    }

    /**
     * A view not in the current hierarchy reads as empty, so an absent card also shows as "||"
     * instead of throwing.
     */
    private static String text(MainActivity main, int id) {
        TextView view = (TextView) main.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
