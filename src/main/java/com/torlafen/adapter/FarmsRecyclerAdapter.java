/*
 * Shows each FarmData's name in a raw_dashboard row. The list passed in serves as both the base
 * adapter's data and mFarms.
 */
package com.torlafen.adapter;

import android.content.res.TypedArray;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.FarmData;
import com.torlafen.models.Form;

import java.util.ArrayList;
import java.util.List;

public class FarmsRecyclerAdapter extends BaseQuickAdapter<FarmData, BaseViewHolder> {
    List<FarmData> mFarms = new ArrayList<>();
    TypedArray imgs;
    ArrayList<Form> listForm = new ArrayList<>();
    AppCompatActivity context;
    boolean isAgent;

    public FarmsRecyclerAdapter(AppCompatActivity context, List<FarmData> formList, ArrayList<Form> listForm, boolean agent) {
        super(R.layout.raw_dashboard, formList);
        this.context = context;
        // mFarms is the caller's list object itself, so a change made through either reference is
        // seen through both.
        mFarms = formList;
        this.listForm = listForm;
        isAgent = agent;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, FarmData farm) {
        // The name is rewritten on every bind, replacing what a reused row showed before.
        viewHolder.setText(R.id.tvName, farm.getName());
    }
}
