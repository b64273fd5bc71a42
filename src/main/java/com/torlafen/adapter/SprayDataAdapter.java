package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.SprayData;

import java.util.List;

/**
 * Binds each SprayData to one row of raw_task_spray_data.
 */
public class SprayDataAdapter extends BaseQuickAdapter<SprayData, BaseViewHolder> {

    Context context;

    public SprayDataAdapter(Context context, List<SprayData> list) {
        super(R.layout.raw_task_spray_data, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SprayData product) {

        System.out.println("media.getName()");
        helper.setText(R.id.tvProduct, product.getProductName());
        helper.setText(R.id.tvOperatorName, product.getOperatorName());
        helper.setText(R.id.tvMachinaryType, product.getMachinaryType());
        helper.setText(R.id.tvMachinaryCode, product.getMachinaryCode());
        // getIsSpray is treated as a flag: 0 shows "No", and any other value shows "Yes".
        helper.setText(R.id.tvSprayer, product.getIsSpray()==0?"No":"Yes");
        helper.setText(R.id.tvSprayCode, product.getSprayCode());
        helper.setText(R.id.tvTimeBegin, product.getTimeBegin());
        helper.setText(R.id.tvTimeFinish, product.getTimeFinish());
        helper.setText(R.id.tvTemp, product.getTemperature());
        helper.setText(R.id.tvWind, product.getWind());
        helper.setText(R.id.tvWindDire, product.getWindDirection());
        helper.setText(R.id.tvReasonForGear, product.getReasonGear());
        helper.setText(R.id.tvHumidity, product.getHumidity());
        helper.setText(R.id.tvFields, product.getField());



    }
}
