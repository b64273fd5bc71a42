/*
 * Shows each SightDetail as a row with a title, a description and an image loaded by Picasso. On
 * each bind the image is first requested into Picasso's cache, then displayed with an offline-only
 * policy, so the ImageView is filled only from what the cache already holds.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.models.SightDetail;

import java.util.List;

public class SightDetailAdapter extends BaseQuickAdapter <SightDetail , BaseViewHolder> {


    Context context;


    public SightDetailAdapter(Context context, List<SightDetail> list) {
        super(R.layout.raw_multi_text_with_image, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SightDetail sightDetail) {
        helper.setText(R.id.tvTitle, sightDetail.getImageName());
        helper.setText(R.id.tvDesc, sightDetail.getImageDesc());


        // fetch() loads the image into Picasso's cache with no target view. mContext is the
        // context held by the base class, not the context field of this class.
        Picasso.with(this.mContext)
                .load(sightDetail.getImage())
                .fetch();


        final Picasso picasso = Picasso.with(this.mContext);


        // NetworkPolicy.OFFLINE makes this request read only from the cache and never from the
        // network.
        picasso.load(sightDetail.getImage()).networkPolicy(NetworkPolicy.OFFLINE)
                .into((ImageView) helper.getView(R.id.ivIcon));

    }
}
