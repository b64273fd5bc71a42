/*
 * Shows each spray application as a titled section. Its nested list displays the spray adapter
 * held by the model, and the title comes from the task_type name in the model's JSON.
 */
package com.torlafen.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.TaskSprayApplicationModel;

import java.util.List;

import org.json.JSONObject;

public class TaskSprayInfoApplicationAdapter extends BaseQuickAdapter<TaskSprayApplicationModel, BaseViewHolder> {

    Context context;

    public TaskSprayInfoApplicationAdapter(Context context, List<TaskSprayApplicationModel> list) {
        super(R.layout.raw_task_spay_info_application, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSprayApplicationModel applicationModel) {
        JSONObject object = applicationModel.getObject();
        RecyclerView recyclerViewSpay = helper.getView(R.id.recyclerProductSpray);
        helper.setText(R.id.tvTitle, object.optJSONObject("task_type").optString("name"));
        // Setting the adapter on every bind replaces any nested adapter a recycled row held from
        // an earlier application.
        recyclerViewSpay.setAdapter(applicationModel.getSprayAdapter());

    }
}
