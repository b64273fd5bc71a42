/*
 * Shows each spray application as a titled section holding a nested list of fields. The user can
 * select fields by tapping them or all at once with a select-all control. The nested adapter
 * belongs to the application model, so selection state lives in the model's field list and
 * survives row recycling. This adapter only attaches that nested adapter, along with tap handling,
 * to the row's RecyclerView.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.models.TaskSprayApplicationModel;

import org.json.JSONObject;

import java.util.List;

public class TaskFieldSprayedApplicationAdapter extends BaseQuickAdapter<TaskSprayApplicationModel, BaseViewHolder> {

    Context context;

    public TaskFieldSprayedApplicationAdapter(Context context, List<TaskSprayApplicationModel> list) {
        super(R.layout.raw_task_field_spayed_application, list);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TaskSprayApplicationModel applicationModel) {
        // The model's JSON must hold a task_type object that has a name. optJSONObject returns
        // null when that key is absent.
        final JSONObject object = applicationModel.getObject();
        helper.setText(R.id.tvTitle, object.optJSONObject("task_type").optString("name"));

        final RecyclerView recyclerViewFields = helper.getView(R.id.recyclerSprayed);
        // The touch listener of an earlier bind, kept in the tag, is removed before a new one is
        // added, so one tap toggles a field once.
        if (recyclerViewFields.getTag() instanceof RecyclerView.OnItemTouchListener)
            recyclerViewFields.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) recyclerViewFields.getTag());
        // The listener is kept in a variable so the same instance can be stored as the view's tag
        // below and removed on the next bind.
        OnItemClickListener fieldListener;
        recyclerViewFields.addOnItemTouchListener(fieldListener = new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {

                // The model is read from the holder's position at the time of the tap, so the tap
                // acts on the application the row shows at that moment.
                final TaskSprayApplicationModel applicationModel = getData().get(helper.getAdapterPosition());
                if (applicationModel.getFieldSprayAdapter() != null) {
                    Logger.d(" selected ");

                    // position is the tapped index in the nested field list. The tap flips that
                    // field's selected flag, and the whole nested list is then refreshed.
                    if (applicationModel.getFieldSprayAdapter().getData().get(position).isSelected()) {
                        Logger.d(" selected ");
                        applicationModel.getFieldSprayAdapter().getData().get(position).setSelected(false);
                    } else {
                        Logger.d("not selected ");
                        applicationModel.getFieldSprayAdapter().getData().get(position).setSelected(true);
                    }
                    applicationModel.getFieldSprayAdapter().notifyDataSetChanged();
                }

            }
        });
        recyclerViewFields.setTag(fieldListener);
        // The nested adapter is set again on every bind, replacing whatever adapter a recycled row
        // held.
        recyclerViewFields.setAdapter(applicationModel.getFieldSprayAdapter());
        TextView tvSelectAll=helper.getView(R.id.tvSelectAll);
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener is replaced on every bind, so select-all always acts on the
                // model bound to this row.
                applicationModel.getFieldSprayAdapter().selectAll();
                applicationModel.getFieldSprayAdapter().notifyDataSetChanged();
            }
        });

    }
}
