package com.torlafen.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torlafen.models.DataValue;

import java.util.ArrayList;

/**
 * Spinner adapter over DataValues, in the order of the list it is given, showing each label.
 */
public class MyDataValueAdapter extends ArrayAdapter<DataValue> {
    /**
     * ArrayAdapter shows each item's toString(), so that method of DataValue sets the label shown.
     */
    public MyDataValueAdapter(Context context, int resource, ArrayList<DataValue> values) {
        super(context, resource, values);
    }
}
