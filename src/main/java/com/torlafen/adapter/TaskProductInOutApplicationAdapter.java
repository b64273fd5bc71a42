/*
 * Shows each application as a titled section holding nested product and in/out lists; task type 20
 * adds calibration and field-dosage label lists. The type is fixed at construction and picks both
 * the row layout and which of the model's adapters are attached. The nested adapters come from the
 * model, so this adapter only connects them to the row's RecyclerViews.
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

public class TaskProductInOutApplicationAdapter extends BaseQuickAdapter<TaskSprayApplicationModel, BaseViewHolder> {

    Context context;
    int taskType;

    public TaskProductInOutApplicationAdapter(Context context, List<TaskSprayApplicationModel> list, int taskType) {
        // task type 20 uses the calibration layout
        super(taskType == 20 ? R.layout.raw_task_product_calibration_in_out_application : R.layout.raw_task_product_in_out_application, list);
        this.context = context;
        this.taskType = taskType;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSprayApplicationModel applicationModel) {
        JSONObject object = applicationModel.getObject();
        RecyclerView recyclerViewProducts = helper.getView(R.id.recyclerProducts);
        RecyclerView recyclerViewInOut = helper.getView(R.id.recyclerInOut);
        helper.setText(R.id.tvTitle, object.optJSONObject("task_type").optString("name"));

        // The calibration and dosage-label lists are looked up only for type 20, which uses the
        // calibration layout. For type 20 the product list shows the calibration adapter; for
        // other types it shows the plain product adapter.
        if (taskType == 20) {
            recyclerViewProducts.setAdapter(applicationModel.getProductCalibrationAdapter());

            RecyclerView recyclerCalibration = helper.getView(R.id.recyclerCalibration);
            recyclerCalibration.setAdapter(applicationModel.getCalibrationAdapter());

            RecyclerView recyclerFiledDosagesLabels = helper.getView(R.id.recyclerFiledDosagesLabels);
            recyclerFiledDosagesLabels.setAdapter(applicationModel.getFieldDosageLableAdapter());

        } else {
            recyclerViewProducts.setAdapter(applicationModel.getProductAdapter());
        }

        // The in/out list is attached for every task type.
        recyclerViewInOut.setAdapter(applicationModel.getInOutAdapter());

    }
}
