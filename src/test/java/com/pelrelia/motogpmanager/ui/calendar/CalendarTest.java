/*
 * Puts CalendarFragment into MainActivity and waits for its list to load from the local
 * GameServer. It checks the three seeded Grand Prix in calendar order. It then taps one, builds
 * GPCalendarDetailActivity from the recorded intent, and checks the title, the circuit and the
 * session list with its day headers. The public static helpers rows and row are reused by other
 * tests: they bind every adapter position into a fresh ViewHolder, so rows that are off screen are
 * read too.
 */
package com.pelrelia.motogpmanager.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        // The login must happen before MainActivity is built so the activity finds a stored user.
        TestSupport.login("ana@example.com");
    }

    @Test
    public void calendarListsGrandPrixAndTapOpensItsSessions() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's RecyclerView can be found on
        // the next line.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new CalendarFragment()).commitNow();
        final RecyclerView calendar = (RecyclerView) main.findViewById(R.id.recyclerCalendar);
        // The adapter is set only when loading ends. waitUntil keeps idling the main looper so
        // that callback can run.
        TestSupport.waitUntil(() -> calendar.getAdapter() != null);

        assertEquals(Arrays.asList(
                "Spanish Grand Prix|Circuito de Jerez|2027-04-30|Spain",
                "Italian Grand Prix|Autodromo del Mugello|2027-05-28|Italy",
                "British Grand Prix|Silverstone Circuit|2027-07-09|United Kingdom"),
                rows(calendar, R.id.grand_prix_name, R.id.name_circuit, R.id.date, R.id.country_gp));

        // The click listener bound to the detached holder starts the detail screen. Robolectric
        // records the intent rather than launching it, so the test builds the activity from that
        // intent itself.
        row(calendar, 1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        GPCalendarDetailActivity detail =
                Robolectric.buildActivity(GPCalendarDetailActivity.class, intent).setup().get();
        final RecyclerView sessions = (RecyclerView) detail.findViewById(R.id.recyclerGPCalendarDetail);
        TestSupport.waitUntil(() -> sessions.getAdapter() != null);

        assertEquals("Italian Grand Prix", detail.getSupportActionBar().getTitle());
        assertEquals("Autodromo del Mugello",
                ((TextView) detail.findViewById(R.id.circuitName)).getText().toString());
        List<String> rows = rows(sessions, R.id.dateSession, R.id.timeSession, R.id.categorySession,
                R.id.typeSession);
        // There are 21 rows: three day headers and the sessions under them, 6 + 8 + 4 = 18. That
        // is why the headers sit at positions 0, 7 and 16 and the last session is at 20.
        assertEquals(21, rows.size());
        assertEquals("Friday 28 May", rows.get(0));
        assertEquals("09:00|Moto3|Free Practice 1", rows.get(1));
        assertEquals("Saturday 29 May", rows.get(7));
        assertEquals("15:00|MotoGP|Sprint", rows.get(15));
        assertEquals("Sunday 30 May", rows.get(16));
        assertEquals("14:00|MotoGP|Race", rows.get(20));
    }

    /** Each row of the list as its adapter binds it: the texts of the given views, joined by "|". */
    public static List<String> rows(RecyclerView list, int... ids) {
        // Ids missing from a row's layout are skipped. A day header that has only dateSession
        // therefore gives just its text, while a session row gives time, category and type joined.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i).itemView;
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                View view = row.findViewById(id);
                if (view != null) {
                    // The separator is added only when text is already present, so there is never
                    // a leading "|".
                    text.append(text.length() > 0 ? "|" : "").append(((TextView) view).getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Creating and binding through the adapter's own calls, with the view type for that position,
     * yields the holder RecyclerView would show, listeners included. The cast to a raw holder type
     * is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
