/*
 * Runs MainActivity's classifications screen against the local GameServer with a seeded user
 * logged in. Tab 0 ranks users overall, tab 2 ranks them with ClassificationRankingAdapter and
 * different points, and tab 1 ranks leagues by their members' total. A league row opens
 * UsersLeagueActivity with its members. Two tests move the first Grand Prix to check
 * PuntuacionActivity: after it starts, a user's picks are listed per rider and team with points;
 * before it starts, they are hidden. The last test checks that each list still opens the data it
 * bound after newer loads elsewhere.
 */
package com.pelrelia.motogpmanager.ui.classifications;

import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.row;
import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.adapter.ClassificationGeneralAdapter;
import com.pelrelia.motogpmanager.adapter.ClassificationLeaguesAdapter;
import com.pelrelia.motogpmanager.adapter.ClassificationRankingAdapter;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserClassificationsTest {

    /**
     * These are the view ids of a user row: position, name, league and points. Tabs 0 and 2 share
     * them.
     */
    private static final int[] USER_ROW = {R.id.txtPosition, R.id.txtName, R.id.txtSubligueName, R.id.txtPoints};

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
    }

    @Test
    public void tabsRankUsersAndLeaguesAndALeagueOpensItsMembers() throws Exception {
        // Setting up MainActivity also starts its home screen's own loading, which the
        // classifications fragment then replaces.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new ClassificationsFragment()).commitNow();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerClassifications);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabsClassifications);

        // The first tab loads by itself, without any select call.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("1º|Luca|Los Rapidos|50 Pts", "2º|Ana|Los Rapidos|45 Pts",
                "3º|Tom|Speed Kings|35 Pts", "4º|Marie|Speed Kings|30 Pts"), rows(list, USER_ROW));

        tabs.getTabAt(2).select();
        // The test waits for the adapter type rather than for a non-null adapter, because the
        // previous tab's adapter stays attached until the new load ends.
        TestSupport.waitUntil(() -> list.getAdapter() instanceof ClassificationRankingAdapter);
        assertEquals(Arrays.asList("1º|Luca|Los Rapidos|40 Pts", "2º|Ana|Los Rapidos|20 Pts",
                "3º|Marie|Speed Kings|15 Pts", "4º|Tom|Speed Kings|5 Pts"), rows(list, USER_ROW));

        tabs.getTabAt(1).select();
        TestSupport.waitUntil(() -> list.getAdapter() instanceof ClassificationLeaguesAdapter);
        // Each league's points are the sum of its members' tab 0 points: 50 + 45 = 95 and 35 + 30
        // = 65. The members column binds with a trailing space.
        assertEquals(Arrays.asList("1º|Los Rapidos|2 |95 Pts", "2º|Speed Kings|2 |65 Pts"),
                rows(list, R.id.txtPosition, R.id.txtName, R.id.txtMembers, R.id.txtPoints));

        // Row 1 is the second league. Its click is recorded, and start builds UsersLeagueActivity
        // from that intent.
        row(list, 1).itemView.performClick();
        UsersLeagueActivity league = start(main, UsersLeagueActivity.class);
        final RecyclerView members = (RecyclerView) league.findViewById(R.id.recyclerUsersLeague);
        TestSupport.waitUntil(() -> members.getAdapter() != null);
        assertEquals("Speed Kings", league.getSupportActionBar().getTitle());
        // The subtitle shows the league total in upper-case "PTS", unlike the rows' "Pts".
        assertEquals("65 PTS", league.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("1º|Tom|35 Pts", "2º|Marie|30 Pts"), rows(members,
                R.id.txtPositionUsersLeague, R.id.txtNameUsersLeague, R.id.txtPointsUsersLeague));
    }

    @Test
    public void aUserOpensHisPointsOfTheLastGpPerRiderAndTeam() throws Exception {
        // The first Grand Prix in calendar order is moved to one hour ago, so it counts as
        // started.
        TestSupport.gpDates(System.currentTimeMillis() - 3600000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new ClassificationsFragment()).commitNow();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerClassifications);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // the home screen stored the started Grand Prix (its task ran before the list's)

        row(list, 2).itemView.performClick();
        // Row 2 of tab 0 is the user in third place with 35 points. The screen opened from it must
        // show that user.
        PuntuacionActivity points = start(main, PuntuacionActivity.class);
        final RecyclerView grid = (RecyclerView) points.findViewById(R.id.gridPuntuacion);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        assertEquals("Tom", ((TextView) points.findViewById(R.id.userName)).getText().toString());
        assertEquals("Points: 35", ((TextView) points.findViewById(R.id.userPoints)).getText().toString());
        // There are nine cells in three groups, each group two riders followed by a team, every
        // cell with the points it earned.
        assertEquals(Arrays.asList("M. Rivera|20 pts", "K. Sato|10 pts", "Sun Rise Moto|10 pts",
                "E. Ferri|20 pts", "D. Mori|8 pts", "Tokyo Speed|8 pts",
                "O. Cole|25 pts", "D. Conti|16 pts", "Sakura Moto3|5 pts"),
                rows(grid, R.id.itemName, R.id.itemPoints));
    }

    @Test
    public void picksAndTeamValueAreHiddenUntilTheGpStarts() throws Exception {
        // The first Grand Prix is moved to one hour ahead, so it has not started yet.
        TestSupport.gpDates(System.currentTimeMillis() + 3600000);
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is built only so its home screen stores the Grand Prix start. The test
        // waits until storedGp reads non-zero before opening the user's points.
        TestSupport.waitUntil(() -> TestSupport.storedGp() != 0);
        // The user is chosen by the email extra, without going through any list.
        Intent intent = new Intent().putExtra("user_email", "tom@example.com");
        PuntuacionActivity points = Robolectric.buildActivity(PuntuacionActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) points.findViewById(R.id.gridPuntuacion);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        assertEquals("€ 0", ((TextView) points.findViewById(R.id.userTeamValue)).getText().toString());
        // All nine cells are hidden: "?" with 0 points, and the team value shows 0.
        assertEquals(Collections.nCopies(9, "?|0 pts"), rows(grid, R.id.itemName, R.id.itemPoints));
    }

    @Test
    public void aListOpensItsOwnRowAfterAnotherScreenLoadedANewerOne() throws Exception {
        // These four lists are loaded before the server changes: three tabs on separate
        // MainActivity instances and one league's members.
        RecyclerView general = tab(0), leagues = tab(1), ranking = tab(2), rapidos = members("Los Rapidos");
        synchronized (TestSupport.server()) {
            // Index 1 of the seeded users is removed, so every load after this line leaves that
            // user out.
            TestSupport.server().state().getJSONArray("users").remove(1); // Luca leaves the game
        }
        // Newer loads of tabs 1 and 2 and of the other league's members run on new screens while
        // the old lists stay attached.
        tab(1);
        tab(2);
        members("Speed Kings");
        // The first row of each old list must still open the user or league it showed, not data
        // from a newer load.
        assertEquals("luca@example.com", click(general).getStringExtra("user_email"));
        assertEquals("Los Rapidos", click(leagues).getStringExtra("user_league_name"));
        assertEquals("luca@example.com", click(ranking).getStringExtra("user_email"));
        assertEquals("luca@example.com", click(rapidos).getStringExtra("user_email"));
    }

    /** A new screen's list of the given tab, once loaded. */
    private static RecyclerView tab(int tab) throws Exception {
        // Each call builds a new MainActivity, so lists from earlier calls stay attached to their
        // own activities.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new ClassificationsFragment()).commitNow();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerClassifications);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        ((TabLayout) main.findViewById(R.id.tabsClassifications)).getTabAt(tab).select();
        // The expected adapter class is indexed by tab: 0 general, 1 leagues, 2 ranking. Waiting
        // for the type skips tab 0's adapter, which is attached first.
        final Class<?> type = new Class<?>[]{ClassificationGeneralAdapter.class,
                ClassificationLeaguesAdapter.class, ClassificationRankingAdapter.class}[tab];
        TestSupport.waitUntil(() -> type.isInstance(list.getAdapter()));
        return list;
    }

    private static RecyclerView members(String league) throws Exception {
        Intent intent = new Intent().putExtra("user_league_name", league);
        final RecyclerView list = (RecyclerView) Robolectric.buildActivity(UsersLeagueActivity.class, intent)
                .setup().get().findViewById(R.id.recyclerUsersLeague);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the list's first row; the screen it starts. */
    private static Intent click(RecyclerView list) {
        // The list's context is its activity, whose shadow recorded the started intent.
        // getNextStartedActivity removes the intent from that record as it returns it.
        row(list, 0).itemView.performClick();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Activity from, Class<T> expected) {
        // The recorded intent must target the expected class before that activity is built and set
        // up from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
