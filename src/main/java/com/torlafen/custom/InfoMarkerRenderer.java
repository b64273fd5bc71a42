package com.torlafen.custom;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.torlafen.R;
import com.torlafen.models.MyItem;

/**
 * Draws each survey point with the app's marker icon; its title and snippet go onto the marker,
 * where the popup reads them.
 */
public class InfoMarkerRenderer extends DefaultClusterRenderer<MyItem> {

    public InfoMarkerRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
        // The default rendering runs first, so the icon set after it is the one that stays.
        super.onBeforeClusterItemRendered(item, markerOptions);
        // Only single items get this icon; clusters keep the default cluster drawing.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
    }
}
