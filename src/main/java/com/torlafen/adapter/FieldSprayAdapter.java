/*
 * Lists FieldSpray entries as checkbox rows. Each label joins the spray and the product with a
 * space, and the check state mirrors isSelected.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.FieldSpray;

import java.util.List;

public class FieldSprayAdapter extends BaseQuickAdapter<FieldSpray, BaseViewHolder> {

    Context context;

    public FieldSprayAdapter(Context context, List<FieldSpray> data) {
        super(R.layout.raw_field_spray, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FieldSpray fieldSpray) {
        helper.setText(R.id.cbItem, fieldSpray.getFieldSpray() + " " + fieldSpray.getProduct());
        // The check state is set on every bind, so a reused row does not keep an earlier entry's
        // state.
        helper.setChecked(R.id.cbItem, fieldSpray.isSelected());
    }

    /**
     * Only the models are marked, with no notify call, so the rows update only after the caller
     * notifies the adapter.
     */
    public void selectAll() {
        for (FieldSpray spray : getData()) {
            spray.setSelected(true);
        }
    }
}
