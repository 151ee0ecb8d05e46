/*
 * Tests two behaviours of MainActivity with Ana logged in after a server reset. The first is the
 * back stack after opening a results sub-screen and then another drawer entry. The second is when
 * the rate-the-app prompt reappears after each answer of "later". Shown fragments are picked out
 * by their container id. Rate prompts are picked out by filtering Robolectric's shown dialogs down
 * to AlertDialogs.
 */
package com.pelrelia.motogpmanager.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.TestSupport;
import com.pelrelia.motogpmanager.app.AppRater;
import com.pelrelia.motogpmanager.ui.calendar.CalendarFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.login("ana@example.com");
    }

    @Test
    public void backAfterADrawerEntryShowsOneScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The path is a drawer entry, then a card inside it, then another drawer entry. After
        // that, a single back press must leave exactly one fragment in main_content, the calendar,
        // with none of the earlier screens stacked under it.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_results));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.cardviewClassPilots).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_calendar));
        shadowOf(Looper.getMainLooper()).idle();

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_content) {
                shown.add(fragment.getClass());
            }
        }
        assertEquals(Arrays.<Class<?>>asList(CalendarFragment.class), shown);
    }

    @Test
    public void laterPutsTheRatePromptOffForTheSetLaunches() throws Exception {
        // a new install, first launched six days ago
        Field instance = AppRater.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).commit();

        // Ten launches each build a fresh MainActivity. Whenever a new AlertDialog appears, the
        // launch number is recorded and the negative ("later") button is pressed.
        List<Integer> promptedAt = new ArrayList<>();
        for (int launch = 1; launch <= 10; launch++) {
            // Earlier prompts stay in the shown list, so comparing counts before and after a
            // launch tells whether that launch showed a new one.
            int prompts = prompts().size();
            Robolectric.buildActivity(MainActivity.class).setup();
            if (prompts().size() > prompts) {
                promptedAt.add(launch);
                prompts().get(prompts).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Prompts must come on launch 5 and again on launch 10, five launches after "later" was
        // pressed.
        assertEquals(Arrays.asList(5, 10), promptedAt);
    }

    /** The rate prompts shown so far (the loading dialogs aside). */
    private static List<AlertDialog> prompts() {
        List<AlertDialog> prompts = new ArrayList<>();
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                prompts.add((AlertDialog) dialog);
            }
        }
        return prompts;
    }
}
