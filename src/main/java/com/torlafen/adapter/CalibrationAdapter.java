/*
 * Binds each CalibrationTask to one raw_calibration_task row by copying fifteen of its getters
 * into fifteen text views, one each. The base adapter calls convert once for every row it shows,
 * with the list given to the constructor as its data.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.CalibrationTask;

import java.util.List;

public class CalibrationAdapter extends BaseQuickAdapter<CalibrationTask, BaseViewHolder> {

    Context context;

    public CalibrationAdapter(Context context, List<CalibrationTask> data) {
        super(R.layout.raw_calibration_task, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CalibrationTask calibration) {

        // Every field is set on every bind, because a reused row would otherwise keep text from
        // the task it showed before.
        helper.setText(R.id.tvFieldNumber, calibration.getFieldNumber());
        helper.setText(R.id.tvEquipment, calibration.getEquipment());

        helper.setText(R.id.tvRpm, calibration.getRpm());
        helper.setText(R.id.tvGear, calibration.getGear());

        helper.setText(R.id.tvPto, calibration.getPto());
        helper.setText(R.id.tvSprayer, calibration.getSprayer());

        helper.setText(R.id.tvTankVolume, calibration.getTankVolume());
        helper.setText(R.id.tvNozzels, calibration.getNozzels());

        helper.setText(R.id.tvPressure, calibration.getPressure());
        helper.setText(R.id.tvDeliveryPh, calibration.getDeliveryPh());

        helper.setText(R.id.tvMeterPerMinute, calibration.getMeterPerMinute());
        // From here on the ids and getter names differ: tvPlanPerMinute shows getPlanPerPlan and
        // tvDeliveryPerPlant shows getDeliveryPerPlan.
        helper.setText(R.id.tvPlanPerMinute, calibration.getPlanPerPlan());

        helper.setText(R.id.tvDeliveryPerPlant, calibration.getDeliveryPerPlan());
        helper.setText(R.id.tvDeliveryPerMin, calibration.getDeliveryPerMin());

        helper.setText(R.id.tvFlowMeterVolume, calibration.getFlowMeterVolume());
    }
}
