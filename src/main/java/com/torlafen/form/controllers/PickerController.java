package com.torlafen.form.controllers;

import android.content.Context;
import android.view.View;

import com.torlafen.custom.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A field whose value is picked in dialogs opened by tapping its text; the text shows the value.
 */
abstract class PickerController extends LabeledFieldController {
    private final int hint;
    private TextView textView;

    PickerController(Context ctx, String name, String label, boolean required, int hint) {
        super(ctx, name, label, required);
        this.hint = hint;
    }

    /** Opens the dialogs, starting from the current value or now. */
    protected abstract void pick(Calendar start);

    /** The text of a value that is not null. */
    protected abstract String format(Object value);

    @Override
    protected View createFieldView() {
        textView = new TextView(getContext());
        textView.setHint(hint);
        textView.setPadding(0, 24, 0, 24);
        textView.setTextSize(16);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar start = Calendar.getInstance();
                Object value = getModel().getValue(getName());
                if (value instanceof Date) {
                    start.setTime((Date) value);
                }
                pick(start);
            }
        });
        return textView;
    }

    /** Stores the picked value and shows it. */
    protected void set(Object value) {
        getModel().setValue(getName(), value);
        refresh();
    }

    @Override
    public void clearValue() {
        set(null);
    }

    @Override
    public void refresh() {
        getView();
        Object value = getModel().getValue(getName());
        textView.setText(value == null ? "" : format(value));
    }

    @Override
    public void initRefresh() {
        refresh();
    }
}
