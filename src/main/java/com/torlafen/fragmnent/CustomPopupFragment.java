package com.torlafen.fragmnent;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;
import com.torlafen.R;

/**
 * The popup shown over a survey point: the marker's snippet as HTML, without the audio address
 * that may follow its "###" separator.
 */
public class CustomPopupFragment extends Fragment {
    private Marker marker;

    public CustomPopupFragment() {
    }

    public CustomPopupFragment(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_popup, container, false);
        String snippet = marker == null || marker.getSnippet() == null ? "" : marker.getSnippet().split("###")[0];
        ((TextView) view.findViewById(R.id.tvPopup)).setText(Html.fromHtml(snippet));
        return view;
    }
}
