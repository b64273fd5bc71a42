/*
 * Opens the location picker at a given point and checks its single draggable marker and its
 * starting zoom. It then steps the zoom with the zoom control's buttons, drags the marker and
 * confirms that Done returns the dragged coordinates in the result intent. Marker, zoom and drag
 * state are read from the recording map that MapRenderer.lastMap() exposes, not from a live map.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class MapLocationSelectActivityTest {

    @Test
    public void theDraggedMarkersPositionIsReturnedAndZoomFollowsTheButtons() {
        MapLocationSelectActivity activity = Robolectric.buildActivity(MapLocationSelectActivity.class,
                new Intent().putExtra("latitude", -33.9).putExtra("longitude", 18.4)).setup().get();
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null && !MapRenderer.lastMap().markers().isEmpty());
        MapRenderer.RecordingMap map = MapRenderer.lastMap();
        Marker marker = map.markers().get(0);
        assertTrue(marker.isDraggable());
        // The marker starts at the latitude and longitude passed as intent extras, and the zoom
        // starts at 15.
        assertEquals(new LatLng(-33.9, 18.4), marker.getPosition());
        assertEquals(15f, map.zoom(), 0);

        // The zoom control's child at index 1 acts as zoom in and the child at index 0 as zoom
        // out, so one press in and two presses out take the zoom from 15 to 16 and then to 14.
        ZoomControls zoom = activity.findViewById(R.id.zoomControl);
        ((ViewGroup) zoom).getChildAt(1).performClick(); // zoom in
        assertEquals(16f, map.zoom(), 0);
        ((ViewGroup) zoom).getChildAt(0).performClick(); // zoom out
        ((ViewGroup) zoom).getChildAt(0).performClick();
        assertEquals(14f, map.zoom(), 0);

        // After the drag, Done must return the marker's new position, -33.95 and 18.45, rather
        // than the position the screen was opened with.
        map.drag(marker, new LatLng(-33.95, 18.45));
        activity.findViewById(R.id.btnDone).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(-33.95, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(18.45, result.getDoubleExtra("longitude", 0), 1e-9);
    }
}
