/*
 * Robolectric tests, run logged in through LoggedInTest, for the sighting-alerts map screen and
 * the reports web view. The alerts tests open SightingAlertsMapsActivity through openAlerts, which
 * waits until the map from MapRenderer.lastMap() holds the markers 101 and 102. They then check
 * centring, marker popups, province filtering and a round trip through
 * NotificationConfigurationActivity, where choices saved on the settings screen come back on the
 * same alerts activity. The reports test starts ReportsActivity with date, filter and variable
 * extras. It checks the URL loaded into the WebView, drawer navigation, the two download paths and
 * the handling of certificate errors.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class SightingAlertsAndReportsTest extends LoggedInTest {

    /**
     * Builds and sets up the alerts screen, then blocks until the most recent recorded map shows
     * exactly the markers 101 and 102. Every caller therefore starts with both sightings drawn,
     * and a test whose data draws other markers never gets past this wait.
     */
    private SightingAlertsMapsActivity openAlerts(Intent intent) {
        SightingAlertsMapsActivity activity = Robolectric.buildActivity(SightingAlertsMapsActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null && titles(MapRenderer.lastMap()).equals(Arrays.asList("101", "102")));
        return activity;
    }

    /**
     * Collects marker titles through String.valueOf, so a null title becomes the text "null"
     * rather than throwing. Sorting makes the comparison with a fixed list independent of the
     * order in which markers were added.
     */
    private static List<String> titles(MapRenderer.RecordingMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.markers()) {
            titles.add(String.valueOf(marker.getTitle()));
        }
        java.util.Collections.sort(titles);
        return titles;
    }

    @Test
    public void theSightingsAreDrawnAPushedOneCentredAndAMarkersPopupShown() {
        // Passing marker id 101 makes the screen centre the camera on that sighting, which is why
        // the target asserted below is 101's position.
        SightingAlertsMapsActivity activity = openAlerts(new Intent().putExtra("extra_marker_id", "101"));
        MapRenderer.RecordingMap map = MapRenderer.lastMap();
        assertEquals(new LatLng(-33.93, 18.41), map.target());
        // Waits until the first marker's recorded icon prints as an android.graphics.Bitmap, that
        // is, until its icon has been rendered, before any marker is clicked.
        TestSupport.waitFor(() -> String.valueOf(MapRenderer.RecordingMap.iconOf(map.markers().get(0))).startsWith("android.graphics.Bitmap"));
        for (Marker marker : map.markers()) {
            // Only marker 102 is clicked, so the popup must describe a sighting other than the
            // centred one.
            if (marker.getTitle().equals("102")) {
                map.click(marker);
            }
        }
        // Idling the main looper runs the posted work from the click, so the popup fragment is
        // attached before the fragment list is searched.
        ShadowLooper.idleMainLooper();
        // Picks the first attached CustomPopupFragment. get() throws if no popup was added, which
        // fails the test.
        com.torlafen.fragmnent.CustomPopupFragment popup = (com.torlafen.fragmnent.CustomPopupFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.torlafen.fragmnent.CustomPopupFragment).findFirst().get();
        assertEquals("102", popup.getMarker().getTitle());
        assertTrue(((TextView) popup.getView().findViewById(R.id.tvPopup)).getText().toString().contains("Armyworm"));
    }

    @Test
    public void theNewestSightingIsCentredTheFilterNarrowsTheSightingsAndAllBringsThemBack() {
        // With no marker id in the intent the camera still lands on 101's position, the newest
        // sighting.
        SightingAlertsMapsActivity activity = openAlerts(new Intent());
        assertEquals(new LatLng(-33.93, 18.41), MapRenderer.lastMap().target()); // 101, the newest
        activity.findViewById(R.id.btnFilter).performClick();
        // The filter button starts another activity. Its "data" extra is a HashMap whose
        // "provience" key lists the provinces of the drawn sightings, compared here as sets so
        // their order does not matter.
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(new java.util.HashSet<>(Arrays.asList("Western Cape", "Free State")),
                new java.util.HashSet<>((List<?>) ((HashMap<?, ?>) filter.getSerializableExtra("data")).get("provience")));
        // Builds the result a filter screen would send back: only Free State under "provience",
        // with empty fromDate and toDate extras. Afterwards only marker 102 remains, which is the
        // sighting from that province.
        HashMap<String, ArrayList<String>> picked = new HashMap<>();
        picked.put("provience", new ArrayList<>(Arrays.asList("Free State")));
        shadowOf(activity).receiveResult(filter, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", picked).putExtra("fromDate", "").putExtra("toDate", ""));
        TestSupport.waitFor(() -> titles(MapRenderer.lastMap()).equals(Arrays.asList("102")));
        // The All button drops the filter and both sightings are drawn again.
        activity.findViewById(R.id.btnAll).performClick();
        TestSupport.waitFor(() -> titles(MapRenderer.lastMap()).equals(Arrays.asList("101", "102")));
    }

    @Test
    public void notificationSettingsOpenWithWhatTheServerSentAndTheSavedOnesComeBackTickedOnTheSameMap() throws Exception {
        SightingAlertsMapsActivity alerts = openAlerts(new Intent());
        alerts.findViewById(R.id.btnNotification).performClick();
        // The settings intent targets NotificationConfigurationActivity and carries the provinces
        // as a JSON array string under "province", with Limpopo at index 2.
        Intent settings = shadowOf(alerts).getNextStartedActivity();
        assertEquals(NotificationConfigurationActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("Limpopo", new JSONArray(settings.getStringExtra("province")).getJSONObject(2).getString("name"));

        // The settings screen is built from the very intent the alerts screen started, as the
        // system would build it.
        NotificationConfigurationActivity screen = Robolectric.buildActivity(NotificationConfigurationActivity.class, settings).setup().get();
        // Ticks province row 2, Limpopo, and the first migratory row, then saves. The wait lasts
        // until saving finishes the screen.
        TestSupport.tapRow((RecyclerView) screen.findViewById(R.id.recycleProvience), 2);
        TestSupport.tapRow((RecyclerView) screen.findViewById(R.id.recycleMigratory), 0);
        screen.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor(screen::isFinishing);

        // Reopening from the same alerts activity must carry the saved choice. "notifications" is
        // a JSON object whose "provience" array is exactly ["Limpopo"].
        alerts.findViewById(R.id.btnNotification).performClick();
        Intent next = shadowOf(alerts).getNextStartedActivity();
        assertEquals("[\"Limpopo\"]", new JSONObject(next.getStringExtra("notifications")).getJSONArray("provience").toString());
        NotificationConfigurationActivity reopened = Robolectric.buildActivity(NotificationConfigurationActivity.class, next).setup().get();
        RecyclerView provinces = reopened.findViewById(R.id.recycleProvience);
        // Laying out the decor view gives the RecyclerView child views. Without it
        // findViewByPosition would have nothing to return for these rows.
        TestSupport.layout(reopened.getWindow().getDecorView());
        // The saved province, row 2, comes back ticked, and an unsaved one, row 0, does not.
        assertTrue(((CheckBox) provinces.getLayoutManager().findViewByPosition(2)).isChecked());
        assertTrue(!((CheckBox) provinces.getLayoutManager().findViewByPosition(0)).isChecked());
    }

    @Test
    public void notificationSettingsOpenOfflineFromStoredProvincesWhenNoMigratoryTypesAreStored() {
        // Stores a single province under the "proviences" preference before going offline, so the
        // screen has only stored data to offer.
        com.torlafen.utils.Preferences.writeSharedPreferences("proviences", "[{\"name\":\"Limpopo\"}]");
        TestSupport.offline(true);
        // Built directly instead of through openAlerts, because offline the markers 101 and 102
        // are not expected. Only the existence of a map is awaited.
        SightingAlertsMapsActivity alerts = Robolectric.buildActivity(SightingAlertsMapsActivity.class, new Intent()).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null);
        alerts.findViewById(R.id.btnNotification).performClick();
        NotificationConfigurationActivity screen = Robolectric.buildActivity(NotificationConfigurationActivity.class,
                shadowOf(alerts).getNextStartedActivity()).setup().get();
        // One province row comes from the stored JSON. The migratory list is empty because nothing
        // was stored for it.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycleProvience)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycleMigratory)).getAdapter().getItemCount());
    }

    @Test
    public void reportsLoadTheDefaultReportWithTheFilterAndTheDrawersChoicesAndDownloads() throws Exception {
        // The chosen farm shows up as farm=5 at the end of the expected URL.
        TestSupport.chooseFarm("Hillside Farm");
        HashMap<String, ArrayList<String>> filter = new HashMap<>();
        filter.put("pest", new ArrayList<>(Arrays.asList("Aphid", "Mite")));
        HashMap<String, String> variables = new HashMap<>();
        variables.put("pest", "pest");
        // The extras give a date range, "date" as the variable name, and a "pest" filter with two
        // values mapped through the "extra_vriable_data" map.
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class, new Intent()
                .putExtra("extra_from_date", "2026-12-01").putExtra("extra_to_date", "2026-12-31").putExtra("extra_variable_name", "date")
                .putExtra("extra_filter_data", filter).putExtra("extra_vriable_data", variables)).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // In the expected URL, "date" prefixes _start_date and _end_date, and the two pest values
        // are joined by a comma under pest_unique[]. The URL also has global_filter=1 and the farm
        // id.
        assertEquals("http://reports.test/overview?global_filter=1&date_start_date=2026-12-01&date_end_date=2026-12-31"
                + "&pest_unique[]=Aphid,Mite&farm=5", shadowOf(web).getLastLoadedUrl());

        // Advances the main looper by 3.1 seconds of posted work and lays out the window before
        // the drawer rows are searched.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        TestSupport.layout(activity.getWindow().getDecorView());
        // Clicks every TextView in the drawer labelled "Trap counts". The next page URL switches
        // to the trap-counts path and keeps global_filter=1.
        for (TextView row : FormFilling.all(activity.findViewById(R.id.drawerPane), TextView.class)) {
            if (row.getText().toString().equals("Trap counts")) {
                row.performClick();
            }
        }
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://reports.test/trap-counts?global_filter=1&"));

        // An ordinary download URL is handed to DownloadManager as exactly one request for that
        // same URI.
        shadowOf(web).getDownloadListener().onDownloadStart("http://reports.test/export/pdf", "", "", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) ApplicationProvider.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://reports.test/export/pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // a blob link is read by the page and saved from the data it hands back, not fetched from the server
        shadowOf(web).getDownloadListener().onDownloadStart("blob:http://reports.test/5f2c", "", "", "application/pdf", 10);
        // The request count stays at 1, so the blob link queued nothing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Instead, the page is given JavaScript that opens the blob URL with an XMLHttpRequest.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("x.open('GET','blob:http://reports.test/5f2c')"));
        // Pulls the file name that the script passes as the second argument to ReportBlob.save.
        // (?s) lets . span line breaks in the script.
        String name = shadowOf(web).getLastEvaluatedJavascript().replaceAll("(?s).*ReportBlob\\.save\\(r\\.result,'([^']+)'.*", "$1");
        ((ReportsActivity.ReportBlob) shadowOf(web).getJavascriptInterface("ReportBlob")).save("data:application/pdf;base64,JVBERi0=", name);
        // Calling the bridge with a base64 data URL writes the decoded bytes to that name in the
        // "Download" external files directory. The content must equal "%PDF-".
        assertEquals("%PDF-", new String(java.nio.file.Files.readAllBytes(new java.io.File(activity.getExternalFilesDir("Download"), name).toPath())));

        // a page whose certificate fails is cancelled, with no way to go on to it
        boolean[] proceeded = new boolean[2];
        // The handler records proceed in slot 0 and cancel in slot 1. A null SslError is passed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { proceeded[1] = true; }
        }, null);
        // After a certificate error the request is cancelled and never proceeded. The dialog shown
        // offers no visible positive button.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(proceeded[1]);
        assertTrue(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility() != android.view.View.VISIBLE);
        assertTrue(!proceeded[0]);
    }
}
