package com.torlafen;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.torlafen.utils.NetworkChangeReceiver;

/**
 * The application: holds the application context for Preferences and whether one of the app's
 * screens is in the foreground, which NetworkChangeReceiver, registered here, checks before
 * logging in again.
 */
public class TorlaFen extends Application {
    /**
     * Set in onCreate, before any activity starts; null until then.
     */
    private static Context appContext;
    /**
     * One flag for all screens. Between two screens the first pauses before the next resumes, so
     * it ends up true.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // connectivity changes reach only receivers registered at run time (Android 7 on)
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
