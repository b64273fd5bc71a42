/*
 * Binds each Product in a list to one row of the raw_task_products layout, copying fifteen of its
 * values straight into text views with no formatting or checks. BaseQuickAdapter inflates the row
 * and calls convert for each item it shows, reusing view holders as the list scrolls.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.Product;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<Product , BaseViewHolder> {

    Context context;

    /**
     * The list goes to the base class, which keeps it as the adapter's data. The context is
     * stored, but convert does not read it.
     */
    public ProductAdapter(Context context, List<Product> list) {
        super(R.layout.raw_task_products, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product product) {

        System.out.println("media.getName()");
        helper.setText(R.id.tvProduct, product.getProductName());
        helper.setText(R.id.tvTypeOfApplication, product.getTypeOfApplication());
        helper.setText(R.id.tvSprayMethod, product.getSprayMethod());
        helper.setText(R.id.tvSprayEquipment, product.getSprayEquipment());
        helper.setText(R.id.tvPressure, product.getPressure());
        helper.setText(R.id.tvSpeed, product.getSpeed());
        helper.setText(R.id.tvGear, product.getGear());
        helper.setText(R.id.tvDoesPer100, product.getDoesPer100());
        helper.setText(R.id.tvDoesPer2000, product.getDoesPer2000());
        helper.setText(R.id.tvDoesPer3000, product.getDoesPer3000());
        helper.setText(R.id.tvDoesPerTank, product.getDoesPerTank());
        helper.setText(R.id.tvUnit, product.getUnit());
        helper.setText(R.id.tvSurplusMixture, product.getSurplusMixture());
        helper.setText(R.id.tvProtectiveGear, product.getProtectiveGear());
        helper.setText(R.id.tvDosage, product.getDosage());



    }
}
