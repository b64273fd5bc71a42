/*
 * Stand-in for InfoWindowManager of com.appolica:interactive-info-window, which no registry here
 * serves for AndroidX: shows an InfoWindow's fragment in a container laid over the map, placed at
 * its marker through the map's projection; one window at a time, hidden again on a drag of the map
 * when asked to.
 */
package com.appolica.interactiveinfowindow;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.google.android.gms.maps.GoogleMap;

public class InfoWindowManager {
    private final FragmentManager fragmentManager;
    private FrameLayout container;
    private GoogleMap map;
    private InfoWindow current;
    private WindowShowListener listener;

    public InfoWindowManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void onParentViewCreated(TouchInterceptFrameLayout parent, Bundle savedInstanceState) {
        container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setVisibility(View.GONE);
        parent.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setOnMapDragListener(new TouchInterceptFrameLayout.OnMapDragListener() {
            @Override
            public void onMapDrag() {
                if (current != null) {
                    hide(current);
                }
            }
        });
    }

    public void setHideOnFling(boolean hideOnFling) {
        ((TouchInterceptFrameLayout) container.getParent()).setInterceptDrags(hideOnFling);
    }

    public void onMapReady(GoogleMap map) {
        this.map = map;
    }

    public void setWindowShowListener(WindowShowListener listener) {
        this.listener = listener;
    }

    /** Shows the window, or hides it when it is the one shown. */
    public void toggle(InfoWindow infoWindow, boolean animated) {
        // The animated flag is ignored, so show and hide happen at once, where the library
        // animates them when it is true.
        if (current == infoWindow) {
            hide(infoWindow);
        } else {
            show(infoWindow);
        }
    }

    public void show(InfoWindow infoWindow) {
        if (current != null) {
            hide(current);
        }
        current = infoWindow;
        if (listener != null) {
            listener.onWindowShowStarted(infoWindow);
        }
        fragmentManager.beginTransaction().replace(container.getId(), infoWindow.getWindowFragment()).commitNow();
        container.setVisibility(View.VISIBLE);
        place(infoWindow);
        if (listener != null) {
            listener.onWindowShown(infoWindow);
        }
    }

    public void hide(InfoWindow infoWindow) {
        if (current != infoWindow) {
            return;
        }
        if (listener != null) {
            listener.onWindowHideStarted(infoWindow);
        }
        current = null;
        fragmentManager.beginTransaction().remove(infoWindow.getWindowFragment()).commitNow();
        container.setVisibility(View.GONE);
        if (listener != null) {
            listener.onWindowHidden(infoWindow);
        }
    }

    /** Centres the window above its marker's point on the screen. */
    private void place(InfoWindow infoWindow) {
        if (map == null) {
            return;
        }
        Point point = map.getProjection().toScreenLocation(infoWindow.getMarker().getPosition());
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        container.setX(point.x - container.getMeasuredWidth() / 2f + infoWindow.getMarkerSpec().getOffsetX());
        container.setY(point.y - container.getMeasuredHeight() - infoWindow.getMarkerSpec().getOffsetY());
    }

    public interface WindowShowListener {
        void onWindowShowStarted(@NonNull InfoWindow infoWindow);

        void onWindowShown(@NonNull InfoWindow infoWindow);

        void onWindowHideStarted(@NonNull InfoWindow infoWindow);

        void onWindowHidden(@NonNull InfoWindow infoWindow);
    }
}
