/*
 * Shows one switch that turns push notifications on or off. On creation it restores the last
 * choice from SharedPreferences. On each toggle it subscribes to, or unsubscribes from, a Firebase
 * Cloud Messaging topic chosen by the R.string.idioma resource, shows a toast and saves the new
 * state. The saved flag and the topic subscription are updated together in the listener, and
 * nothing else here changes them.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationsActivity extends AppCompatActivity {
    //Switch
    private Switch swhichNotifications;

    // Sharepreferences para las notificaciones push
    public static final String MY_PREFS_NOTIFICATIONS = "MotoGPManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // Switch
        swhichNotifications = (Switch) findViewById(R.id.switchNotifications);

        // Se obtiene del Sharepreferences el estado persistido del switch de notificaciones
        SharedPreferences sharedPrefs = AppController.getAppContext().getSharedPreferences("MotoGPManager", MODE_PRIVATE);
        // The key defaults to true, so a user who has never touched the switch sees it on. The
        // state is restored before the listener is attached, so this setChecked call does not
        // subscribe, unsubscribe or rewrite the flag. The read uses the application context and
        // the writes use this activity, but both name "MotoGPManager", which resolves to the same
        // app-wide preferences file, so the name and the key must stay identical in all three
        // places.
        swhichNotifications.setChecked(sharedPrefs.getBoolean("recieve_notifications",true));

        //setOnCheckedListener
        swhichNotifications.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch's own state is read here; it matches the isChecked argument, since
                // the listener fires after the change.
                if (swhichNotifications.isChecked()){
                    String idioma = getString(R.string.idioma);
                    // The topic is picked from the R.string.idioma resource (esp, eng, ita or fr).
                    if(idioma.trim().equals("esp")) {
                        // trim() tolerates surrounding whitespace in the resource value: " eng "
                        // still selects "motomanager_eng". If idioma is none of the four codes, no
                        // topic is subscribed, but the toast and the stored flag still report ON.
                        FirebaseMessaging.getInstance().subscribeToTopic("motomanager_esp");
                    }
                    else if(idioma.trim().equals("eng")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("motomanager_eng");
                    }
                    else if(idioma.trim().equals("ita")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("motomanager_ita");
                    }
                    else if(idioma.trim().equals("fr")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("motomanager_fr");
                    }
                    Toast toast = Toast.makeText(NotificationsActivity.this, "Notifications ON", Toast.LENGTH_LONG);
                    toast.show();
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    // Habilitacion de notificaciones push
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NOTIFICATIONS, MODE_PRIVATE).edit();
                    editor.putBoolean("recieve_notifications", true);
                    // commit writes synchronously and returns only after the flag is stored. Its
                    // boolean result is not checked.
                    editor.commit();
                }
                else {
                    String idioma = getString(R.string.idioma);
                    // The topic is picked the same way as in the ON branch, from the current value
                    // of R.string.idioma.
                    if(idioma.trim().equals("esp")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("motomanager_esp");
                    }
                    else if(idioma.trim().equals("eng")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("motomanager_eng");
                    }
                    else if(idioma.trim().equals("ita")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("motomanager_ita");
                    }
                    else if(idioma.trim().equals("fr")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("motomanager_fr");
                    }
                    Toast toast = Toast.makeText(NotificationsActivity.this, "Notifications OFF", Toast.LENGTH_LONG);
                    toast.show();
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    // Deshabilitacion de notificaciones push
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NOTIFICATIONS, MODE_PRIVATE).edit();
                    editor.putBoolean("recieve_notifications", false);
                    editor.commit();

                }
            }
        });
        setToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow closes this screen; other items go to the superclass, and true means
            // the item was handled.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Seteo del Toolbar
     */
    private void setToolbar() {
        // The toolbar view must exist in activity_notifications, which is why this runs after
        // setContentView.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarNotifications);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.notifications));
        }
    }
}
