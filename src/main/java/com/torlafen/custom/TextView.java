package com.torlafen.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's TextView, used in layouts and adapters wherever the plain widget is.
 */
public class TextView extends android.widget.TextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
