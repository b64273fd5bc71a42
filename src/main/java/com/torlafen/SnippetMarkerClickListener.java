/*
 * Marker click listener that decides from the snippet alone whether the map's default click
 * handling runs.
 */
package com.torlafen;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.orhanobut.logger.Logger;
import com.torlafen.utils.Utils;

class SnippetMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    private final MapsActivity activity;

    SnippetMarkerClickListener(final MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        Logger.d("click " +marker.getPosition());
        // Returning true consumes the click, so markers without a snippet get no info window or
        // camera move.
        return Utils.isEmptyString(marker.getSnippet());
    }
}
