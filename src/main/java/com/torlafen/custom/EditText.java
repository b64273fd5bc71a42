package com.torlafen.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's EditText, used in layouts and adapters wherever the plain widget is.
 */
public class EditText extends android.widget.EditText {
    /**
     * Constructors for creation from code and from layout inflation, with or without a style.
     */
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
