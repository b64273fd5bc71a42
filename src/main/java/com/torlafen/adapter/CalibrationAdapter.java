package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.CalibrationTask;

import java.util.List;

/**
 * Shows one calibration task per row, copying each stored text value into its matching label.
 */
public class CalibrationAdapter extends BaseQuickAdapter<CalibrationTask, BaseViewHolder> {

    Context context;

    public CalibrationAdapter(Context context, List<CalibrationTask> data) {
        super(R.layout.raw_calibration_task, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CalibrationTask product) {

        helper.setText(R.id.tvFieldNumber, product.getFieldNumber());
        helper.setText(R.id.tvEquipment, product.getEquipment());

        helper.setText(R.id.tvRpm, product.getRpm());
        helper.setText(R.id.tvGear, product.getGear());

        helper.setText(R.id.tvPto, product.getPto());
        helper.setText(R.id.tvSprayer, product.getSprayer());

        helper.setText(R.id.tvTankVolume, product.getTankVolume());
        helper.setText(R.id.tvNozzels, product.getNozzels());

        helper.setText(R.id.tvPressure, product.getPressure());
        helper.setText(R.id.tvDeliveryPh, product.getDeliveryPh());

        helper.setText(R.id.tvMeterPerMinute, product.getMeterPerMinute());
        // This label is filled from getPlanPerPlan, not from a getter named after the label.
        helper.setText(R.id.tvPlanPerMinute, product.getPlanPerPlan());

        // Likewise the per-plant label reads getDeliveryPerPlan.
        helper.setText(R.id.tvDeliveryPerPlant, product.getDeliveryPerPlan());
        helper.setText(R.id.tvDeliveryPerMin, product.getDeliveryPerMin());

        helper.setText(R.id.tvFlowMeterVolume, product.getFlowMeterVolume());
    }
}
