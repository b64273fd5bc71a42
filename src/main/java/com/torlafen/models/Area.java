package com.torlafen.models;

import android.database.Cursor;

/**
 * An agent's area as kept in AreaTable: its name and the JSON of its forms.
 */
public class Area {
    private final String name;
    private final String result;

    public Area(Cursor cursor) {
        // If a column is missing, getColumnIndex gives -1 and getString throws.
        name = cursor.getString(cursor.getColumnIndex("areaName"));
        result = cursor.getString(cursor.getColumnIndex("areaDetail"));
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }
}
