package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.Product;

import java.util.List;

/**
 * Binds each Product to one row of raw_task_products; the list is handed to the base adapter,
 * which owns it from here on.
 */
public class ProductAdapter extends BaseQuickAdapter<Product , BaseViewHolder> {

    Context context;

    public ProductAdapter(Context context, List<Product> list) {
        super(R.layout.raw_task_products, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product media) {

        System.out.println("media.getName()");
        // Each field is written on every bind because recycled rows keep the text of the previous
        // product; skipping a setText on null would show stale values.
        helper.setText(R.id.tvProduct, media.getProductName());
        helper.setText(R.id.tvTypeOfApplication, media.getTypeOfApplication());
        helper.setText(R.id.tvSprayMethod, media.getSprayMethod());
        helper.setText(R.id.tvSprayEquipment, media.getSprayEquipment());
        helper.setText(R.id.tvPressure, media.getPressure());
        helper.setText(R.id.tvSpeed, media.getSpeed());
        helper.setText(R.id.tvGear, media.getGear());
        helper.setText(R.id.tvDoesPer100, media.getDoesPer100());
        helper.setText(R.id.tvDoesPer2000, media.getDoesPer2000());
        helper.setText(R.id.tvDoesPer3000, media.getDoesPer3000());
        helper.setText(R.id.tvDoesPerTank, media.getDoesPerTank());
        helper.setText(R.id.tvUnit, media.getUnit());
        helper.setText(R.id.tvSurplusMixture, media.getSurplusMixture());
        helper.setText(R.id.tvProtectiveGear, media.getProtectiveGear());
        helper.setText(R.id.tvDosage, media.getDosage());



    }
}
