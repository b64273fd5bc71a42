/*
 * Binds each SprayData record to a raw_task_spray_data row, writing product, operator, machinery,
 * timing, weather and field values as text. The only derived value is the sprayer flag, which is
 * shown as "No" or "Yes".
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.SprayData;

import java.util.List;

public class SprayDataAdapter extends BaseQuickAdapter<SprayData, BaseViewHolder> {

    Context context;

    public SprayDataAdapter(Context context, List<SprayData> list) {
        super(R.layout.raw_task_spray_data, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SprayData sprayData) {

        System.out.println("media.getName()");
        helper.setText(R.id.tvProduct, sprayData.getProductName());
        helper.setText(R.id.tvOperatorName, sprayData.getOperatorName());
        helper.setText(R.id.tvMachinaryType, sprayData.getMachinaryType());
        helper.setText(R.id.tvMachinaryCode, sprayData.getMachinaryCode());
        // isSpray is an int flag. Only 0 reads "No"; any other value, such as 1 or 2, reads "Yes".
        helper.setText(R.id.tvSprayer, sprayData.getIsSpray()==0?"No":"Yes");
        helper.setText(R.id.tvSprayCode, sprayData.getSprayCode());
        helper.setText(R.id.tvTimeBegin, sprayData.getTimeBegin());
        helper.setText(R.id.tvTimeFinish, sprayData.getTimeFinish());
        helper.setText(R.id.tvTemp, sprayData.getTemperature());
        helper.setText(R.id.tvWind, sprayData.getWind());
        helper.setText(R.id.tvWindDire, sprayData.getWindDirection());
        helper.setText(R.id.tvReasonForGear, sprayData.getReasonGear());
        helper.setText(R.id.tvHumidity, sprayData.getHumidity());
        helper.setText(R.id.tvFields, sprayData.getField());



    }
}
