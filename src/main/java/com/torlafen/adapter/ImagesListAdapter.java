/*
 * Shows locally picked image files as rows with the file path, an optional comment and a
 * thumbnail. The remove button's taps are passed on through the base adapter's child-click
 * listener.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.models.ImageAndComment;
import com.torlafen.utils.Utils;

import java.io.File;
import java.util.List;

public class ImagesListAdapter extends BaseQuickAdapter<ImageAndComment, BaseViewHolder> {

    Context context;

    public ImagesListAdapter(Context context, List<ImageAndComment> data) {
        super(R.layout.raw_image_select, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ImageAndComment image) {
        helper.setText(R.id.tvFileName1, image.getImagePath());
        helper.setText(R.id.tvComment, image.getComment());
        // The comment view is shown only when there is comment text.
        helper.setVisible(R.id.tvComment, !Utils.isEmptyString(image.getComment()));
        // Registers ivRemove so its taps reach the item-child click listener; the actual removal
        // is up to whoever listens.
        helper.addOnClickListener(R.id.ivRemove);
        // Loads from a local File rather than a URL, showing the app icon as a placeholder while
        // decoding and again on error.
        Picasso.with(context)
                .load(new File(image.getImagePath()))
                .fit()
                .centerCrop()
                .placeholder(R.drawable.app_icon)
                .error(R.drawable.app_icon)
                .into((ImageView) helper.getView(R.id.ivImage1));
    }
}
