/*
 * Robolectric tests of the paddock forum and the bets screen, run against the shared test game
 * server that setUp resets before it logs in and opens MainActivity. The tests move through the
 * drawer with open() and build each follow-on activity from the intent the previous one queued
 * with start(). They check results both in the views and directly in the server's JSON state, read
 * by bets() and count() under the server's monitor. Several tests hold that monitor while they
 * navigate, so requests that need it have to wait. This lets them check that screens left or
 * recreated in the middle of a load close their dialogs and show their answers later.
 */
package com.pelrelia.motogpmanager.ui.paddock;

import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.row;
import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PaddockBetsTest {

    /**
     * One server object serves every test in this class, and setUp resets it before each test.
     */
    private final GameServer server = TestSupport.server();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.reset();
        TestSupport.login("ana@example.com");
        // Each test gets a fresh MainActivity that setup() takes through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void createdTopicAndItsNewMessageShowOnReload() throws Exception {
        open(R.id.nav_paddock);
        final RecyclerView topics = (RecyclerView) main.findViewById(R.id.recyclerPaddock);
        TestSupport.waitUntil(() -> topics.getAdapter() != null);

        // The fab must start CreateTopicActivity; start() checks the queued intent and builds the
        // activity from it.
        main.findViewById(R.id.fab).performClick();
        CreateTopicActivity create = start(main, CreateTopicActivity.class);
        ((EditText) create.findViewById(R.id.editTextCreateTopic)).setText("Rain in Le Mans?");
        create.findViewById(R.id.btnCreateTopic).performClick();
        // A third entry in the server's paddock array shows that the new topic reached the server,
        // because the list held two before.
        TestSupport.waitUntil(() -> count("paddock") == 3);
        // A refresh sets a new adapter, so the test compares against this one to see when the
        // reload has finished.
        final RecyclerView.Adapter before = topics.getAdapter();
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        TestSupport.waitUntil(() -> topics.getAdapter() != before);
        List<String> shown = rows(topics, R.id.textwhoCreatedTopic, R.id.textdescriptionTopic, R.id.totalMessages);
        // The new topic is the row at index 2, showing the creator Ana, the typed text and 0
        // messages.
        assertEquals("Ana|Rain in Le Mans?|0", shown.get(2));

        // Clicking the new topic's row must open PaddockTopicActivity for it.
        row(topics, 2).itemView.performClick();
        PaddockTopicActivity topic = start(main, PaddockTopicActivity.class);
        final RecyclerView messages = (RecyclerView) topic.findViewById(R.id.recyclerPaddockTopic);
        TestSupport.waitUntil(() -> messages.getAdapter() != null);
        ((EditText) topic.findViewById(R.id.etChatBoxPaddockTopic)).setText("Only if it rains");
        final RecyclerView.Adapter empty = messages.getAdapter();
        topic.findViewById(R.id.fabPaddockTopic).performClick();
        // the screen reloads at once while the message is still being posted: wait for both
        TestSupport.waitUntil(() -> messages.getAdapter() != empty && count("paddock", 2, "messages") == 1);
        final RecyclerView.Adapter sent = messages.getAdapter();
        shadowOf(topic).clickMenuItem(R.id.menu_refresh);
        TestSupport.waitUntil(() -> messages.getAdapter() != sent);
        // After the manual refresh, the posted message is the first row, under the user's name.
        assertEquals("Ana|Only if it rains", rows(messages, R.id.textUserNameTopic, R.id.textMessageTopic).get(0));
    }

    @Test
    public void paddockListsLoadAfterARestoreAndSurviveLeavingEarly() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // With the monitor held, the paddock is opened and left at once, so its list request
        // cannot finish while the paddock is on screen; once the block ends, the paddock is opened
        // again and must still load.
        synchronized (server) {
            open(R.id.nav_paddock);
            open(R.id.nav_home);
        }
        open(R.id.nav_paddock);
        TestSupport.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerPaddock)).getAdapter() != null);
        // The recreated activity must load the two topics again by itself.
        main = controller.recreate().get();
        final RecyclerView topics = (RecyclerView) main.findViewById(R.id.recyclerPaddock);
        TestSupport.waitUntil(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);

        // The topic screen is built directly from an intent that carries the title and id extras
        // for topic 1.
        Intent intent = new Intent(main, PaddockTopicActivity.class).putExtra("topic_title", "Who wins in Jerez?").putExtra("id_topic", 1);
        ActivityController<PaddockTopicActivity> topic;
        synchronized (server) {
            // The dialog shown last during setup() is the loading one; recreating the activity
            // while the server is held must dismiss it and not leave it on screen.
            topic = Robolectric.buildActivity(PaddockTopicActivity.class, intent).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            topic.recreate();
            assertFalse(loading.isShowing());
        }
        final RecyclerView messages = (RecyclerView) topic.get().findViewById(R.id.recyclerPaddockTopic);
        TestSupport.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aTopicTheServerDoesNotStoreKeepsTheScreenOpen() throws Exception {
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.editTextCreateTopic)).setText("Rain in Le Mans?");
        synchronized (server) {
            // With the paddock array removed, the server does not store the topic, so the screen
            // must stay open and show the error toast.
            server.state().remove("paddock");
        }
        create.findViewById(R.id.btnCreateTopic).performClick();
        TestSupport.waitUntil(() -> create.getString(R.string.edit_profile_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
    }

    @Test
    public void betsAreStoredBeforeTheGrandPrixStartsAndRefusedAfter() throws Exception {
        // HomeFragment, shown first, stores the seeded next Grand Prix's start
        TestSupport.waitUntil(() -> TestSupport.storedGp() != 0);
        // Pick the entry at index 1 in the first spinner and the one at index 2 in the last, and
        // leave the others untouched.
        open(R.id.nav_bonus);
        Spinner first = choose(R.id.motogp1_pilots_spinner, 1);
        Spinner last = choose(R.id.moto3p_pilots_spinner, 2);
        main.findViewById(R.id.buttonBet).performClick();
        // Wait until the stored bets object has all 12 entries and the sent toast has been shown.
        TestSupport.waitUntil(() -> bets().length() == 12
                && main.getString(R.string.send_bet).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject bets = bets();
        assertEquals(first.getItemAtPosition(1).toString(), bets.getString("apuesta1"));
        // The second spinner was not touched, so the No bet text was stored for it.
        assertEquals("No bet", bets.getString("apuesta2"));
        assertEquals(last.getItemAtPosition(2).toString(), bets.getString("apuesta12"));

        // A start time one minute in the past, truncated to whole seconds: a clock reading of
        // 1700000123456 ms gives 1700000063000.
        final long started = System.currentTimeMillis() / 1000 * 1000 - 60000;
        // Pass the past start to TestSupport.gpDates; the wait below expects Home to store exactly
        // this value.
        TestSupport.gpDates(started);
        // the user goes back to the bets before Home, shown again, has its answer
        synchronized (server) {
            open(R.id.nav_home);
            open(R.id.nav_bonus);
        }
        // The bet can only be judged after Home has stored the new start and the loading dialog
        // has closed.
        TestSupport.waitUntil(() -> TestSupport.storedGp() == started && !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.buttonBet).performClick();
        // Once the Grand Prix has started, pressing the button refuses the bet with a toast right
        // away, with no wait needed.
        assertEquals(main.getString(R.string.do_not_make_bets), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void betsAnswerShowsAfterTheUserLeftAndARefusalIsNotShownAsSent() throws Exception {
        TestSupport.waitUntil(() -> TestSupport.storedGp() != 0);
        open(R.id.nav_bonus);
        // The bet is sent while the server is held, and the user moves to News before any answer
        // comes; the sent toast must still appear after the block.
        synchronized (server) {
            main.findViewById(R.id.buttonBet).performClick();
            open(R.id.nav_news);
        }
        TestSupport.waitUntil(() -> main.getString(R.string.send_bet).equals(ShadowToast.getTextOfLatestToast()));

        // the account was deleted on another device: the server refuses the bets
        synchronized (server) {
            // Removing the first user, whose bets bets() reads, makes the server refuse the next
            // bet, and that must show the error toast and not the sent one.
            server.state().getJSONArray("users").remove(0);
        }
        open(R.id.nav_bonus);
        main.findViewById(R.id.buttonBet).performClick();
        TestSupport.waitUntil(() -> main.getString(R.string.send_bet_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Selects the entry through the activity's own listener rather than the menu, then runs the
     * main looper's queued work so the chosen screen is in place.
     */
    private void open(int item) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the spinner's listener directly after setSelection, with a null view and the position
     * also used as the id, so the screen's handler runs at once.
     */
    private Spinner choose(int id, int position) {
        Spinner spinner = (Spinner) main.findViewById(id);
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        return spinner;
    }

    /**
     * Reads the first user's bets under the same monitor that the tests hold above.
     */
    private JSONObject bets() throws Exception {
        synchronized (server) {
            return server.state().getJSONArray("users").getJSONObject(0).getJSONObject("bets");
        }
    }

    private int count(String key) throws Exception {
        synchronized (server) {
            return server.state().getJSONArray(key).length();
        }
    }

    /**
     * Gives the length of an array nested inside one element, for example the messages of paddock
     * entry 2.
     */
    private int count(String key, int index, String inner) throws Exception {
        synchronized (server) {
            return server.state().getJSONArray(key).getJSONObject(index).getJSONArray(inner).length();
        }
    }

    /**
     * getNextStartedActivity also removes the intent from the queue, so each started activity is
     * checked only once.
     */
    private static <T extends Activity> T start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
