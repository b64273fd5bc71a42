/*
 * Runs Robolectric tests of the farm list screen against the test server set up by LoggedInTest.
 * The tests cover three things: listing farms online and then from the local table while offline,
 * narrowing the list by search and opening a farm's forms, and uploading form entries and a
 * tracked path saved offline. The last step happens only when the farm list next opens with a
 * valid session. Tests share the server, the stored preferences and the local database, and
 * TestSupport and FormFilling supply the waiting, tapping and form filling.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.utils.Preferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends LoggedInTest {
    private static List<String> farms(DashboardActivity activity) {
        // Reads the visible tvName text of each row, in order, so assertions compare names as the
        // user sees them.
        return TestSupport.rowTexts(activity.findViewById(R.id.recyclerView), R.id.tvName);
    }

    @Test
    public void listsTheFarmsFromTheServerAndOfflineFromTheTable() {
        DashboardActivity online = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The rows arrive after setup returns, so the test waits for both before comparing.
        TestSupport.waitFor(() -> farms(online).size() == 2);
        assertEquals(Arrays.asList("Hillside Farm", "River Orchard"), farms(online));

        // With the server stopped and the device offline, the second screen can only show what the
        // first one saved locally. It is asserted right after setup with no wait.
        server.stop();
        TestSupport.offline(true);
        DashboardActivity offline = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(Arrays.asList("Hillside Farm", "River Orchard"), farms(offline));
    }

    @Test
    public void searchNarrowsTheFarmsAndATapOpensTheFarmsForms() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.waitFor(() -> farms(activity).size() == 2);
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("orch");
        // "orch" must match "River Orchard" despite the case difference and must drop "Hillside
        // Farm", leaving one row.
        TestSupport.waitFor(() -> farms(activity).size() == 1);
        assertEquals(Arrays.asList("River Orchard"), farms(activity));

        // Row 0 is River Orchard, the only row left. The tap must store its farm id 6 and reopen
        // the screen with that farm's forms as a JSON array whose first id is 41.
        TestSupport.tapRow((RecyclerView) activity.findViewById(R.id.recyclerView), 0);
        assertEquals(6, Preferences.getAppPrefInt(Preferences.KEY_FARM_ID, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, new JSONArray(next.getStringExtra("result")).getJSONObject(0).getInt("id"));
    }

    /** A form filled and saved on the device: the survey screen at a position, as a map opens it. */
    private static SurveyFormActivity fillOffline(com.torlafen.models.Form form, int pathId) {
        // pathId 0 stands for an entry made on its own. A tracked entry passes the id that the
        // tracking screen put in its intent.
        SurveyFormActivity activity = Robolectric.buildActivity(SurveyFormActivity.class, new Intent().putExtra("form", form)
                .putExtra("lati", -33.93).putExtra("longi", 18.41).putExtra("alti", 5.0).putExtra("pathId", pathId)).setup().get();
        // Lays the window out so the form's views exist and can be clicked.
        TestSupport.layout(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void entriesAndPathsSavedOfflineAreSentWhenTheFarmListOpensOnline() throws Exception {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Location permission and an enabled GPS provider let the tracking screen start and
        // receive the simulated fix.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        TestSupport.chooseFarm("Hillside Farm");
        // Going offline after choosing Hillside Farm makes both saves below go to the local
        // tables. The farm's id later shows up as the path's farm_id, 5.
        TestSupport.offline(true);

        SurveyFormActivity entry = fillOffline(FormFilling.seedForm(server, 31), 0);
        FormFilling.type("scout", "Sipho");
        FormFilling.pick("pest", "Mite");
        FormFilling.type("count", "3");
        FormFilling.tick("stage", "Egg");
        java.io.File picture = new java.io.File(entry.getExternalFilesDir(null), "stem.jpg");
        // Only the file name stem.jpg is checked after upload. The three bytes just make the file
        // exist.
        java.nio.file.Files.write(picture.toPath(), new byte[]{4, 5, 6});
        ((com.torlafen.nexus.CustomElement) FormFilling.element("photo")).getAddButton().performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.ListView modes = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the mode dialog is the camera, the first entry of
        // PicModeSelectDialogFragment's list.
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        // The tag "photo" matches the element's name, which attaches the picture to that element.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("image-path", picture.getAbsolutePath()).putExtra("tag", "photo"));
        entry.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        // Closes the dialog shown after submitting through its cancel button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        TrackMapsWithMarkerActivity track = Robolectric.buildActivity(TrackMapsWithMarkerActivity.class, new Intent()
                .putExtra("formId", 34).putExtra("formName", "Bait stations").putExtra("tableName", "bait_stations")).setup().get();
        track.findViewById(R.id.btnStart).performClick();
        // Starting a path first asks for its name.
        android.app.Dialog naming = FormFilling.dialogWith(R.id.edtName);
        ((EditText) naming.findViewById(R.id.edtName)).setText("Dam wall");
        naming.findViewById(R.id.btn_ok).performClick();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.92);
        fix.setLongitude(18.43);
        // This fix must later appear in the uploaded tracking_path as "-33.92,18.43".
        shadowOf(locations).simulateLocation(fix);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        track.findViewById(R.id.btn_form).performClick();
        Intent dashboard = shadowOf(track).getNextStartedActivityForResult().intent;
        // The started intents are consumed in order. Any intent without a component is skipped
        // until the survey screen's intent turns up.
        while (dashboard.getComponent() == null) { // the location permission request comes first
            dashboard = shadowOf(track).getNextStartedActivityForResult().intent;
        }
        // The pathId from the tracking screen's intent ties the bait station entry to the path
        // being tracked.
        SurveyFormActivity along = fillOffline(FormFilling.seedForm(server, 34), dashboard.getIntExtra("pathId", 0));
        FormFilling.type("station", "S9");
        along.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Hands the survey screen's result back to the tracking screen as if it had returned
        // normally.
        shadowOf(track).receiveResult(dashboard, android.app.Activity.RESULT_OK, shadowOf(along).getResultIntent());
        track.findViewById(R.id.btnStop).performClick();
        // Confirming the stop must close the tracking screen.
        FormFilling.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, track.isFinishing());

        // the server refuses them while the session has lapsed: they stay
        String token = Preferences.getAppPrefString(Preferences.KEY_TOKEN);
        // An invalid token makes the server reject the upload.
        Preferences.writeSharedPreferences(Preferences.KEY_TOKEN, "lapsed");
        TestSupport.offline(false);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Nothing changes to wait on, so the test lets half a second pass and then checks that the
        // rows are still there.
        long until = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        com.torlafen.database.dbHelperOperations db = new com.torlafen.database.dbHelperOperations(app);
        // The scouting entry and the bait station entry both stay, along with the one path.
        assertEquals(2, db.getFormsDetails().size());
        assertEquals(1, db.getPaths().size());

        Preferences.writeSharedPreferences(Preferences.KEY_TOKEN, token);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // With the real token back, the upload succeeds and the local tables empty.
        TestSupport.waitFor(() -> db.getFormsDetails().isEmpty() && db.getPaths().isEmpty());
        List<com.google.gson.JsonObject> scouting = FormFilling.rows(server, "pest_scouting");
        // The last row on the server is the newest, the one just uploaded.
        com.google.gson.JsonObject scouted = scouting.get(scouting.size() - 1);
        assertEquals("Sipho", scouted.get("scout").getAsString());
        assertEquals("Mite", scouted.get("pest").getAsString());
        assertEquals("stem.jpg", scouted.get("photo").getAsString());
        // The latitude comes from the lati extra given to the survey screen.
        assertEquals("-33.93", scouted.get("latitude").getAsString());
        com.google.gson.JsonObject path = server.data().getAsJsonArray("paths").get(0).getAsJsonObject();
        assertEquals("Dam wall", path.get("name").getAsString());
        assertEquals(5, path.get("farm_id").getAsInt());
        // The form id is uploaded as the string "34", not as a number.
        assertEquals("34", path.get("form_ids").getAsString());
        assertEquals(true, path.get("tracking_path").getAsString().contains("-33.92,18.43"));
        List<com.google.gson.JsonObject> stations = FormFilling.rows(server, "bait_stations");
        com.google.gson.JsonObject station = stations.get(stations.size() - 1);
        assertEquals("S9", station.get("station").getAsString());
        // The bait station row must carry the id that the server holds for the uploaded path.
        assertEquals(path.get("id").getAsString(), station.get("tracking_path_id").getAsString());
    }
}
