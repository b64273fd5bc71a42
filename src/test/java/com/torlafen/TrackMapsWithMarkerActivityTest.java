package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class TrackMapsWithMarkerActivityTest extends LoggedInTest {

    @Test
    public void startNamesThePathSyncDrawsThePointsAndAFilledFormIsMarked() {
        // The saved path is expected to carry farm_id 5, so the farm is chosen before the activity
        // is built.
        TestSupport.chooseFarm("Hillside Farm");
        Intent intent = new Intent().putExtra("formId", 31).putExtra("formName", "Pest scouting").putExtra("tableName", "pest_scouting");
        TrackMapsWithMarkerActivity activity = Robolectric.buildActivity(TrackMapsWithMarkerActivity.class, intent).setup().get();
        // The map comes up asynchronously. The test waits until one exists and keeps that
        // instance, because later markers and polylines are read from it.
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null);
        MapRenderer.RecordingMap map = MapRenderer.lastMap();

        activity.findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> map.markers().size() == 2);

        activity.findViewById(R.id.btnStart).performClick();
        android.app.Dialog naming = FormFilling.dialogWith(R.id.edtName);
        ((EditText) naming.findViewById(R.id.edtName)).setText("North boundary");
        naming.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> server.data().has("paths") && !ShadowDialog.getLatestDialog().isShowing());
        JsonObject path = server.data().getAsJsonArray("paths").get(0).getAsJsonObject();
        assertEquals("North boundary", path.get("name").getAsString());
        assertEquals(5, path.get("farm_id").getAsInt());

        activity.findViewById(R.id.btn_form).performClick();
        // Intents come back in start order, so each call takes the next one.
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (form.getComponent() == null) { // the location permission request comes first
            form = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        assertEquals(DashboardActivity.class.getName(), form.getComponent().getClassName());
        // The form screen is expected to get the new path's id, which is 1 for the first path
        // saved.
        assertEquals(1, form.getIntExtra("pathId", 0));
        // Hands the activity a filled form as the form screen would return it. The marker check
        // below looks for the form name passed here.
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK,
                new Intent().putExtra("name", "Pest scouting").putExtra("form_id", 31).putExtra("local_id", 0));
        // Ors over all markers, so it passes if any marker carries the form name as its title.
        boolean marked = false;
        for (Marker marker : map.markers()) {
            marked |= "Pest scouting".equals(marker.getTitle());
        }
        assertTrue(marked);

        // Back asks for confirmation first. The positive answer plus a looper idle is what lets
        // the activity finish.
        activity.onBackPressed();
        FormFilling.answer(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeStartFixesMakeNoPathAlthoughLocationIsGrantedOnTheScreen() {
        TestSupport.chooseFarm("Hillside Farm");
        TrackMapsWithMarkerActivity activity = Robolectric.buildActivity(TrackMapsWithMarkerActivity.class, new Intent()
                .putExtra("formId", 33).putExtra("formName", "Trap count").putExtra("tableName", "trap_count")).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null);
        // Permission is granted only after the activity is up, then delivered as a prompt answer
        // with grant results 0, which is PackageManager.PERMISSION_GRANTED.
        android.location.LocationManager locations = TestSupport.grantLocation();
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        activity.findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        laterFix(locations, -33.91, 18.42);
        // Start was never pressed, so a fix arriving after sync must not create a path.
        assertTrue(!server.data().has("paths"));
        // Counts distinct LocationTracker listeners. Exactly one means the late grant started one
        // tracker and did not add a duplicate.
        assertTrue(TestSupport.listening(true) == 1);
    }

    @Test
    public void fixesDrawAndSaveThePathAndStopEndsItsTracking() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Here location is granted before the activity starts, unlike the test above.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        TestSupport.chooseFarm("Hillside Farm");
        TrackMapsWithMarkerActivity activity = Robolectric.buildActivity(TrackMapsWithMarkerActivity.class, new Intent()
                .putExtra("formId", 33).putExtra("formName", "Trap count").putExtra("tableName", "trap_count")).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null);
        MapRenderer.RecordingMap map = MapRenderer.lastMap();

        activity.findViewById(R.id.btnStart).performClick();
        android.app.Dialog naming = FormFilling.dialogWith(R.id.edtName);
        ((EditText) naming.findViewById(R.id.edtName)).setText("Dam wall");
        naming.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> server.data().has("paths") && !ShadowDialog.getLatestDialog().isShowing());
        for (double[] at : new double[][]{{-33.9100, 18.4200}, {-33.9110, 18.4230}}) {
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(at[0]);
            fix.setLongitude(at[1]);
            ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS); // fixes come every 10 s at most
            // The timestamp is taken after the clock moved, so each fix carries the current
            // elapsed time.
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Two fixes should give the latest polyline at least two points.
        assertTrue(map.polylines().get(map.polylines().size() - 1).getPoints().size() >= 2);
        String saved = server.data().getAsJsonArray("paths").get(0).getAsJsonObject().get("tracking_path").getAsString();
        // The second fix, -33.9110, 18.4230, is expected in the saved string as "-33.911,18.423".
        // The string itself is the failure message.
        assertTrue(saved, saved.contains("-33.911,18.423"));

        activity.findViewById(R.id.btnStop).performClick();
        FormFilling.answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(activity::isFinishing);
        // Stopping must not add a second path.
        assertEquals(1, server.data().getAsJsonArray("paths").size());
        String stopped = server.data().getAsJsonArray("paths").get(0).getAsJsonObject().get("tracking_path").getAsString();
        laterFix(locations, -33.95, 18.5);
        // A fix after Stop leaves the stored tracking_path unchanged, which shows tracking ended.
        assertEquals(stopped, server.data().getAsJsonArray("paths").get(0).getAsJsonObject().get("tracking_path").getAsString());
    }

    /** A fix that comes after the tracker's interval, and the half second its handling takes. */
    private static void laterFix(android.location.LocationManager locations, double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // waitFor idles the main looper every 10 ms, so for this half second of real time the
        // fix's handlers and any server answers get processed.
        long until = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
    }
}
