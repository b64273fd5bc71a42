/*
 * Robolectric tests, run logged in, for SurveyFormSightActivity and SurveyFormCustomActivity.
 * Conditions read from the KEY_FORM_CONDITIONS preference show or hide elements according to the
 * rel type or a chosen value, and a choice narrows the options of a dependent select. Sightings
 * take a picture chosen in SightingSelectActivity, compute a fuel total and send a signature file
 * name. Later tests settle which location wins among the caller's coordinates, a place picked on
 * the map and later GPS fixes. The @Before method opens the dashboard until the conditions
 * preference is stored, and open() builds a screen with a seeded form, rel and fixed coordinates.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlafen.models.SightDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The sighting form and the custom form, with their conditions and dependent selects. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFormSightActivityTest extends LoggedInTest {

    /**
     * Waits for the dashboard to store a non-empty conditions preference. The tests below read it
     * and the second one extends it.
     */
    @Before
    public void openDashboard() {
        Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSupport.waitFor(() -> !com.torlafen.utils.Preferences.getAppPrefString(com.torlafen.utils.Preferences.KEY_FORM_CONDITIONS).isEmpty());
    }

    /**
     * Builds the given screen with the seeded form, rel and coordinates -33.95, 18.47, then lays
     * it out so that element views can be found.
     */
    private <T extends Activity> T open(Class<T> screen, int formId, String rel) throws Exception {
        Intent intent = new Intent().putExtra("form", FormFilling.seedForm(server, formId)).putExtra("rel", rel)
                .putExtra("lati", -33.95).putExtra("longi", 18.47);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Reads the labels of the element's AutoCompleteTextView adapter in adapter order. Each item
     * is cast to SelectItem.
     */
    private static List<String> choices(String name) {
        AutoCompleteTextView view = FormFilling.find(FormFilling.element(name).getView(), AutoCompleteTextView.class);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            labels.add(((com.torlafen.models.SelectItem) view.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    @Test
    public void aSightingIsSentWithItsTypeSignatureAndPicture() throws Exception {
        // Form 32 with rel "Mammal" shows the herd element, which is hidden for "Bird" in the next
        // test.
        SurveyFormSightActivity activity = open(SurveyFormSightActivity.class, 32, "Mammal");
        assertEquals(View.VISIBLE, FormFilling.element("herd").getView().getVisibility());

        FormFilling.pick("habitat", "Wetland");
        // Choosing "Wetland" narrows the dependent species select to exactly Heron and Otter.
        assertEquals(java.util.Arrays.asList("Heron", "Otter"), choices("species"));
        FormFilling.pick("species", "Otter");
        FormFilling.type("herd", "3");
        // The two number fields give the fuel total: 1250.5 − 1200 = 50.5, shown as "50.50" in
        // total_fuel_value.
        FormFilling.type("number_111258", "1200");
        FormFilling.type("number_683078", "1250.5");
        assertEquals(activity.getString(R.string.total_fuel_value, "50.50"),
                ((TextView) activity.findViewById(R.id.tvFuelLeters)).getText().toString());

        // Tapping the picture starts SightingSelectActivity for a result. Earlier started intents,
        // including the permission request with no component, are skipped until that one is found.
        FormFilling.element("picture").getView().findViewById(R.id.layMain).performClick();
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        while (select.intent.getComponent() == null // screens started before, and the location permission request
                || !select.intent.getComponent().getClassName().equals(SightingSelectActivity.class.getName())) {
            select = shadowOf(activity).getNextStartedActivityForResult();
        }
        // The sighting type is passed on as "rel".
        assertEquals("Mammal", select.intent.getStringExtra("rel"));
        // Returns a SightDetail built from JSON under "selected_data". Its image_name becomes the
        // element's title and the sent "picture" value.
        SightDetail fox = new SightDetail(new JSONObject("{\"id\":4,\"image\":\"x\",\"image_name\":\"Red fox\",\"rel\":\"Mammal\"}"));
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("selected_data", fox));
        assertEquals("Red fox", ((TextView) FormFilling.element("picture").getView().findViewById(R.id.tvTitle)).getText().toString());

        // The signature area is visible, and the row's signature is a file name of the form
        // Signature_<digits>.jpg.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySign).getVisibility());
        activity.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject row = FormFilling.rows(server, "wildlife_sighting").get(0);
        // type_of_sighting is taken from the rel extra.
        assertEquals("Mammal", row.get("type_of_sighting").getAsString());
        assertEquals("Otter", row.get("species").getAsString());
        assertEquals("3", row.get("herd").getAsString());
        assertEquals("Red fox", row.get("picture").getAsString());
        assertTrue(row.get("signature").getAsString().matches("Signature_\\d+\\.jpg"));
    }

    @Test
    public void conditionsHideWhatTheTypeOrAChoicePickedAfterTypingRulesOut() throws Exception {
        // a stored condition on a field this form does not have is passed over
        com.torlafen.utils.Preferences.writeSharedPreferences(com.torlafen.utils.Preferences.KEY_FORM_CONDITIONS, new org.json.JSONArray(
                com.torlafen.utils.Preferences.getAppPrefString(com.torlafen.utils.Preferences.KEY_FORM_CONDITIONS))
                .put(new JSONObject("{\"filter_id\":\"type_of_sighting\",\"filter_name\":\"Bird\",\"element_id\":\"wingspan\",\"is_show\":1}"))
                .put(new JSONObject("{\"filter_id\":\"habitat\",\"filter_name\":\"forest\",\"element_id\":\"wingspan\",\"is_show\":1}")).toString());
        // With rel "Bird" the herd element is hidden. The added wingspan conditions name a field
        // this form lacks, and the form still opens.
        open(SurveyFormSightActivity.class, 32, "Bird");
        assertEquals(View.GONE, FormFilling.element("herd").getView().getVisibility());

        open(SurveyFormSightActivity.class, 32, "Mammal");
        AutoCompleteTextView habitat = FormFilling.find(FormFilling.element("habitat").getView(), AutoCompleteTextView.class);
        habitat.requestFocus();
        boolean[] told = {false};
        // Records whether the adapter reports a data change, so the test can tell that the list
        // was notified.
        habitat.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        habitat.setText("Zz"); // a text that matches nothing empties the drop-down, and the list is told
        TestSupport.waitFor(() -> habitat.getAdapter().getCount() == 0 && told[0]);
        // "Fo" leaves one entry, Forest.
        habitat.setText("Fo");
        TestSupport.waitFor(() -> habitat.getAdapter().getCount() == 1);
        // Choosing Forest after typing hides herd for this Mammal form and narrows species to Fox
        // alone.
        FormFilling.pick("habitat", "Forest");
        assertEquals(View.GONE, FormFilling.element("herd").getView().getVisibility());
        assertEquals(java.util.Arrays.asList("Fox"), choices("species"));
    }

    @Test
    public void aCustomFormShowsAndHidesFieldsByTheChoiceAndSendsOnlyWhatIsShown() throws Exception {
        // Form 41 is a custom form opened with a null rel.
        SurveyFormCustomActivity activity = open(SurveyFormCustomActivity.class, 41, null);
        // "Diseased" shows symptoms and "Healthy" hides them again. The symptoms typed in between
        // are missing from the sent row.
        FormFilling.pick("block_state", "Diseased");
        assertEquals(View.VISIBLE, FormFilling.element("symptoms").getView().getVisibility());
        FormFilling.type("symptoms", "leaf curl");
        FormFilling.pick("block_state", "Healthy");
        assertEquals(View.GONE, FormFilling.element("symptoms").getView().getVisibility());
        FormFilling.type("tree_row", "R12");
        activity.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        List<JsonObject> rows = FormFilling.rows(server, "orchard_check");
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("Healthy", row.get("block_state").getAsString());
        assertEquals("R12", row.get("tree_row").getAsString());
        assertTrue(!row.has("symptoms"));
    }

    @Test
    public void theCallersOrAPickedPlaceStaysTheSightingsLocationWhenFixesComeLater() throws Exception {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Location is granted before the caller opens, yet with coordinates from the caller the
        // storage-permission result for request code 2 leaves no tracker listening.
        android.location.LocationManager locations = TestSupport.grantLocation();
        SurveyFormSightActivity caller = open(SurveyFormSightActivity.class, 32, "Bird");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        caller.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(0, TestSupport.listening(true));

        // This screen gets no coordinates, so it relies on fixes or a picked place.
        SurveyFormSightActivity picked = Robolectric.buildActivity(SurveyFormSightActivity.class,
                new Intent().putExtra("form", FormFilling.seedForm(server, 32)).putExtra("rel", "Bird")).setup().get();
        // Before each fix the clock advances 6 s, and the fix is stamped with the current elapsed
        // time, so it is fresh when delivered.
        for (double latitude : new double[]{-34.05, -34.10}) {
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(18.9);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            // On the second pass the provider change restarts tracking, and a place is returned
            // from the map before the fix -34.10 arrives.
            if (latitude == -34.10) { // GPS switched again restarts tracking, and a place is picked before its fix
                app.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                picked.findViewById(R.id.btnLocation).performClick();
                Intent map = shadowOf(picked).getNextStartedActivity();
                // Skips other started activities until the map-selection screen's intent is found.
                while (!map.getComponent().getClassName().equals(MapLocationSelectActivity.class.getName())) {
                    map = shadowOf(picked).getNextStartedActivity();
                }
                shadowOf(picked).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", -34.06).putExtra("longitude", 18.91));
            }
            shadowOf(locations).simulateLocation(fix);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        FormFilling.pick("habitat", "Wetland");
        FormFilling.pick("species", "Heron");
        picked.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        TestSupport.waitFor(picked::isFinishing);
        // The picked place -34.06 is sent, not the later fix.
        assertEquals("-34.06", FormFilling.rows(server, "wildlife_sighting").get(0).get("latitude").getAsString());
    }

    @Test
    public void afterAFixTheSightingCanBeMovedOnTheMap() throws Exception {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        SurveyFormSightActivity activity = Robolectric.buildActivity(SurveyFormSightActivity.class,
                new Intent().putExtra("form", FormFilling.seedForm(server, 32)).putExtra("rel", "Bird")).setup().get();
        // The map frame stays hidden until a first fix arrives, then becomes visible.
        assertEquals(View.GONE, activity.findViewById(R.id.layFrameLayout).getVisibility());
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.05);
        fix.setLongitude(18.9);
        shadowOf(locations).simulateLocation(fix);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layFrameLayout).getVisibility());

        activity.findViewById(R.id.btnLocation).performClick();
        // The location button opens MapLocationSelectActivity at the fix, and Done there returns
        // the same latitude unchanged.
        Intent map = shadowOf(activity).getNextStartedActivity();
        while (!map.getComponent().getClassName().equals(MapLocationSelectActivity.class.getName())) {
            map = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(-34.05, map.getDoubleExtra("latitude", 0), 1e-9);
        MapLocationSelectActivity mapScreen = Robolectric.buildActivity(MapLocationSelectActivity.class, map).setup().get();
        mapScreen.findViewById(R.id.btnDone).performClick();
        Intent moved = shadowOf(mapScreen).getResultIntent();
        assertEquals(-34.05, moved.getDoubleExtra("latitude", 0), 1e-9);
        // Returns a moved position, which is sent as the sighting's latitude and longitude instead
        // of the fix.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", -34.06).putExtra("longitude", 18.91));

        FormFilling.pick("habitat", "Wetland");
        FormFilling.pick("species", "Heron");
        activity.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject row = FormFilling.rows(server, "wildlife_sighting").get(0);
        assertEquals("-34.06", row.get("latitude").getAsString());
        assertEquals("18.91", row.get("longitude").getAsString());
    }
}
