/*
 * Binds Media items into raw_media_item rows showing a title, a description and an image, and can
 * narrow the shown rows to a single crop type. The constructor keeps the full list in mainData.
 * filterData builds a new list from mainData and passes it to setNewData, so each filter starts
 * again from the whole set rather than from the previous result.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.models.Media;
import com.torlafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends BaseQuickAdapter<Media, BaseViewHolder> {

    Context context;
    List<Media> mainData;

    public ImagesAdapter(Context context, List<Media> data) {
        super(R.layout.raw_media_item, data);
        this.context = context;
        mainData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Media media) {
        System.out.println("media.getName()");
        helper.setText(R.id.tvTitle, media.getName());
        helper.setText(R.id.tvDescription, media.getDisscription());
        // Rows without an image URL get the app icon directly and skip Picasso.
        if (!Utils.isEmptyString(media.getImageurl())) {
            if (Utils.isNetworkAvailable(context)) {
                Picasso.with(mContext)
                        .load(media.getImageurl())
                        .error(R.drawable.app_icon)
                        .fit()
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.imgMedia));
            } else {
                // Offline, only cached images load and the rest show the app icon. centerCrop
                // fills the view and crops the overflow.
                Picasso.with(mContext)
                        .load(media.getImageurl()).error(R.drawable.app_icon).networkPolicy(NetworkPolicy.OFFLINE)
                        .fit()
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.imgMedia));
            }
        } else {
            helper.setImageResource(R.id.imgMedia, R.drawable.app_icon);
        }
    }

    public void filterData(String crop) {
        List<Media> filteredData = new ArrayList<>();
        // An empty crop string restores every item.
        if (Utils.isEmptyString(crop)) {
            filteredData.addAll(mainData);
        } else {
            for (Media media : mainData) {
                // Case-insensitive exact match, so crop "Apple" keeps items typed "apple" but not
                // "Apples". A media item whose crop type is null simply fails the match.
                if (crop.equalsIgnoreCase(media.getCropType()))
                    filteredData.add(media);
            }
        }
        setNewData(filteredData);
        notifyDataSetChanged();
    }

    /**
     * Returns the full unfiltered list, not the rows currently shown.
     */
    public List<Media> getAllData() {
        return mainData;
    }
}
