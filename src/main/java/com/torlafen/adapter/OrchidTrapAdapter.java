/*
 * Draws one checkbox per trap, labelled with the DataValue's value and ticked from its checked
 * flag. The owning orchard row changes those flags and then calls notifyDataSetChanged.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.DataValue;

import java.util.List;

public class OrchidTrapAdapter extends BaseQuickAdapter<DataValue, BaseViewHolder> {

    Context context;

    public OrchidTrapAdapter(Context context, List<DataValue> data) {
        super(R.layout.raw_orchid_trap, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DataValue trap) {
        helper.setText(R.id.cbTrapNumber, trap.getValue());
        // The box is set from the flag on every bind, so each redraw shows the current model
        // state.
        helper.setChecked(R.id.cbTrapNumber, trap.isChecked());
    }
}
