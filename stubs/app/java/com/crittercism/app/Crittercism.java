/*
 * Stand-in for the Crittercism crash-reporting agent (com.crittercism.app), a remote service that
 * can't be reached here and whose served agent refuses the app's placeholder app id. It records
 * nothing and sends nothing; it only lets the screens that start it run.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
    private Crittercism() {
    }

    public static synchronized void initialize(Context context, String appId) {
        Log.i("Crittercism", "crash reporting is not available here; app id " + appId + " not used");
    }
}
