package com.torlafen.form.controllers;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.torlafen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A time of day chosen in a time dialog; the model value is the time as text in displayFormat,
 * e.g. "14:05:00".
 */
public class TimePickerController extends PickerController {
    private final SimpleDateFormat displayFormat;
    private final boolean is24HourView;

    public TimePickerController(Context ctx, String name, String label, boolean required, SimpleDateFormat displayFormat, boolean is24HourView) {
        super(ctx, name, label, required, R.string.select_time);
        this.displayFormat = displayFormat;
        this.is24HourView = is24HourView;
    }

    @Override
    protected void pick(final Calendar calendar) {
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                set(displayFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourView).show();
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
