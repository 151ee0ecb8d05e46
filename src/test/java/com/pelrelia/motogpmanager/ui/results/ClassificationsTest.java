/*
 * Robolectric tests of the Results screens for riders and teams. open() chooses the drawer's
 * Results entry and clicks a card, and tabs then switch the category. rows() polls until a list's
 * first row shows an expected name, lays the list out tall enough to hold every row, and collects
 * the row texts, so assertions see the whole standings. Row clicks go through PickTest.clickRow,
 * and the detail activity is built from the queued intent. Other tests leave Results while loads
 * wait on the server's monitor, or keep several MainActivity instances on different categories and
 * check that each list opens its own rows.
 */
package com.pelrelia.motogpmanager.ui.results;

import static com.pelrelia.motogpmanager.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.pelrelia.motogpmanager.ui.myteam.PickTest;
import com.pelrelia.motogpmanager.ui.pilots.PilotDetailActivity;
import com.pelrelia.motogpmanager.ui.teams.TeamDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Results → riders / teams: the category tabs, and a row's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
    }

    @Test
    public void ridersByCategoryAndRiderDetail() throws Exception {
        MainActivity main = results(R.id.cardviewClassPilots);
        // The tab shown first lists these four riders in this order.
        assertEquals(Arrays.asList("Marc Rivera", "Andrea Greco", "Jack Turner", "Kenta Sato"),
                rows(main, R.id.recicladorClassificationPilot, R.id.pilotName, "Marc Rivera"));

        ((TabLayout) main.findViewById(R.id.tabsClassifications)).getTabAt(2).select();
        // Tab index 2 lists a different set of riders.
        assertEquals(Arrays.asList("Oliver Cole", "Dario Conti", "Iker Soto", "Yuki Tanaka"),
                rows(main, R.id.recicladorClassificationPilot, R.id.pilotName, "Oliver Cole"));
        // Switching tabs must leave exactly one child fragment in the results fragment, not one
        // for each tab visited.
        assertEquals(1, main.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().getFragments().size());

        // Clicking Iker Soto must start PilotDetailActivity with what it needs to show his team,
        // position 3º and 22 points.
        PickTest.clickRow(main, R.id.recicladorClassificationPilot, R.id.pilotName, "Iker Soto");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(PilotDetailActivity.class, intent).setup().get();
        assertEquals("Iker Soto", text(detail, R.id.pilotName));
        assertEquals("Junior Stars", text(detail, R.id.pilotTeam));
        assertEquals("3º", text(detail, R.id.pilotPosition));
        assertEquals("22", text(detail, R.id.pilotPoints));
        // The number image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.rider_number,
                shadowOf(((ImageView) detail.findViewById(R.id.pilotNumber)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void teamsByCategoryAndTeamRiders() throws Exception {
        MainActivity main = results(R.id.cardviewClassTeams);
        assertEquals(Arrays.asList("Red Arrow Racing", "Blue Wave Team", "Sun Rise Moto"),
                rows(main, R.id.recicladorClassificationTeam, R.id.teamName, "Red Arrow Racing"));

        ((TabLayout) main.findViewById(R.id.tabsClassifications)).getTabAt(2).select();
        assertEquals(Arrays.asList("Junior Stars", "Rising Azzurri", "Sakura Moto3"),
                rows(main, R.id.recicladorClassificationTeam, R.id.teamName, "Junior Stars"));

        PickTest.clickRow(main, R.id.recicladorClassificationTeam, R.id.teamName, "Junior Stars");
        Intent intent = shadowOf(main).getNextStartedActivity();
        final Activity detail = Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
        // The team detail fills in its riders after it starts, so wait until the second one
        // appears.
        waitUntil(() -> !text(detail, R.id.pilotTeam2).isEmpty());
        assertEquals("Junior Stars", text(detail, R.id.teamName));
        assertEquals("Oliver Cole", text(detail, R.id.pilotTeam1));
        assertEquals("Iker Soto", text(detail, R.id.pilotTeam2));
    }

    @Test
    public void leavingResultsWhileEachCategoryLoadsCrashesNothingAndLeavesNoDialog() throws Exception {
        // Run the same leave-early steps first for the riders card and then for the teams card.
        for (int card : new int[]{R.id.cardviewClassPilots, R.id.cardviewClassTeams}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Dialogs already shown by this point are skipped, so only those opened from Results
            // are checked.
            int homeDialogs = ShadowDialog.getShownDialogs().size();
            // Holding the server's monitor makes server work that synchronizes on it wait, so the
            // card's load and both tab loads are still pending when the user moves to
            // configurations.
            synchronized (TestSupport.server()) {
                open(main, card);
                for (int tab = 1; tab <= 2; tab++) {
                    ((TabLayout) main.findViewById(R.id.tabsClassifications)).getTabAt(tab).select();
                    shadowOf(main.getMainLooper()).idle();
                }
                main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                        .findItem(R.id.nav_configurations));
                shadowOf(main.getMainLooper()).idle();
                // Exactly three dialogs are checked here, one for the card and one each for tabs 1
                // and 2; subList throws if fewer than three were shown, and each of them must be
                // dismissed after leaving.
                for (Dialog dialog : ShadowDialog.getShownDialogs().subList(homeDialogs, 3 + homeDialogs)) {
                    assertFalse(dialog.isShowing());
                }
                // The card is reopened inside the block, and its list is read only after the
                // monitor has been released.
                open(main, card);
            }
            boolean riders = card == R.id.cardviewClassPilots;
            // Back on the same card, the first category must still load and show its usual first
            // row.
            rows(main, riders ? R.id.recicladorClassificationPilot : R.id.recicladorClassificationTeam,
                    riders ? R.id.pilotName : R.id.teamName, riders ? "Marc Rivera" : "Red Arrow Racing");
        }
    }

    @Test
    public void aListOpensItsOwnRowWhileAnotherScreenShowsAnotherCategory() throws Exception {
        // Each call builds its own MainActivity, and both of these stay on the first tab.
        MainActivity riders = results(R.id.cardviewClassPilots), teams = results(R.id.cardviewClassTeams);
        rows(riders, R.id.recicladorClassificationPilot, R.id.pilotName, "Marc Rivera");
        rows(teams, R.id.recicladorClassificationTeam, R.id.teamName, "Red Arrow Racing");
        MainActivity moto3Riders = results(R.id.cardviewClassPilots), moto3Teams = results(R.id.cardviewClassTeams);
        rows(moto3Riders, R.id.recicladorClassificationPilot, R.id.pilotName, "Marc Rivera");
        rows(moto3Teams, R.id.recicladorClassificationTeam, R.id.teamName, "Red Arrow Racing");
        ((TabLayout) moto3Riders.findViewById(R.id.tabsClassifications)).getTabAt(2).select();
        ((TabLayout) moto3Teams.findViewById(R.id.tabsClassifications)).getTabAt(2).select();
        // The second pair of activities now shows tab 2, a different category from the first pair.
        rows(moto3Riders, R.id.recicladorClassificationPilot, R.id.pilotName, "Oliver Cole");
        rows(moto3Teams, R.id.recicladorClassificationTeam, R.id.teamName, "Junior Stars");

        // The first-tab rider list must still open its own row, even though another activity now
        // shows another category; the team list is checked the same way below.
        PickTest.clickRow(riders, R.id.recicladorClassificationPilot, R.id.pilotName, "Marc Rivera");
        assertEquals("Marc Rivera", shadowOf(riders).getNextStartedActivity().getStringExtra("pilotName"));
        PickTest.clickRow(teams, R.id.recicladorClassificationTeam, R.id.teamName, "Red Arrow Racing");
        assertEquals("Red Arrow Racing", shadowOf(teams).getNextStartedActivity().getStringExtra("teamName"));
    }

    /** MainActivity, drawer entry Results, then the given card. */
    private static MainActivity results(int card) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(main, card);
        return main;
    }

    /** Drawer entry Results, then the given card. */
    private static void open(MainActivity main, int card) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_results, 0);
        // Let the Results screen appear before its card is looked up and clicked.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(card).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /** The texts of the list's rows, once its first row shows the given text. */
    private static List<String> rows(final Activity activity, final int listId, final int textId, final String first)
            throws Exception {
        // The list loads asynchronously and may not exist yet right after navigation, so the null
        // checks come before its first row is read.
        waitUntil(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0
                    && first.equals(((TextView) list.getChildAt(0).findViewById(textId)).getText().toString());
        });
        RecyclerView list = activity.findViewById(listId);
        // Measure and lay out at 1000 by 20000 px, so every row gets a child view and not only the
        // rows that fit the default size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
