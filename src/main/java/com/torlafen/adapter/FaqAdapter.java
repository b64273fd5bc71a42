/*
 * Fills each raw_faq row with one FaqModel's question and answer, once for every item the base
 * adapter binds.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.FaqModel;

import java.util.List;

public class FaqAdapter extends BaseQuickAdapter<FaqModel, BaseViewHolder> {

    Context context;

    public FaqAdapter(Context context, List<FaqModel> data) {
        super(R.layout.raw_faq, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FaqModel faq) {
        // Both texts are set on every bind, so a reused row keeps no earlier entry.
        helper.setText(R.id.tvQue, faq.getQue());
        helper.setText(R.id.tvAns, faq.getAns());

    }

}
