package com.torlafen.form.controllers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.torlafen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date and time chosen in a date dialog followed by a time dialog; the model value is a Date. A
 * String value is shown as it is.
 */
public class DateTimePickerController extends PickerController {
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat timeFormat;

    public DateTimePickerController(Context ctx, String name, String label, boolean required, SimpleDateFormat dateFormat, SimpleDateFormat timeFormat) {
        super(ctx, name, label, required, R.string.select_date);
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
    }

    @Override
    protected void pick(final Calendar calendar) {
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        set(calendar.getTime());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected String format(Object value) {
        return value instanceof Date ? dateFormat.format((Date) value) + " " + timeFormat.format((Date) value) : value.toString();
    }
}
