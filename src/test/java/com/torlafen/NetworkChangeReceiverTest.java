/*
 * Checks that a connectivity broadcast logs the user in again only while a survey screen is
 * visible. With no screen shown, the saved token stays the same; after a SurveyFormActivity opens,
 * a second broadcast replaces the token and keeps user id "11". The @After method calls
 * TorlaFen.activityPaused so the visible state does not carry into other tests.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.torlafen.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest extends LoggedInTest {
    @After
    public void hideScreens() {
        TorlaFen.activityPaused();
    }

    @Test
    public void connectivityComingBackLogsInAgainWhileASurveyScreenIsVisible() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String first = Preferences.getAppPrefString(Preferences.KEY_TOKEN);

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Half a second of wall time gives any re-login a chance to run before the test asserts
        // that the token did not change.
        long until = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(first, Preferences.getAppPrefString(Preferences.KEY_TOKEN));

        org.robolectric.Robolectric.buildActivity(SurveyFormActivity.class, new Intent()
                .putExtra("form", FormFilling.seedForm(server, 33))).setup();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> !first.equals(Preferences.getAppPrefString(Preferences.KEY_TOKEN)));
        assertNotEquals("", Preferences.getAppPrefString(Preferences.KEY_TOKEN));
        assertEquals("11", Preferences.getAppPrefString(Preferences.KEY_USER_ID));
    }
}
