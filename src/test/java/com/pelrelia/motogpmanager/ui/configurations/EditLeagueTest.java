/*
 * Drives the league screen end to end under Robolectric. It opens the configurations section from
 * MainActivity's drawer and follows the "my league" entry to the EditLeague activity it starts. It
 * then checks the league title, the ranked member rows and the intent a tapped row starts. The
 * started intent is passed on, so EditLeague is built the way the app starts it.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.row;
import static com.pelrelia.motogpmanager.ui.calendar.CalendarTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.classifications.PuntuacionActivity;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditLeagueTest {

    /**
     * Every test starts after a reset of the shared server with Ana logged in, so the league on
     * screen is hers.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
    }

    @Test
    public void myLeagueRanksMembersByPointsAndOpensTheirPoints() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_configurations));
        // Runs the work the drawer selection posted to the main thread, so the configurations
        // screen exists before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.confMyLeague).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EditLeague league = Robolectric.buildActivity(EditLeague.class, intent).setup().get();
        final RecyclerView members = (RecyclerView) league.findViewById(R.id.recyclerEditLeague);
        // Rows can only be read once the RecyclerView has an adapter, so the test waits for it.
        TestSupport.waitUntil(() -> members.getAdapter() != null);

        assertEquals("Los Rapidos", league.getSupportActionBar().getTitle());
        // Each row is read as "position|name|points" through CalendarTest.rows. Luca's 50 points
        // rank him first, above Ana's 45.
        assertEquals(Arrays.asList("1º|Luca|50 Pts", "2º|Ana|45 Pts"),
                rows(members, R.id.txtPosition, R.id.txtName, R.id.txtPoints));

        // Tapping the first row (Luca) must open the points screen for Luca, named by the
        // user_email extra, not for the logged-in user.
        row(members, 0).itemView.performClick();
        Intent points = shadowOf(league).getNextStartedActivity();
        assertEquals(PuntuacionActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("luca@example.com", points.getStringExtra("user_email"));
    }
}
