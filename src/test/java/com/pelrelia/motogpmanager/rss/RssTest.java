/*
 * Drives MainActivity's news feed against the local GameServer with a seeded user logged in.
 * Opening the drawer's RSS entry fetches the feed, stores it in FeedDatabase and lists it. A title
 * changed on the server replaces its stored row rather than adding one. Tapping a row starts
 * DetailActivity with that entry's link. Leaving the screen before the answer arrives still stores
 * the feed, and with no active network the stored entries are listed.
 */
package com.pelrelia.motogpmanager.rss;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RssTest {

    private GameServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Resetting the server discards edits from other tests, such as the changed title below,
        // so each test sees the seeded three-entry feed.
        server = TestSupport.server();
        server.reset();
        // the app keeps one FeedDatabase and one Volley queue per process: each test is a new process
        for (Class<?> c : new Class<?>[]{FeedDatabase.class, VolleySingleton.class}) {
            // Setting the static "singleton" field to null forces the next getInstance to build a
            // fresh FeedDatabase or Volley queue for this test.
            Field f = c.getDeclaredField("singleton");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The login is stored before MainActivity is built, so the activity finds a session and
        // opens its main screen.
        TestSupport.login("ana@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the RSS entry of the drawer and waits until its list has an adapter. */
    private ListView openRss() throws Exception {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rss, 0);
        // Idling runs the fragment transaction queued by the menu action, so list_rss exists
        // before it is looked up.
        shadowOf(getMainLooper()).idle();
        final ListView list = (ListView) activity.findViewById(R.id.list_rss);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textTitleRss)).getText().toString();
    }

    /**
     * Counts the rows returned by obtenerEntradas and closes the cursor, so repeated calls do not
     * leave cursors open.
     */
    private int storedEntries() {
        Cursor c = FeedDatabase.getInstance(activity).obtenerEntradas();
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void feedEntriesAreStoredListedUpdatedAndOpened() throws Exception {
        ListView list = openRss();
        // The seeded feed has three entries, and both the database and the list must hold all
        // three.
        assertEquals(3, storedEntries());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Rivera fastest in Jerez test", title(list, 0));

        // The test takes the server object's monitor around state(), as TestSupport does, because
        // the server reads that state while answering requests.
        synchronized (server) {
            server.state().getJSONArray("feed").getJSONObject(1).put("title", "Moto3 grid changed");
        }
        list = openRss();
        // Still three rows: the entry with the new title was updated in place rather than stored a
        // second time.
        assertEquals(3, storedEntries());
        assertEquals("Moto3 grid changed", title(list, 1));

        // Passes the row view, its position and its id, as a real tap would, so the list's click
        // listener gets the third entry.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.motogp.com/en/news/2027/03/10/season-opener-preview", next.getStringExtra("url-extra"));
    }

    @Test
    public void feedThatArrivesAfterLeavingIsStillStored() throws Exception {
        final Field singleton = FeedDatabase.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Opening RSS and then switching to Home both happen while the server's monitor is held.
        // This is how the test has the feed answer arrive after the RSS screen is gone.
        synchronized (server) {
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rss, 0);
            shadowOf(getMainLooper()).idle();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
            shadowOf(getMainLooper()).idle();
        }
        // setUp nulled FeedDatabase.singleton, so it becomes non-null again only once the late
        // answer has opened the database.
        TestSupport.waitUntil(() -> singleton.get(null) != null);
        assertEquals(3, storedEntries());
    }

    @Test
    public void withoutNetworkTheStoredEntriesAreListed() throws Exception {
        openRss();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null network info, the shadow ConnectivityManager reports no active network.
        shadowOf(cm).setActiveNetworkInfo(null);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rss, 0);
        // There is no waitUntil here. The adapter must be present right after idling, because the
        // list is built from stored entries without a network request.
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list_rss);

        assertNotNull(list.getAdapter());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Rivera fastest in Jerez test", title(list, 0));
    }
}
