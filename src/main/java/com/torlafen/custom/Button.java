package com.torlafen.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's Button, used in layouts and adapters wherever the plain widget is.
 */
public class Button extends android.widget.Button {
    /**
     * Constructors for creation from code and from layout inflation.
     */
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
