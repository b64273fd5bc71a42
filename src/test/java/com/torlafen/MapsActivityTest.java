/*
 * Drives the form map screen end to end: each test opens a MapsActivity for a form, presses Sync
 * and reads the markers that the recording map holds, comparing them with the rows that
 * FormFilling.rows reads from the server. The helpers titles, marker, sync and deleteSelected use
 * the activity and map fields that the @Before method sets, so they depend on that method having
 * run. The tests cover marker popups, deleting online and offline, the filter with the report and
 * form launches, editing into the survey screens, location tracking on each map screen, and
 * stacked points fanning out.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest extends LoggedInTest {
    /**
     * Set in openTheFormsMap and shared by the helpers; tests that open another map screen keep
     * that screen and its map in locals instead.
     */
    private MapsActivity activity;
    private MapRenderer.RecordingMap map;

    @Before
    public void openTheFormsMap() {
        TestSupport.chooseFarm("Hillside Farm");
        Intent intent = new Intent().putExtra("formId", 31).putExtra("formName", "Pest scouting").putExtra("tableName", "pest_scouting");
        activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // The map is taken only once its type is hybrid, not as soon as any map exists, so the
        // test does not pick up a map whose setup has not finished.
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null && MapRenderer.lastMap().mapType() == GoogleMap.MAP_TYPE_HYBRID);
        map = MapRenderer.lastMap();
    }

    /**
     * Titles are sorted so that assertions can compare against a fixed list whatever order the
     * markers were added in.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.markers()) {
            titles.add(marker.getTitle());
        }
        java.util.Collections.sort(titles);
        return titles;
    }

    /**
     * Sync counts as finished once the marker count equals the number of server rows for
     * pest_scouting; the wait compares only the count, not positions or titles.
     */
    private void sync() {
        activity.findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> titles().size() == FormFilling.rows(server, "pest_scouting").size());
    }

    @Test
    public void syncDrawsTheFormsPointsAndAMarkersPopupSelectsIt() {
        TestSupport.formsOf("Hillside Farm"); // the forms screen keeps each form's popup template
        sync();
        // Marker titles are the rows' ids, here "1" and "2" for the two server rows.
        assertEquals(java.util.Arrays.asList("1", "2"), titles());
        Marker first = map.markers().get(titles().indexOf("1") >= 0 ? 0 : 0);
        // The loop picks the marker titled "1" wherever it sits in the marker list.
        for (Marker marker : map.markers()) {
            if (marker.getTitle().equals("1")) {
                first = marker;
            }
        }
        // The snippet shows the row's values as text, "Aphid: 6", and the position comes from the
        // row's latitude, -33.91.
        assertEquals("Aphid: 6", first.getSnippet());
        assertEquals(-33.91, first.getPosition().latitude, 1e-6);

        // Clicking a marker selects it: the Delete and Edit buttons become visible and a
        // CustomPopupFragment is attached to the activity.
        map.click(first);
        TestSupport.waitFor(() -> activity.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.torlafen.fragmnent.CustomPopupFragment).findFirst().orElse(null));
    }

    /**
     * Throws rather than returning null, so a missing marker fails the test at the lookup, with
     * the title in the message.
     */
    private Marker marker(String title) {
        for (Marker marker : map.markers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Delete is pressed only after it becomes visible, because it appears only once a marker is
     * selected; the confirmation dialog is then answered with its positive button.
     */
    private void deleteSelected(String title) {
        map.click(marker(title));
        TestSupport.waitFor(() -> activity.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnDelete).performClick();
        FormFilling.answer(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void deleteRemovesThePointOnTheServerOnlineAndOnTheDeviceOffline() {
        // Syncing twice still leaves exactly two markers, so a repeated sync must not add
        // duplicates.
        sync();
        sync();
        assertEquals(java.util.Arrays.asList("1", "2"), titles());
        deleteSelected("2");
        TestSupport.waitFor(() -> titles().size() == 1);
        // Online, the deletion reaches the server, whose pest_scouting row count drops from 2 to
        // 1.
        assertEquals(1, FormFilling.rows(server, "pest_scouting").size());

        // Offline, the marker disappears but the server keeps its one row; the deletion shows only
        // in the device's own pest_scouting table, which ends empty.
        TestSupport.offline(true);
        deleteSelected("1");
        TestSupport.waitFor(() -> titles().isEmpty());
        assertEquals(1, FormFilling.rows(server, "pest_scouting").size());
        android.database.Cursor rows = new com.torlafen.database.dbHelper(activity).getReadableDatabase().rawQuery("SELECT id FROM pest_scouting", null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void theFilterNarrowsThePointsAndReportFormAndMapTypeFollowIt() {
        sync();
        // The filter screen is started for a result, with a listTitle map from column name to
        // label, here "pest" to "Pest".
        activity.findViewById(R.id.btnFilter).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.torlafen.filter.FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("Pest", ((java.util.HashMap<?, ?>) filter.getSerializableExtra("listTitle")).get("pest"));
        java.util.HashMap<String, ArrayList<String>> picked = new java.util.HashMap<>();
        picked.put("pest", new ArrayList<>(java.util.Arrays.asList("Mite")));
        // Returning Mite for pest, with a December date range, leaves only row 2 on the map.
        shadowOf(activity).receiveResult(filter, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", picked).putExtra("fromDate", "2026-12-01").putExtra("toDate", "2026-12-31"));
        TestSupport.waitFor(() -> titles().size() == 1);
        assertEquals(java.util.Arrays.asList("2"), titles());

        // The report screen receives the filter's from date and "date" as the variable name.
        activity.findViewById(R.id.btnReport).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2026-12-01", report.getStringExtra("extra_from_date"));
        assertEquals("date", report.getStringExtra("extra_variable_name"));

        // The form button starts DashboardActivity for a result, with a "lati" extra carrying the
        // position.
        activity.findViewById(R.id.btnForm).performClick();
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DashboardActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.hasExtra("lati"));

        ((android.widget.Switch) activity.findViewById(com.torlafen.cropscout.R.id.switchMapType)).setChecked(true);
        // Turning the map type switch on changes the map from hybrid to satellite.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType());
    }

    @Test
    public void editOpensTheFormsSurveyScreenWithTheRowsValues() {
        TestSupport.formsOf("Hillside Farm");
        sync();
        map.click(marker("1"));
        TestSupport.waitFor(() -> activity.findViewById(R.id.btnEdit).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnEdit).performClick();
        // Other activities may be started before the survey screen, so the loop skips started
        // intents until it reaches one that carries extra_marker_id.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        while (!edit.hasExtra("extra_marker_id")) {
            edit = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SurveyFormActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("extra_marker_id", 0));
        // extra_mapping_data holds the row's values keyed by column; a value with several choices,
        // such as stage, arrives joined as "Egg, Larva".
        java.util.Map<?, ?> mapping = (java.util.Map<?, ?>) edit.getSerializableExtra("extra_mapping_data");
        assertEquals("Aphid", mapping.get("pest"));
        assertEquals("Thandi", mapping.get("scout"));
        assertEquals("Egg, Larva", mapping.get("stage"));
        // Editing also leaves the static MapsActivity.form set to the edited form, id 31.
        assertEquals(31, MapsActivity.form.getId());
    }

    @Test
    public void editOfACustomRecordAppliesItsSavedChoicesConditionsAndSaves() throws Exception {
        TestSupport.formsOf("River Orchard");
        // A second MapsActivity, for another farm's custom form; the wait below requires a map
        // other than the one from the @Before method.
        MapsActivity orchard = Robolectric.buildActivity(MapsActivity.class, new Intent().putExtra("formId", 41)
                .putExtra("formName", "Orchard check").putExtra("tableName", "orchard_check")).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != map && MapRenderer.lastMap().mapType() == GoogleMap.MAP_TYPE_HYBRID);
        MapRenderer.RecordingMap orchardMap = MapRenderer.lastMap();
        orchard.findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> orchardMap.markers().size() == 1);
        orchardMap.click(orchardMap.markers().get(0));
        TestSupport.waitFor(() -> orchard.findViewById(R.id.btnEdit).getVisibility() == View.VISIBLE);
        orchard.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(orchard).getNextStartedActivity();
        while (!edit.hasExtra("extra_marker_id")) {
            edit = shadowOf(orchard).getNextStartedActivity();
        }
        // The edit intent is reused to build the custom survey screen, with coordinates added as
        // the lati and longi extras.
        SurveyFormCustomActivity form = Robolectric.buildActivity(SurveyFormCustomActivity.class,
                edit.putExtra("lati", -29.11).putExtra("longi", 26.21)).setup().get();
        // Advancing the main looper by 1100 ms lets the form's delayed work run; after that, the
        // symptoms element is hidden by a condition applied from the saved choices.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, FormFilling.element("symptoms").getView().getVisibility());

        // Submitting updates the existing record: the server still holds one orchard_check row,
        // now carrying the saved block_state and tree_row values.
        form.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        TestSupport.waitFor(form::isFinishing);
        List<com.google.gson.JsonObject> rows = FormFilling.rows(server, "orchard_check");
        assertEquals(1, rows.size());
        assertEquals("Healthy", rows.get(0).get("block_state").getAsString());
        assertEquals("R3", rows.get(0).get("tree_row").getAsString());
    }

    @Test
    public void everyMapKeepsOneLocationTrackerThroughItsRedrawsAndStopsUpdatesWhenClosed() {
        // Location permission is granted first, so each of the four screens can start tracking.
        TestSupport.grantLocation();
        Intent form = new Intent().putExtra("formId", 31).putExtra("formName", "Pest scouting").putExtra("tableName", "pest_scouting");
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(MapsActivity.class, TrackMapsWithMarkerActivity.class,
                MapsImageryActivity.class, SightingAlertsMapsActivity.class)) {
            MapRenderer.RecordingMap before = MapRenderer.lastMap();
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> opened = Robolectric.buildActivity(screen, form).setup();
            TestSupport.waitFor(() -> MapRenderer.lastMap() != before);
            // Sync is pressed only on screens where its button is visible, and no ProgressDialog
            // may still be showing before the listener count is read.
            if (opened.get().findViewById(R.id.btnSync).getVisibility() == View.VISIBLE) {
                opened.get().findViewById(R.id.btnSync).performClick();
            }
            TestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                    .noneMatch(shown -> shown instanceof android.app.ProgressDialog && shown.isShowing()));
            ShadowLooper.idleMainLooper();
            // Each screen must hold exactly one location listener after its redraws and none after
            // pause, stop and destroy; the screen's simple name labels a failing assertion.
            assertEquals(screen.getSimpleName(), 1, TestSupport.listening(true));
            opened.pause().stop().destroy();
            assertEquals(screen.getSimpleName(), 0, TestSupport.listening(false));
        }
    }

    @Test
    public void allLoadsEveryFarmsPointsAndStackedPointsFanOutAtTheClosestZoom() {
        // The bait_stations rows for form 34 stack at one spot and are drawn as one untitled
        // marker.
        MapsActivity stations = Robolectric.buildActivity(MapsActivity.class, new Intent().putExtra("formId", 34)
                .putExtra("formName", "Bait stations").putExtra("tableName", "bait_stations")).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != map && MapRenderer.lastMap().mapType() == GoogleMap.MAP_TYPE_HYBRID);
        MapRenderer.RecordingMap stationsMap = MapRenderer.lastMap();
        stations.findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> stationsMap.markers().size() == 1);
        assertEquals(null, stationsMap.markers().get(0).getTitle());

        // At zoom 21, clicking the stack fans it out into four markers at four distinct positions.
        stationsMap.zoomTo(21);
        ShadowLooper.idleMainLooper();
        stationsMap.click(stationsMap.markers().get(0));
        TestSupport.waitFor(() -> stationsMap.markers().size() == 4);
        java.util.Set<LatLng> spots = new java.util.HashSet<>();
        for (Marker marker : stationsMap.markers()) {
            spots.add(marker.getPosition());
        }
        assertEquals(4, spots.size());

        // btnAll reloads every farm's points, which leaves two markers on the map.
        stations.findViewById(R.id.btnAll).performClick();
        TestSupport.waitFor(() -> stationsMap.markers().size() == 2);
        // after the reload the stack fans out from the rows as loaded, with no copies kept from before it
        stationsMap.zoomTo(20);
        stationsMap.zoomTo(21);
        ShadowLooper.idleMainLooper();
        // Iterates over a copy because clicking a stack changes the map's marker list.
        for (Marker marker : new ArrayList<>(stationsMap.markers())) {
            if (marker.getTitle() == null) {
                stationsMap.click(marker);
            }
        }
        // Five markers must still be there after one more second of looper time, so nothing
        // further is added late.
        TestSupport.waitFor(() -> stationsMap.markers().size() == 5);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(5, stationsMap.markers().size());
    }
}
