package com.torlafen.form.controllers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.torlafen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date chosen in a date dialog; the model value is a Date. A String value (a prefill that did
 * not parse) is shown as it is.
 */
public class DatePickerController extends PickerController {
    private final SimpleDateFormat displayFormat;

    public DatePickerController(Context ctx, String name, String label, boolean required, SimpleDateFormat displayFormat) {
        super(ctx, name, label, required, R.string.select_date_only);
        this.displayFormat = displayFormat;
    }

    @Override
    protected void pick(final Calendar calendar) {
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                set(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected String format(Object value) {
        return value instanceof Date ? displayFormat.format((Date) value) : value.toString();
    }
}
