/*
 * Builds the body of a marker's default info window for MapsActivity, showing the snippet as HTML.
 * As a side effect it sets the activity's selected markerId from the marker title and shows the
 * Delete and Edit buttons.
 */
package com.torlafen;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.orhanobut.logger.Logger;
import com.torlafen.utils.Utils;

class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
    private final MapsActivity activity;

    MarkerInfoAdapter(final MapsActivity mapsActivity) {
        this.activity = mapsActivity;
    }

    /**
     * Returning null keeps the map's default window frame and asks getInfoContents for the body.
     */
    @Override
    public View getInfoWindow(final Marker arg0) {
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        TextView snippet = new TextView(activity);
        Button btnPlay = new Button(activity);
        snippet.setTextColor(Color.GRAY);
        btnPlay.setTextColor(Color.GRAY);
        btnPlay.setText("Play");
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Logger.d("BTN click");
            }
        });
        // A snippet containing "###" is cut at the first "####", and only the part before it is
        // rendered; any other snippet is rendered whole.
        if (marker.getSnippet().contains("###")) {
            snippet.setText(Html.fromHtml(marker.getSnippet().split("####")[0]));
        } else {
            snippet.setText(Html.fromHtml(marker.getSnippet()));
        }
        info.addView(snippet);

        // The title with every "m" removed becomes the selection, so "m42" gives "42", which
        // Delete and Edit then act on.
        activity.markerId = marker.getTitle().replace("m", "");

        Logger.d("markerId ID " + activity.markerId);
        if (!Utils.isEmptyString(activity.markerId)) {

            activity.btnDelete.setVisibility(View.VISIBLE);
            activity.btnEdit.setVisibility(View.VISIBLE);
        }
        // Returning the view containing InfoWindow contents
        return info;
    }
}
