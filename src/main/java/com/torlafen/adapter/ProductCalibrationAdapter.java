/*
 * Binds each Product to a calibration row that shows identification, risk, target and interval
 * values as text. It also colours the risk-code cell with the product's risk colour.
 * BaseQuickAdapter calls convert for each shown row, and every view is written each time, so
 * recycled rows carry nothing over. The only derived value is that background colour, which is
 * parsed from the product's hex string after two Utils checks.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.models.Product;
import com.torlafen.utils.Utils;

import java.util.List;

public class ProductCalibrationAdapter extends BaseQuickAdapter<Product , BaseViewHolder> {

    Context context;

    /**
     * The layout is fixed to raw_task_products_calbration. The context is kept, but convert does
     * not use it.
     */
    public ProductCalibrationAdapter(Context context, List<Product> list) {
        super(R.layout.raw_task_products_calbration, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product product) {

        // Text values are copied one to one from the product getters, with no conversion.
        helper.setText(R.id.tvProduct, product.getProductName());
        helper.setText(R.id.tvUnit, product.getUnit());
        helper.setText(R.id.tvProductType, product.getProductType());

        helper.setText(R.id.tvMenufacturer, product.getMenuftracturer());
        helper.setText(R.id.tvActiveIngredients, product.getActiveIngedients());
        helper.setText(R.id.tvLnumber, product.getlNumber());
        helper.setText(R.id.tvRiskCode, product.getRiskCode());

        Logger.d("color code "+product.getRiskColor());
        // The colour is parsed only when present and passes the hex check, since Color.parseColor
        // throws IllegalArgumentException on a bad string and would crash the bind.
        // With no valid colour the background is cleared, so a recycled row doesn't keep the
        // colour of an earlier product.
        helper.setBackgroundColor(R.id.tvRiskCode, Color.TRANSPARENT);
        // Both checks must pass before the colour is parsed. An empty string, or one that
        // Utils.isValidHex rejects, leaves the transparent background set just above. A string
        // such as "#FF0000" that passes both checks becomes an opaque red background through
        // Color.parseColor.
        if(!Utils.isEmptyString(product.getRiskColor())){

            if(Utils.isValidHex(product.getRiskColor()))
                helper.setBackgroundColor(R.id.tvRiskCode, Color.parseColor(product.getRiskColor()));
        }
        // The remaining fields are written unconditionally, after the colour, whatever the colour
        // checks decided.
        helper.setText(R.id.tvProtGear, product.getProtectiveGear());
        helper.setText(R.id.tvReasonForApplication, product.getReasonForApplication());
        helper.setText(R.id.tvTypeOfApplication, product.getTypeOfApplication());
        helper.setText(R.id.tvTargetPest, product.getTargetPest());
        helper.setText(R.id.tvTargetDisease, product.getTargetDeseases());
        helper.setText(R.id.tvTargetPlant, product.getTargetPlan());
        helper.setText(R.id.tvMachineryToBeUsed, product.getMachineryToBeUsed());
        helper.setText(R.id.tvSprayMethod, product.getSprayMethod());
        helper.setText(R.id.tvSprayVolume, product.getSprayVolume());
        helper.setText(R.id.tvDeliveryHectare, product.getDeliveryPHectar());
        helper.setText(R.id.tvLabelDosage, product.getLabelDosage());
        helper.setText(R.id.tvPreHarvestInterval, product.getPreHarvestInterval());
        helper.setText(R.id.tvReEnterInterval, product.getReEnterInterval());
        helper.setText(R.id.tvSurplusSprayOnto, product.getSurplusSprayOnTo());


    }
}
