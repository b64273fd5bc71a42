/*
 * Binds read-only irrigation task rows showing farm, orchard and hours. The start and stop buttons
 * are passed on to the adapter's item-child click listener.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.IrrigationTask;

import java.util.List;

public class IrrigationViewAdapter extends BaseQuickAdapter<IrrigationTask, BaseViewHolder> {

    Context context;

    public IrrigationViewAdapter(Context context, List<IrrigationTask> data) {
        super(R.layout.raw_task_irrigation_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final IrrigationTask task) {
        helper.setText(R.id.tvFarm, task.getFarmName());
        helper.setText(R.id.tvOrchard, task.getOrchid());
        helper.setText(R.id.tvHours, task.getHours());
        // Both buttons go to the same child-click listener, which receives the tapped view and can
        // tell start from stop by its id.
        helper.addOnClickListener(R.id.btnStart);
        helper.addOnClickListener(R.id.btnStop);

    }
}
