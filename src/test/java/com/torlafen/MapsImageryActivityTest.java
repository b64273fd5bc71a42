/*
 * Checks the imagery map screen: once a farm is chosen and its list data is stored, the drawer
 * lists the farm's imagery layers. Choosing a layer, then granting storage, lays the image over
 * the map as a ground overlay, and a layer in another area moves the camera there. A second test
 * seeds the device table directly and checks that a row with empty coordinates gets no marker and
 * does not keep the later rows off the map.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.GroundOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class MapsImageryActivityTest extends LoggedInTest {

    @Test
    public void theFarmsImageryFillsTheDrawerAndAChosenLayerLiesOverTheMap() {
        TestSupport.chooseFarm("Hillside Farm");
        // The screen is opened only once the list_data preference holds something.
        TestSupport.waitFor(() -> !com.torlafen.utils.Preferences.getAppPrefString("list_data").isEmpty());
        Intent intent = new Intent().putExtra("formId", 31).putExtra("formName", "Pest scouting").putExtra("tableName", "pest_scouting");
        MapsImageryActivity activity = Robolectric.buildActivity(MapsImageryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) { // none about Play services
            // A dialog passes if it is not an AlertDialog, or if its message does not mention
            // Google Play services.
            assertTrue(!(shown instanceof android.app.AlertDialog)
                    || !String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage()).contains("Google Play services"));
        }
        // A layout pass makes the drawer's rows exist as views before they are searched.
        TestSupport.layout(activity.getWindow().getDecorView());
        activity.findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> MapRenderer.lastMap().markers().size() == 2);

        TextView layer = null;
        for (TextView row : FormFilling.all(activity.findViewById(R.id.drawerPane), TextView.class)) {
            if (row.getText().toString().equals("NDVI 2026-11")) {
                layer = row;
            }
        }
        assertTrue(FormFilling.all(activity.findViewById(R.id.drawerPane), TextView.class).stream()
                .anyMatch(row -> row.getText().toString().equals("Layers")));
        layer.performClick(); // the image is downloaded once storage is granted
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand after the shadow application grants the
        // permission; a grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(102, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        MapRenderer.RecordingMap map = MapRenderer.lastMap();
        TestSupport.waitFor(() -> !map.overlays().isEmpty());
        GroundOverlay overlay = map.overlays().get(0);
        // The overlay's bounds come from the chosen layer: southwest latitude -33.93 and northeast
        // longitude 18.44.
        assertEquals(-33.93, overlay.getBounds().southwest.latitude, 1e-6);
        assertEquals(18.44, overlay.getBounds().northeast.longitude, 1e-6);
        // a layer over another area brings the camera to that area
        for (TextView row : FormFilling.all(activity.findViewById(R.id.drawerPane), TextView.class)) {
            if (row.getText().toString().startsWith("Moisture")) {
                row.performClick();
            }
        }
        // The Moisture layer adds a second overlay rather than replacing the first, and the camera
        // target becomes -33.96, 18.36.
        TestSupport.waitFor(() -> map.overlays().size() == 2);
        assertEquals(new com.google.android.gms.maps.model.LatLng(-33.96, 18.36), map.target());

        // The field task button starts FieldTaskActivity.
        activity.findViewById(R.id.btnFieldTask).performClick();
        assertEquals(FieldTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedRowsWithoutCoordinatesAreLeftOffTheMapEvenWhenFirst() throws Exception {
        TestSupport.chooseFarm("Hillside Farm");
        // Creates pest_scouting on the device for form 31 with two rows; the first has empty
        // latitude and longitude.
        new com.torlafen.database.dbHelperOperations(ApplicationProvider.getApplicationContext()).createTable("pest_scouting",
                new org.json.JSONArray("[{\"Field\":\"id\",\"Type\":\"int(11)\"},{\"Field\":\"farm_id\"},{\"Field\":\"latitude\"},{\"Field\":\"longitude\"}]"),
                new org.json.JSONArray("[{\"id\":1,\"farm_id\":\"5\",\"latitude\":\"\",\"longitude\":\"\"},{\"id\":2,\"farm_id\":\"5\",\"latitude\":\"-33.91\",\"longitude\":\"18.42\"}]"), 31);
        Robolectric.buildActivity(MapsImageryActivity.class, new Intent().putExtra("formId", 31)
                .putExtra("formName", "Pest scouting").putExtra("tableName", "pest_scouting")).setup();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null && !MapRenderer.lastMap().markers().isEmpty());
        // Every drawn marker sits at row 2's latitude, so the first row without coordinates was
        // skipped while the rest still loaded.
        assertTrue(MapRenderer.lastMap().markers().stream().allMatch(marker -> marker.getPosition().latitude == -33.91));
    }
}
