/*
 * Shows each product string as its own raw_field_dosage_label row, the same label layout
 * FieldDosageLableAdapter inflates once per string.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;

import java.util.List;

public class FieldDosageValueProductAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    Context context;

    public FieldDosageValueProductAdapter(Context context, List<String> data) {
        super(R.layout.raw_field_dosage_label, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String product) {
        // The text is set on every bind, so a reused row keeps no earlier product.
        helper.setText(R.id.tvLabel, product);
    }
}
