package com.torlafen.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's AutoCompleteTextView, used in layouts and adapters wherever the plain widget is.
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {
    /**
     * The three constructors the framework calls: from code, from layout inflation, and inflation
     * with a default style.
     */
    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
