/*
 * Launches the app the way the launcher would, under Robolectric, after making sure the local
 * GameServer is running. The test then walks the launched activity's view tree and prints each
 * visible text, or a hint in brackets, along with the port read from the http.proxyPort system
 * property. It passes only if the launcher entry resolves to LoginUser and at least two visible
 * editable fields are found.
 */
package com.pelrelia.motogpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: brings up the game-server stand-in and launches the app's launcher activity under
 * Robolectric, printing what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        // The server is started before the activity is built, so any request the first screen
        // makes has something to answer it.
        TestSupport.server();
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest declares rather than naming one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        List<String> texts = new ArrayList<>();
        int fields = collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Started " + activity.getClass().getSimpleName() + ", game server on 127.0.0.1:"
                + System.getProperty("http.proxyPort"));
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertEquals("LoginUser", activity.getClass().getSimpleName());
        assertTrue("email and password fields", fields >= 2);
    }

    /**
     * Walks the tree depth first. Each visible TextView adds its text, or "[hint]" when the text
     * is empty, and each visible EditText adds one to the count, which is summed up through every
     * ViewGroup. Example: an empty visible email field with hint Email adds "[Email]" and counts
     * 1.
     */
    private static int collect(View view, List<String> texts) {
        int fields = 0;
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
            if (view instanceof EditText) {
                fields++;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields += collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return fields;
    }
}
