package com.torlafen.custom;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * A cluster manager that can tell when a cluster's items all stand on one spot, so that they can be
 * fanned out instead of zoomed into.
 */
public class CustomClusterManager<T extends ClusterItem> extends ClusterManager<T> {

    public CustomClusterManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * True for an empty or one-item cluster. LatLng.equals compares exact coordinates, so points a
     * metre apart count as different.
     */
    public boolean itemsInSameLocation(Cluster<T> cluster) {
        LatLng first = null;
        for (T item : cluster.getItems()) {
            if (first == null) {
                first = item.getPosition();
            } else if (!first.equals(item.getPosition())) {
                return false;
            }
        }
        return true;
    }
}
