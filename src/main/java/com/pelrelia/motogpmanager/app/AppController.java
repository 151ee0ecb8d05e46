package com.pelrelia.motogpmanager.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import net.gotev.uploadservice.UploadService;

/**
 * The application object named in the manifest. It keeps the application context for the
 * screens, adapters and worker threads, and reports screen views and events to the log.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();
        // net.gotev.uploadservice 3.x needs the namespace of the app before its first upload
        UploadService.NAMESPACE = getPackageName();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return context;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "Screen view: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "Event: " + category + " / " + action + " / " + label);
    }
}
