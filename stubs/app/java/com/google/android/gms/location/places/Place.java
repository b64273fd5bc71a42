/*
 * Stand-in for com.google.android.gms.location.places.Place (Google Places, not served here): a
 * picked place's name and position.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
