/*
 * Stores a single login flag in a private SharedPreferences file, so it survives process restarts.
 * setLogin writes the flag and isLoggedIn reads it back.
 */
package com.pelrelia.motogpmanager.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {

    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * One editor is created in the constructor and reused by every setLogin call.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "MotoGPManager";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn(){
        // Defaults to false when the flag was never written, so a fresh install counts as logged
        // out.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
