package com.torlafen.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's CheckBox, used in layouts and adapters wherever the plain widget is.
 */
public class CheckBox extends android.widget.CheckBox {
    /**
     * Constructors for creation from code and from layout inflation, with or without a style.
     */
    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
