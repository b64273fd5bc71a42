/*
 * Drives the forms dashboard of a logged-in scout under Robolectric and checks which screen each
 * tap or menu item starts, with what extras. TestSupport.formsOf opens the dashboard for a named
 * farm. As the calls here use it, TestSupport.option(dashboard, row, option) returns the intent
 * that a row's option starts, so each assertion reads that intent's target class and extras. The
 * forms come from the server that LoggedInTest starts before each test, except in the offline
 * test, and one test rebuilds the dashboard with map extras to check that a filled form's ids are
 * passed back.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.models.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From the launcher to every screen: a farm's forms, their options, the map's form, the menu. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFormsTest extends LoggedInTest {

    @Test
    public void aFarmsFormsAreListedAndEachOptionOpensItsScreenWithTheForm() {
        DashboardActivity dashboard = TestSupport.formsOf("Hillside Farm");
        // Rows appear in the server's order, and the listing also leaves four forms in the local
        // database, read back through dbHelperOperations.
        assertEquals(Arrays.asList("Pest scouting", "Wildlife sighting", "Trap count", "Bait stations"),
                TestSupport.rowTexts(dashboard.findViewById(R.id.recyclerView), R.id.tvName));
        assertEquals(4, new com.torlafen.database.dbHelperOperations(dashboard).getForms(5).size());

        // Option 0 fills the form: the survey screen gets the whole Form parcel, and Pest
        // scouting's id is 31.
        Intent fill = TestSupport.option(dashboard, 0, 0);
        assertEquals(SurveyFormActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals(31, ((Form) fill.getParcelableExtra("form")).getId());
        // Option 1 opens imagery and passes only the form's table name, not the Form.
        Intent imagery = TestSupport.option(dashboard, 0, 1);
        assertEquals(MapsImageryActivity.class.getName(), imagery.getComponent().getClassName());
        assertEquals("pest_scouting", imagery.getStringExtra("tableName"));
        // Option 2 of the third row, Trap count, opens the points map with just the form id, 33.
        Intent points = TestSupport.option(dashboard, 2, 2);
        assertEquals(MapsActivity.class.getName(), points.getComponent().getClassName());
        assertEquals(33, points.getIntExtra("formId", 0));
        // Option 3 opens the track map, and its result string contains the third form's name even
        // though the first row was tapped.
        Intent track = TestSupport.option(dashboard, 0, 3);
        assertEquals(TrackMapsWithMarkerActivity.class.getName(), track.getComponent().getClassName());
        assertTrue(track.getStringExtra("result").contains("Trap count"));

        // The screen that fills a form depends on the form: the wildlife row opens the sighting
        // screen, its option 2 sets isMySighting, and River Orchard's first form opens the custom
        // survey screen.
        Intent sighting = TestSupport.option(dashboard, 1, 0);
        assertEquals(SurveyFormSightActivity.class.getName(), sighting.getComponent().getClassName());
        assertTrue(TestSupport.option(dashboard, 1, 2).getBooleanExtra("isMySighting", false));
        assertEquals(SurveyFormCustomActivity.class.getName(), TestSupport.option(TestSupport.formsOf("River Orchard"), 0, 0).getComponent().getClassName());
    }

    @Test
    public void offlineTheFormsComeFromTheFarmTable() {
        TestSupport.chooseFarm("Hillside Farm");
        // Hillside Farm is chosen while online, then the app goes offline, so River Orchard's
        // single form has to come from the local FarmTable.
        TestSupport.offline(true);
        DashboardActivity dashboard = TestSupport.formsOf("River Orchard");
        assertEquals(Arrays.asList("Orchard check"), TestSupport.rowTexts(dashboard.findViewById(R.id.recyclerView), R.id.tvName));
    }

    @Test
    public void aFormFilledForAMapGoesBackToItWithItsIds() {
        DashboardActivity farms = TestSupport.formsOf("Hillside Farm");
        // The dashboard is rebuilt the way a map screen starts it: latitude, longitude, altitude
        // and path id, plus the result extra of the dashboard opened above.
        Intent fromMap = new Intent().putExtra("lati", -33.9).putExtra("longi", 18.4).putExtra("alti", 3.0).putExtra("pathId", 4)
                .putExtra("result", farms.getIntent().getStringExtra("result"));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, fromMap).setup().get();
        // In this mode a plain row tap starts the survey screen for a result, and the point's
        // pathId and coordinates travel with it.
        TestSupport.tapRow((RecyclerView) dashboard.findViewById(R.id.recyclerView), 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult fill = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(SurveyFormActivity.class.getName(), fill.intent.getComponent().getClassName());
        assertEquals(4, fill.intent.getIntExtra("pathId", 0));
        assertEquals(-33.9, fill.intent.getDoubleExtra("lati", 0), 0);
        // A RESULT_OK that carries the filled form's name and ids makes the dashboard finish and
        // pass form_id back to its caller.
        shadowOf(dashboard).receiveResult(fill.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "Trap count").putExtra("form_id", 33).putExtra("local_id", 0));
        assertTrue(dashboard.isFinishing());
        assertEquals(33, shadowOf(dashboard).getResultIntent().getIntExtra("form_id", 0));
    }

    @Test
    public void theFormsScreensMenuOpensSightingAlertsAndTheWildlifeDashboard() {
        DashboardActivity farms = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // With no farm's forms shown, the toolbar has no sighting-alerts item; it appears once a
        // farm's forms are listed.
        assertEquals(null, ((androidx.appcompat.widget.Toolbar) farms.findViewById(R.id.toolBar)).getMenu().findItem(R.id.menuSightingAlerts));
        DashboardActivity dashboard = TestSupport.formsOf("Hillside Farm");
        assertTrue(((androidx.appcompat.widget.Toolbar) dashboard.findViewById(R.id.toolBar)).getMenu().findItem(R.id.menuSightingAlerts) != null);
        // Each menu click starts one screen, and getNextStartedActivity reads the started intents
        // back in order.
        shadowOf(dashboard).clickMenuItem(R.id.menuSightingAlerts);
        assertEquals(SightingAlertsMapsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        shadowOf(dashboard).clickMenuItem(R.id.menuWildlifeDashboard);
        assertEquals(WildlifeDashboardActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
