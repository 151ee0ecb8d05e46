/*
 * Opens the league chat through MainActivity's drawer handler with a seeded user logged in. The
 * seeded chat holds three messages, but only the two of the user's own league are listed. The test
 * sends a blank message and two real ones, and checks that only the real ones reach the server and
 * appear at the end of the list, with every progress dialog closed. It then adds a message
 * directly to the server's state and checks that the toolbar's refresh item loads it. chat reads
 * the server's array under its monitor.
 */
package com.pelrelia.motogpmanager.ui.chat;

import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ChatLeagueTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
    }

    @Test
    public void showsOwnLeagueOnlyAndPostsNonEmptyMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The handler is called directly with the menu item rather than through a tap on the
        // drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_chat_league));
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView chat = (RecyclerView) main.findViewById(R.id.recyclerChatLeague);
        // The list first has to hold exactly the two messages of the user's own league.
        TestSupport.waitUntil(() -> chat.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Ana|Welcome to Los Rapidos!", "Luca|Ciao a tutti"),
                rows(chat, R.id.textUserName, R.id.textMessage));

        EditText box = (EditText) main.findViewById(R.id.etChatBoxChatLeague);
        View send = main.findViewById(R.id.btnSendChatLeague);
        // A message of only spaces is sent first. The server count checked later, 3 seeded plus 2
        // sent, proves it was never posted.
        box.setText("   ");
        send.performClick();
        final GameServer server = TestSupport.server();
        box.setText("See you in Jerez");
        send.performClick();
        // the second send waits until the first is stored, so their order is certain; both reloads still start
        // before either ends: the main looper runs only once both messages are stored
        while (chat(server).length() < 4) {
            Thread.sleep(20);
        }
        box.setText("Vamos");
        send.performClick();
        while (chat(server).length() < 5) {
            Thread.sleep(20);
        }
        // The pause gives the two reloads started by the sends time to answer before the main
        // looper is idled.
        Thread.sleep(500);
        // once the second load, whose dialog came last, has ended
        TestSupport.waitUntil(() -> chat.getAdapter().getItemCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        // Positions 2 and 3 follow the two seeded messages, so the sent messages are listed last
        // and in the order they were sent.
        assertEquals(Arrays.asList("Ana|See you in Jerez", "Ana|Vamos"),
                rows(chat, R.id.textUserName, R.id.textMessage).subList(2, 4));
        // Every dialog ever shown must be closed, not only the latest, so no loading dialog stays
        // up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        synchronized (server) {
            // the three seeded messages and the two sent: the blank one never reached the server
            assertEquals(5, chat(server).length());
            // The added message carries the user's league name, so it passes the league filter and
            // becomes the fifth listed row.
            chat(server).put(new JSONObject().put("subligue_name", "Los Rapidos")
                    .put("user_name", "Luca").put("message_date", "2027-03-12 09:00:00").put("message", "Forza"));
        }
        // Clicking through the shadow activity fires onOptionsItemSelected for the refresh item,
        // which reloads the chat.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        TestSupport.waitUntil(() -> chat.getAdapter().getItemCount() == 5);
        assertEquals("Luca|Forza", rows(chat, R.id.textUserName, R.id.textMessage).get(4));
    }

    private static JSONArray chat(GameServer server) throws Exception {
        synchronized (server) {
            return server.state().getJSONArray("chat");
        }
    }
}
