package com.torlafen;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application: holds the application context for Preferences and whether one of the app's
 * screens is in the foreground, which NetworkChangeReceiver checks before logging in again.
 */
public class TorlaFen extends Application {
    private static Context appContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Logger.addLogAdapter(new AndroidLogAdapter());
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
