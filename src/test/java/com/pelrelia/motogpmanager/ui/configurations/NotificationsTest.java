/*
 * Checks that the notifications switch toggles two things together: the Firebase subscription to
 * the "motomanager_eng" topic, and the "recieve_notifications" flag in the "MotoGPManager" shared
 * preferences. The flag is forced to false before the activity is built, so the switch starts
 * unchecked and each click flips both the topic and the flag.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrelia.motogpmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void switchSubscribesAndUnsubscribesTheEnglishTopic() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MotoGPManager", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the activity built on the next line reads false.
        prefs.edit().putBoolean("recieve_notifications", false).commit();
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        Switch notifications = (Switch) activity.findViewById(R.id.switchNotifications);
        assertFalse(notifications.isChecked());

        notifications.performClick();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("motomanager_eng"));
        assertTrue(prefs.getBoolean("recieve_notifications", false));

        // A second click must undo both effects. The default of true passed to getBoolean means a
        // removed key would fail the check too.
        notifications.performClick();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("motomanager_eng"));
        assertFalse(prefs.getBoolean("recieve_notifications", true));
    }
}
