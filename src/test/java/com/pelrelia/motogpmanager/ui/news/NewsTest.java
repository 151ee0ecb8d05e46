/*
 * Robolectric tests of the news screen, which is opened from MainActivity's navigation drawer and
 * checked against the test game server after a reset and a login. One test reads the title,
 * description and date of the two news rows. The other leaves the screen while its load waits on
 * the server's monitor and checks that the loading dialog was dismissed. It then shows the list
 * again, both before and after the activity is recreated. Rows are read by index through text(),
 * so they must already be laid out as children of the RecyclerView.
 */
package com.pelrelia.motogpmanager.ui.news;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsScreenListsTheServerNewsInEnglish() throws Exception {
        // Reset before logging in, so that the rows asserted below come from the server's reset
        // state and not from changes made by an earlier test.
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        // Run what the menu action queued on the main looper, so the news list view exists before
        // it is looked up.
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.reciclador);
        // The news arrives asynchronously, so poll until an adapter is set and exactly two rows
        // are laid out for text() to read by index.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals("The rider market is open", text(list, 0, R.id.textTitleNews));
        assertEquals("You can now change your riders and teams before the first Grand Prix.",
                text(list, 0, R.id.textDescriptionNews));
        assertEquals("2027-03-01", text(list, 0, R.id.textDateNews));
        assertEquals("New open leagues", text(list, 1, R.id.textTitleNews));
    }

    @Test
    public void newsLoadAgainAfterLeavingEarlyAndAfterARestore() throws Exception {
        GameServer server = TestSupport.server();
        server.reset();
        TestSupport.login("ana@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView nav = (NavigationView) controller.get().findViewById(R.id.nav_view);
        Dialog loading;
        // While this block holds the server object's monitor, server work that synchronizes on it
        // has to wait, so the news load is still pending when the user switches to Home.
        synchronized (server) {
            nav.getMenu().performIdentifierAction(R.id.nav_news, 0);
            shadowOf(getMainLooper()).idle();
            // Keep the dialog shown for the pending load, so the test can check later that leaving
            // the screen closed it.
            loading = ShadowDialog.getLatestDialog();
            nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
            shadowOf(getMainLooper()).idle();
        }
        // Leaving the screen must have dismissed the loading dialog even though its request had
        // not finished.
        assertFalse(loading.isShowing());
        nav.getMenu().performIdentifierAction(R.id.nav_news, 0);
        shadowOf(getMainLooper()).idle();
        final RecyclerView first = (RecyclerView) controller.get().findViewById(R.id.reciclador);
        TestSupport.waitUntil(() -> first.getAdapter() != null && first.getChildCount() == 2);

        // recreate() rebuilds the activity as a configuration change would, and the new instance's
        // list must load again by itself.
        final RecyclerView list = (RecyclerView) controller.recreate().get().findViewById(R.id.reciclador);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("New open leagues", text(list, 1, R.id.textTitleNews));
    }

    /**
     * getChildAt only returns rows that are laid out; for any other position it gives null, and
     * this line then throws.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
