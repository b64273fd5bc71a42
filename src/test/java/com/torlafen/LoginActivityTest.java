/*
 * Exercises the login screen against a fresh server for each test, starting the server without
 * logging in, since logging in is what is being tested. submit fills both fields and taps login,
 * and each test then checks the preferences written, the toast shown and whether a screen is
 * started. A right password stores the answer and opens the dashboard, a wrong one stores nothing,
 * and an empty field is refused before any request is made.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torlafen.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SurveyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginActivity submit(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        // The method returns right after the click, and any server reply arrives later, so callers
        // wait for its effects.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheAnswerAndOpensTheDashboard() {
        LoginActivity activity = submit("scout@torlafen.test", "fieldwork");
        // The activity finishes once the answer is handled, so the preferences are read only after
        // that.
        TestSupport.waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Only the token's length is checked. KEY_EMAIL holds an address taken from the server's
        // answer, while KEY_UER_EMAIL and KEY_USER_PASSWORD hold what was typed.
        assertEquals(36, Preferences.getAppPrefString(Preferences.KEY_TOKEN).length());
        assertEquals("11", Preferences.getAppPrefString(Preferences.KEY_USER_ID));
        assertEquals("Thandi", Preferences.getAppPrefString(Preferences.KEY_FIRST_NAME));
        assertEquals("27", Preferences.getAppPrefString(Preferences.KEY_COUNTRY_ID));
        assertEquals("support@torlafen.test", Preferences.getAppPrefString(Preferences.KEY_EMAIL));
        assertEquals("scout@torlafen.test", Preferences.getAppPrefString(Preferences.KEY_UER_EMAIL));
        assertEquals("fieldwork", Preferences.getAppPrefString(Preferences.KEY_USER_PASSWORD));

        // With credentials stored, a new login screen finishes at once and starts the dashboard.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordSaysSoAndStoresNothing() {
        LoginActivity activity = submit("scout@torlafen.test", "guess");
        // The toast only comes after the server's reply, hence the wait. Afterwards no token or
        // email is stored and no screen has been started.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("These credentials do not match our records.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getAppPrefString(Preferences.KEY_TOKEN));
        assertEquals("", Preferences.getAppPrefString(Preferences.KEY_UER_EMAIL));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() {
        // An empty password is refused inside the click itself, so the toast is already there
        // without a wait and no token is stored.
        LoginActivity activity = submit("scout@torlafen.test", "");
        assertEquals(activity.getString(R.string.enter_email_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", Preferences.getAppPrefString(Preferences.KEY_TOKEN));
    }
}
