/*
 * One Robolectric test checking that WildlifeDashboardActivity sets its toolbar as the action bar,
 * binds its views and hides the action bar title.
 */
package com.torlafen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WildlifeDashboardActivityTest {
    @Test
    public void startsWithItsToolbarAsActionBarAndTheWelcomePanelBound() {
        WildlifeDashboardActivity activity = Robolectric.buildActivity(WildlifeDashboardActivity.class).setup().get();
        // The toolbar field must be the very view with id toolBar from the cropscout R class, not
        // a copy.
        assertSame(activity.findViewById(com.torlafen.cropscout.R.id.toolBar), activity.toolBar);
        assertNotNull(activity.layWelcome);
        assertFalse((activity.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE) != 0);
    }
}
