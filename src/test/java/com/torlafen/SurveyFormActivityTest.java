/*
 * Robolectric tests of SurveyFormActivity, run logged in against the `server` from LoggedInTest.
 * Each test seeds a form with FormFilling.seedForm, fills its elements and reads back the rows the
 * server received. Offline tests read the FormDetailTable in the local database instead. The cases
 * cover every element format, required-field errors, loop forms with a session field and counter,
 * editing a stored record, photos, scanned codes, the farm's field and location from a tracker or
 * a picked place. The @Before method opens the dashboard first, so the session-field preference
 * exists before any form opens.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torlafen.form.FormWithAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyFormActivityTest extends LoggedInTest {

    /**
     * Lays out the window after setup so that FormFilling can find the element views and their
     * children.
     */
    private SurveyFormActivity open(Intent intent) {
        SurveyFormActivity activity = Robolectric.buildActivity(SurveyFormActivity.class, intent).setup().get();
        TestSupport.layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** The dashboard, as the app opens it before any form, stores the forms' session fields. */
    @org.junit.Before
    public void openDashboard() {
        // Waits until the dashboard has stored a non-empty KEY_FORM_SESSION_FIELD preference. The
        // loop tests depend on this value.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.waitFor(() -> !com.torlafen.utils.Preferences.getAppPrefString(com.torlafen.utils.Preferences.KEY_FORM_SESSION_FIELD).isEmpty());
    }

    /**
     * Adds latitude, longitude and altitude extras. Without them the form has no location, and the
     * offline test shows submission refused with your_location_not_found.
     */
    private static Intent at(Intent intent) {
        return intent.putExtra("lati", -33.91).putExtra("longi", 18.42).putExtra("alti", 12.0);
    }

    /**
     * Clicks submit and idles the main looper, so any dialog or toast posted by the click exists
     * before the test asserts on it.
     */
    private void submit(SurveyFormActivity activity) {
        activity.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyElementTypeIsSentInItsFormat() throws Exception {
        // Form 31 is stored as "pest_scouting", and its result carries the name "Pest scouting".
        SurveyFormActivity activity = open(at(new Intent().putExtra("form", FormFilling.seedForm(server, 31))));
        FormFilling.type("scout", "Thandi");
        FormFilling.pick("pest", "Mite");
        FormFilling.type("count", "4");
        // The month argument counts from zero: month 11 gives "2026-12-03" in the row below.
        FormFilling.date("seen_on", 2026, 11, 3);
        // The time-only element seen_at has no helper of its own. Clicking its custom TextView
        // opens the picker, and time(14, 5) is sent as "14:05:00".
        FormFilling.find(FormFilling.element("seen_at").getView(), com.torlafen.custom.TextView.class).performClick();
        FormFilling.time(14, 5);
        // "checked" takes a date and then a time and is sent as one value: 2026, 11, 4 with 7:30
        // becomes "2026-12-04 07:30:00".
        FormFilling.date("checked", 2026, 11, 4);
        FormFilling.time(7, 30);
        // Two ticks are sent joined by ", ". The assertion splits them and compares as a set, so
        // their order does not matter.
        FormFilling.tick("stage", "Egg");
        FormFilling.tick("stage", "Adult");
        FormFilling.type("notes", "under leaves");
        submit(activity);
        // The activity finishes only after a successful send, so waiting for that also waits for
        // the server row.
        TestSupport.waitFor(activity::isFinishing);

        List<JsonObject> rows = FormFilling.rows(server, "pest_scouting");
        // The last row is the one this test sent, since rows come back in the order received.
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("Mite", row.get("pest").getAsString());
        assertEquals("4", row.get("count").getAsString());
        assertEquals("2026-12-03", row.get("seen_on").getAsString().substring(0, 10));
        assertEquals("14:05:00", row.get("seen_at").getAsString());
        assertEquals("2026-12-04 07:30:00", row.get("checked").getAsString());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Egg", "Adult")),
                new java.util.HashSet<>(java.util.Arrays.asList(row.get("stage").getAsString().split(", "))));
        assertEquals("under leaves", row.get("notes").getAsString());
        // The latitude comes from the "lati" extra set by at().
        assertEquals("-33.91", row.get("latitude").getAsString());
        assertEquals("11", row.get("created_by").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Pest scouting", result.getStringExtra("name"));
        // RESULT_OK is returned together with the form's name and id, 31.
        assertEquals(31, result.getIntExtra("form_id", 0));
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsItsErrorAndSendsNothing() throws Exception {
        // Form 33 is "trap_count". trap_no is filled, but the required "moths" is left empty.
        SurveyFormActivity activity = open(at(new Intent().putExtra("form", FormFilling.seedForm(server, 33))));
        FormFilling.type("trap_no", "7");
        submit(activity);
        android.widget.TextView error = FormFilling.element("moths").getView().findViewById(R.id.field_error);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        // The error text is error_required formatted with the field's label, "Moths". The filled
        // field keeps its error view hidden.
        assertEquals(activity.getString(R.string.error_required, "Moths"), error.getText().toString());
        assertEquals(android.view.View.GONE, FormFilling.element("trap_no").getView().findViewById(R.id.field_error).getVisibility());
        // Waits 300 ms of real time, so a send that had started would have reached the server
        // before the test checks that none arrived.
        long until = System.currentTimeMillis() + 300;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(FormFilling.rows(server, "trap_count").isEmpty());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void offlineTheEntryIsKeptOnTheDeviceAndWithoutALocationRefused() throws Exception {
        TestSupport.offline(true);
        // With no location extras, submit is refused with a toast even though every field is
        // filled.
        SurveyFormActivity nowhere = open(new Intent().putExtra("form", FormFilling.seedForm(server, 33)));
        FormFilling.type("trap_no", "7");
        FormFilling.type("moths", "3");
        submit(nowhere);
        assertEquals(nowhere.getString(R.string.your_location_not_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        SurveyFormActivity activity = open(at(new Intent().putExtra("form", FormFilling.seedForm(server, 33))));
        FormFilling.type("trap_no", "7");
        FormFilling.type("moths", "3");
        submit(activity);
        // Offline, the entry is kept in FormDetailTable: fID is the form id 33, and formData is
        // JSON holding the answers and the latitude.
        android.database.Cursor cursor = new com.torlafen.database.dbHelper(activity).getReadableDatabase()
                .rawQuery("SELECT fdID, fID, formData FROM FormDetailTable", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(33, cursor.getInt(1));
        org.json.JSONObject saved = new org.json.JSONObject(cursor.getString(2));
        assertEquals("3", saved.getString("moths"));
        assertEquals("-33.91", saved.getString("latitude"));
        // The first row's id is kept, because the second offline entry must come back as local_id
        // rowId + 1.
        int rowId = cursor.getInt(0);
        cursor.close();

        // loop form: "Yes" keeps the session field and clears the rest for the next entry
        FormFilling.element("moths");
        // "Yes" on the loop dialog keeps trap_no at "7" and clears moths. Offline the session
        // value is not advanced, unlike the online counter test.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals("7", FormFilling.element("trap_no").getModel().getValue("trap_no"));
        assertEquals(null, FormFilling.element("moths").getModel().getValue("moths"));

        FormFilling.type("moths", "5");
        submit(activity);
        // Cancel ends the loop and finishes the activity. local_id is the id of the second stored
        // row.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(rowId + 1, shadowOf(activity).getResultIntent().getIntExtra("local_id", 0));
    }

    @Test
    public void onlineLoopCountsTheSessionCounterUpToItsLimit() throws Exception {
        // Online loop on form 33, starting the session value trap_no at 9.
        SurveyFormActivity activity = open(at(new Intent().putExtra("form", FormFilling.seedForm(server, 33))));
        FormFilling.type("trap_no", "9");
        FormFilling.type("moths", "1");
        submit(activity);
        TestSupport.waitFor(() -> FormFilling.rows(server, "trap_count").size() == 1);
        // Answering negative after the first send keeps the form open and advances trap_no from 9
        // to 10, with moths cleared for the next entry.
        FormFilling.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("10", FormFilling.element("trap_no").getModel().getValue("trap_no"));
        assertEquals(null, FormFilling.element("moths").getModel().getValue("moths"));

        FormFilling.type("moths", "2");
        submit(activity);
        TestSupport.waitFor(() -> FormFilling.rows(server, "trap_count").size() == 2);
        // After the entry sent at 10 the same answer finishes the activity, so 10 is the counter's
        // limit here. The second row carries trap_no "10".
        FormFilling.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals("10", FormFilling.rows(server, "trap_count").get(1).get("trap_no").getAsString());
    }

    @Test
    public void anEditedRecordIsPrefilledAndSentWithItsId() throws Exception {
        // The edit intent has no "form" extra, so the form is placed in the static
        // MapsActivity.form for the activity to use.
        MapsActivity.form = FormFilling.seedForm(server, 31);
        java.util.HashMap<String, String> mapping = new java.util.HashMap<>();
        // Copies the first stored pest_scouting row into the mapping, then overrides seen_on with
        // a date that has no time part.
        JsonObject stored = FormFilling.rows(server, "pest_scouting").get(0);
        for (String name : new String[]{"scout", "pest", "count", "seen_on", "stage", "notes"}) {
            mapping.put(name, stored.get(name).getAsString());
        }
        mapping.put("seen_on", "2026-11-30");
        // The marker id 1 and the mapping make the form open as an edit of that record.
        SurveyFormActivity activity = open(at(new Intent().putExtra("extra_marker_id", 1).putExtra("extra_mapping_data", mapping)));
        // Asserts on the prefilled values only after 1.1 seconds of main-looper time have run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Thandi", FormFilling.element("scout").getModel().getValue("scout"));
        List<android.widget.CheckBox> boxes = FormFilling.all(FormFilling.element("stage").getView(), android.widget.CheckBox.class);
        // Stage is prefilled from the stored "Egg, Larva": the first two boxes are ticked and the
        // third is not.
        assertTrue(boxes.get(0).isChecked() && boxes.get(1).isChecked() && !boxes.get(2).isChecked());
        assertEquals("Aphid", FormFilling.find(FormFilling.element("pest").getView(), android.widget.AutoCompleteTextView.class).getText().toString());

        FormFilling.type("count", "9");
        submit(activity);
        TestSupport.waitFor(activity::isFinishing);
        List<JsonObject> rows = FormFilling.rows(server, "pest_scouting");
        // The edit arrives as a second row carrying the record's id "1", with the new count.
        assertEquals(2, rows.size());
        JsonObject row = rows.get(1);
        assertEquals("1", row.get("id").getAsString());
        assertEquals("9", row.get("count").getAsString());
        // The date-only "2026-11-30" from the mapping is sent with a midnight time added.
        assertEquals("2026-11-30 00:00:00", row.get("seen_on").getAsString());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Egg", "Larva")),
                new java.util.HashSet<>(java.util.Arrays.asList(row.get("stage").getAsString().split(", "))));
    }

    @Test
    public void photosScannedCodeAndTheFarmsFieldGoWithTheEntry() throws Exception {
        // Opens the first form of the farm "Hillside Farm" through the same option helper used for
        // choosing forms.
        SurveyFormActivity activity = open(at(TestSupport.option(TestSupport.formsOf("Hillside Farm"), 0, 0)));
        FormFilling.type("scout", "Thandi");
        FormFilling.pick("pest", "Aphid");
        FormFilling.type("count", "1");
        FormFilling.tick("stage", "Larva");

        // The field row is visible for this farm form. Spinner position 2 ends up sent as field_id
        // "Block B".
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.layField).getVisibility());
        ((android.widget.Spinner) activity.findViewById(R.id.atvProvince)).setSelection(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // A real three-byte file is written, so the returned image path points at an existing
        // file.
        java.io.File picture = new java.io.File(activity.getExternalFilesDir(null), "leaf.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ((com.torlafen.nexus.CustomElement) FormFilling.element("photo")).getAddButton().performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Item 0 of the photo-mode list starts ImageCropActivity for a result, with ACTION
        // "action-camera".
        android.widget.ListView modes = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals("action-camera", camera.intent.getStringExtra("ACTION"));
        // The result's "tag" routes the image to the photo element. The element shows the full
        // path, while the sent row holds only the file name "leaf.jpg".
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("image-path", picture.getAbsolutePath()).putExtra("tag", "photo"));
        assertEquals(picture.getAbsolutePath(), ((android.widget.TextView) FormFilling.element("photo").getView().findViewById(R.id.tvFileName1)).getText().toString());

        // The scan button starts ScanerActivity. The code it returns is kept after the following
        // dialog is answered positive, and it is sent as scanner_code.
        activity.findViewById(R.id.btnScanCode).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "TRAP-0042"));
        FormFilling.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        submit(activity);
        TestSupport.waitFor(activity::isFinishing);
        List<JsonObject> rows = FormFilling.rows(server, "pest_scouting");
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("leaf.jpg", row.get("photo").getAsString());
        assertEquals("TRAP-0042", row.get("scanner_code").getAsString());
        assertEquals("Block B", row.get("field_id").getAsString());
    }

    @Test
    public void withNoCounterConfiguredNoEndsTheLoopOnlineAndOffline() throws Exception {
        // Replaces the session field stored by @Before with one that names only the element, so no
        // counter is configured.
        com.torlafen.utils.Preferences.writeSharedPreferences(com.torlafen.utils.Preferences.KEY_FORM_SESSION_FIELD, "[{\"element_id\":\"trap_no\"}]");
        SurveyFormActivity online = open(at(new Intent().putExtra("form", FormFilling.seedForm(server, 33))));
        FormFilling.type("trap_no", "4");
        FormFilling.type("moths", "1");
        submit(online);
        TestSupport.waitFor(() -> FormFilling.rows(server, "trap_count").size() == 1);
        // Without a counter, the negative answer ends the loop online instead of advancing a
        // value.
        FormFilling.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(online.isFinishing());

        TestSupport.offline(true);
        SurveyFormActivity offline = open(at(new Intent().putExtra("form", FormFilling.seedForm(server, 33))));
        FormFilling.type("trap_no", "4");
        FormFilling.type("moths", "1");
        submit(offline);
        // Offline, the loop dialog's btnNagative likewise finishes the activity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnNagative).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void trackingStartsOnAnApproximateGrantAndKeepsOneTrackerWhenProvidersChange() throws Exception {
        // Opened without location extras, so the form has to track location itself.
        SurveyFormActivity activity = open(new Intent().putExtra("form", FormFilling.seedForm(server, 33)));
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Only coarse location is granted. The result for request code 1 reports fine denied (-1)
        // and coarse granted (0), and tracking still starts with one listener.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, 0});
        assertEquals(1, TestSupport.listening(true));
        // A later full grant and a providers-changed broadcast must leave exactly one listener,
        // not add a second.
        TestSupport.grantLocation();
        app.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, TestSupport.listening(true));
    }

    @Test
    public void theTrackersFixOrAPickedPlaceIsTheEntrysLocation() throws Exception {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Both permissions are granted and GPS is enabled before the form opens, so tracking
        // starts when the form is created.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        SurveyFormActivity activity = open(new Intent().putExtra("form", FormFilling.seedForm(server, 33)));
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.05);
        fix.setLongitude(18.9);
        // With no location extras, the simulated fix's latitude -34.05 is what the first row
        // carries.
        shadowOf(locations).simulateLocation(fix);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        FormFilling.type("trap_no", "1");
        FormFilling.type("moths", "1");
        submit(activity);
        TestSupport.waitFor(() -> FormFilling.rows(server, "trap_count").size() == 1);
        assertEquals("-34.05", FormFilling.rows(server, "trap_count").get(0).get("latitude").getAsString());
        // A positive answer keeps the same activity open for the second entry.
        FormFilling.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        // Registers an activity for the PlacePicker action, so that the pick button's intent
        // resolves and is started for a result.
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.google.android.gms";
        picker.activityInfo.name = "PlacePickerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(com.google.android.gms.location.places.ui.PlacePicker.ACTION_PICK_PLACE), picker);
        activity.findViewById(R.id.btnPlacePick).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Returns a picked place. The GPS fix sent afterwards does not replace it: the second row
        // holds -34.2 and 19.1.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("place_name", "Pump house").putExtra("place_latitude", -34.2).putExtra("place_longitude", 19.1));
        shadowOf(locations).simulateLocation(fix);
        FormFilling.type("moths", "2");
        submit(activity);
        TestSupport.waitFor(() -> FormFilling.rows(server, "trap_count").size() == 2);
        assertEquals("-34.2", FormFilling.rows(server, "trap_count").get(1).get("latitude").getAsString());
        assertEquals("19.1", FormFilling.rows(server, "trap_count").get(1).get("longitude").getAsString());
    }
}
