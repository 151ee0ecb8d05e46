package com.pelrelia.motogpmanager.ui.chat;

import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_chat_league));
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView chat = (RecyclerView) main.findViewById(R.id.recyclerChatLeague);
        TestSupport.waitUntil(() -> chat.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Ana|Welcome to Los Rapidos!", "Luca|Ciao a tutti"),
                rows(chat, R.id.textUserName, R.id.textMessage));

        EditText box = (EditText) main.findViewById(R.id.etChatBoxChatLeague);
        View send = main.findViewById(R.id.btnSendChatLeague);
        box.setText("   ");
        send.performClick();
        box.setText("See you in Jerez");
        send.performClick();
        TestSupport.waitUntil(() -> chat.getAdapter().getItemCount() == 3);
        assertEquals("Ana|See you in Jerez", rows(chat, R.id.textUserName, R.id.textMessage).get(2));

        GameServer server = TestSupport.server();
        synchronized (server) {
            // the three seeded messages and the one sent: the blank one never reached the server
            assertEquals(4, server.state().getJSONArray("chat").length());
            server.state().getJSONArray("chat").put(new JSONObject().put("subligue_name", "Los Rapidos")
                    .put("user_name", "Luca").put("message_date", "2027-03-12 09:00:00").put("message", "Forza"));
        }
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        TestSupport.waitUntil(() -> chat.getAdapter().getItemCount() == 4);
        assertEquals("Luca|Forza", rows(chat, R.id.textUserName, R.id.textMessage).get(3));
    }
}
