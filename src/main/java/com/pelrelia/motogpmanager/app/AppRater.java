/*
 * Keeps the app-rating prompt state in the private "app_prefs" SharedPreferences behind one shared
 * instance. It stores a rate flag and an int launch counter. Inside getAppDays it also keeps a
 * separate long launch counter and the first-launch time, which gate a stored flag behind a
 * five-day wait. Every write is committed synchronously.
 */
package com.pelrelia.motogpmanager.app;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {

	private static final String PREF_APP_RATE = "pref_app_rate";
	private static final String PREF_APP_DAYS = "pref_app_days";
	private static final int DAYS_UNTIL_PROMPT = 5;
	private static final String PREF_LAUNCH_COUNT = "pref_launch_count";
	private SharedPreferences mPrefs;
	private static AppRater sInstance;

	private AppRater(Context context) {
		mPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	/** Singleton instance */
	public static AppRater getInstance(Context context) {
		// The first caller's Context builds the instance; Contexts passed on later calls are
		// ignored.
		if (sInstance == null) {
			sInstance = new AppRater(context);
		}
		return sInstance;
	}
	
	
	public boolean getAppRate() {
		// Reads as true until a value has been stored.
		return mPrefs.getBoolean(PREF_APP_RATE, true);
	}

	public void setAppRate(boolean rate) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(PREF_APP_RATE, rate);
		editor.commit();
	}
	
	public int getLaunchCount() {
		return mPrefs.getInt(PREF_LAUNCH_COUNT, 0 );
	}
	
	public boolean getAppDays() {
		
		SharedPreferences.Editor editor = mPrefs.edit();
		 
		// Get 'launch_count' value
		long launch_count = mPrefs.getLong("launch_count", 0);
		launch_count++;
		editor.putLong("launch_count", launch_count);
		editor.commit();
		 
		// Get 'date_firstlaunch' value
		Long date_firstLaunch = mPrefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded yet, so the current time is saved
		// once and reused on later calls.
		if (date_firstLaunch == 0)
		{
		    date_firstLaunch = System.currentTimeMillis();
		    editor.putLong("date_firstlaunch", date_firstLaunch);
		    editor.commit();
		}
		 
		// Wait at least 5 days 
		if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000 ))
		{
		    boolean isApp = mPrefs.getBoolean(PREF_APP_DAYS, true);
		    return isApp;
		}
		else{
		    boolean isApp = mPrefs.getBoolean(PREF_APP_DAYS, false);
		    return isApp;
		    }
	}
	
	public void incrementLaunchCount() {
		int currentCount = getLaunchCount();
		SharedPreferences.Editor editor = mPrefs.edit();
		// Pre-increment stores the count plus one, so a stored 3 becomes 4.
		editor.putInt(PREF_LAUNCH_COUNT, ++currentCount);
		editor.commit();
	}
	
	public void resetLaunchCount() {
		SharedPreferences.Editor editor = mPrefs.edit();
		// Removing the key makes getLaunchCount fall back to 0.
		editor.remove(PREF_LAUNCH_COUNT);
		editor.commit();
	}
}
