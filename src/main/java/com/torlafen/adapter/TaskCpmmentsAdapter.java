/*
 * Shows task comments in the support message layout, hiding that layout's text link and showing
 * the comment image as a thumbnail. The image path decides the source: a path containing
 * "torlaFen" is loaded as a local file, and any other path is appended to the server base URL. The
 * same rule picks what the full-size viewer opens when the thumbnail is tapped.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.models.Comment;
import com.torlafen.utils.Utils;

import java.io.File;
import java.util.List;

public class TaskCpmmentsAdapter extends BaseQuickAdapter<Comment , BaseViewHolder> {

    Context context;

    public TaskCpmmentsAdapter(Context context, List<Comment> list) {
        super(R.layout.raw_support_msg, list);
        this.context=context;

    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment item) {


        helper.setText(R.id.tvName, item.getComment());

        TextView tv=(TextView) helper.getView(R.id.tvName);
        // The layout is shared with SupportMsgAdapter. Comments use ivImage instead of tvImage, so
        // tvImage is hidden on every bind.
        helper.setVisible(R.id.tvImage,false);
        // ivImage visibility is set in both branches, so a recycled row does not show an earlier
        // comment's image.
        if(Utils.isEmptyString(item.getImageUrl())){

            helper.setVisible(R.id.ivImage,false);
        }else {
            ImageView ivImage=(ImageView) helper.getView(R.id.ivImage);

                helper.setVisible(R.id.ivImage,true);
                System.out.println("Image path "+item.getImageUrl());

                // local paths contain the app folder name, others are relative server paths
                if (item.getImageUrl().contains("torlaFen")) {

                    // fit().centerCrop() scales the image to the view's measured size and crops
                    // the overflow. The app icon is shown while loading and if loading fails.
                    Picasso.with(context).load(new File(item.getImageUrl())).fit().centerCrop()
                            .placeholder(R.drawable.app_icon)
                            .error(R.drawable.app_icon)
                            .into(ivImage);


                } else {

                    Picasso.with(context).load("https://survey.example/" + item.getImageUrl()).fit().centerCrop()
                            .placeholder(R.drawable.app_icon)
                            .error(R.drawable.app_icon)
                            .into(ivImage);

                }
                // Each bind sets a new listener, which replaces the old one. The listener captures
                // this row's item, so a tap opens the image currently shown.
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Full-size viewing opens a local file as a file Uri, and a relative path
                        // from the server base URL, as the thumbnail does.
                        Utils.showFullImage(context, item.getImageUrl().contains("torlaFen") ? Uri.fromFile(new File(item.getImageUrl())).toString()
                                : "https://survey.example/" + item.getImageUrl());
                    }
                });


        }


    }
}
