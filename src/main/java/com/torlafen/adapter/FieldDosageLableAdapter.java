/*
 * Renders each item, a list of strings, as one raw_field_dosage_empty row. Its layMain container
 * gets one raw_field_dosage_label child per string, in list order, and an empty list gives a row
 * with no labels.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.custom.TextView;

import java.util.ArrayList;
import java.util.List;

public class FieldDosageLableAdapter extends BaseQuickAdapter<ArrayList<String>, BaseViewHolder> {

    Context context;

    public FieldDosageLableAdapter(Context context, List<ArrayList<String>> data) {
        super(R.layout.raw_field_dosage_empty, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArrayList<String> labels) {
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout view = helper.getView(R.id.layMain);

        // A reused row drops the labels of its earlier item before this item's are added.
        view.removeAllViews();
        for (String s : labels) {
            // Inflated without a parent, so the label layout's root layout params are dropped and
            // addView gives the child the container's default ones.
            View childView = inflater.inflate(R.layout.raw_field_dosage_label, null, false);
            // tvLabel must be the app's custom TextView for this assignment to hold.
            TextView textView = childView.findViewById(R.id.tvLabel);
            textView.setText(s);
            view.addView(childView);
        }
    }
}
