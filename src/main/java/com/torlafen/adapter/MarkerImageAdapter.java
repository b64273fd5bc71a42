/*
 * Shows a list of image URLs, each loaded by Picasso into the row's ImageView. The network is used
 * when it is available; otherwise only cached images are shown.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.utils.Utils;

import java.util.List;

public class MarkerImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    Context context;

    public MarkerImageAdapter(Context context, List<String> data) {
        super(R.layout.raw_image_marker, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String imageUrl) {
        Logger.d(imageUrl);
        // Connectivity is checked on each bind, so rows bound after a change in the network state
        // use the other load path.
        if (Utils.isNetworkAvailable(context)) {
            Picasso.with(mContext)
                    .load(imageUrl)
                    .error(R.drawable.app_icon)
                    .fit()
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.ivImage));
        } else {
            // Offline, NetworkPolicy.OFFLINE limits Picasso to the cache, so an uncached URL shows
            // the app icon. centerCrop fills the view.
            Picasso.with(mContext)
                    .load(imageUrl).error(R.drawable.app_icon).networkPolicy(NetworkPolicy.OFFLINE)
                    .fit()
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.ivImage));
        }

    }
}
