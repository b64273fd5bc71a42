/*
 * Stand-in for TouchInterceptFrameLayout of com.appolica:interactive-info-window: the map's
 * container, which reports a drag of the map (so a shown window can be hidden) and passes every
 * touch on to the map.
 */
package com.appolica.interactiveinfowindow.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TouchInterceptFrameLayout extends FrameLayout {
    private OnMapDragListener onDragListener;
    private boolean interceptDrags;
    private float downX;
    private float downY;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMapDragListener(OnMapDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public void setInterceptDrags(boolean interceptDrags) {
        this.interceptDrags = interceptDrags;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && interceptDrags && onDragListener != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            onDragListener.onMapDrag();
        }
        return false;
    }

    public interface OnMapDragListener {
        void onMapDrag();
    }
}
