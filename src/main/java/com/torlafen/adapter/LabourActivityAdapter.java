/*
 * Binds labour activity rows with a name and start and end dates. An activity with an empty end
 * date gets a stop button, whose taps go to the adapter's child-click listener.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.LabourActivity;
import com.torlafen.utils.Utils;

import java.util.List;

public class LabourActivityAdapter extends BaseQuickAdapter<LabourActivity, BaseViewHolder> {

    Context context;

    public LabourActivityAdapter(Context context, List<LabourActivity> data) {
        super(R.layout.raw_task_labour_activity, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LabourActivity task) {
        helper.setText(R.id.tvActivityName, task.getName());
        helper.setText(R.id.tvStartDate, task.getStartDate());
        // An empty end date is shown as blank text.
        helper.setText(R.id.tvEndDate, Utils.isEmptyString(task.getEndDate()) ? "" : task.getEndDate());
        // The stop button is visible only while the end date is empty, so it disappears once an
        // end date is recorded.
        helper.setVisible(R.id.btnStop,Utils.isEmptyString(task.getEndDate()));
        helper.addOnClickListener(R.id.btnStop);

    }
}
