package com.torlafen.form.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.torlafen.custom.TextView;
import com.torlafen.form.FormElementController;
import com.torlafen.utils.Utils;

/**
 * A heading between fields, in its font size and colour when given; it holds no value.
 */
public class HeadingController extends FormElementController {
    private final String label;
    private final int fontSize;
    private final String color;

    public HeadingController(Context ctx, String name, String label, int fontSize, String color) {
        super(ctx, name);
        this.label = label;
        this.fontSize = fontSize;
        this.color = color;
    }

    @Override
    protected View createView() {
        TextView textView = new TextView(getContext());
        textView.setText(label);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(0, 16, 0, 8);
        if (fontSize > 0) {
            textView.setTextSize(fontSize);
        }
        if (Utils.isValidHex(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
        return textView;
    }

    @Override
    public void clearValue() {
    }

    @Override
    public void setError(String error) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void initRefresh() {
    }
}
