package com.torlafen.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A survey point on a map: its position, its row id as title, its popup content as snippet, and
 * the icon and audio recording it may carry.
 */
public class MyItem implements ClusterItem {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final String iconUrl;
    /**
     * The only field that is not final; it is set after construction, when a recording exists.
     */
    private String audioUrl;

    public MyItem(double lat, double lng, String title, String snippet, String iconUrl) {
        // LatLng clamps latitude to -90..90 and wraps longitude into -180..180. For example, lng
        // 190 becomes -170.
        this.position = new LatLng(lat, lng);
        this.title = title;
        this.snippet = snippet;
        this.iconUrl = iconUrl;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
