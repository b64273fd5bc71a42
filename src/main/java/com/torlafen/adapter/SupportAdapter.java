/*
 * Lists Support entries by name, each with an optional underlined attachment link. The tvImage
 * view is shown only when the entry has an image URL. Its clicks go through the adapter's child
 * click listener, so the hosting screen decides what to open.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.models.Support;
import com.torlafen.utils.Utils;

import java.util.List;

public class SupportAdapter extends BaseQuickAdapter <Support , BaseViewHolder> {

    Context context;

    public SupportAdapter(Context context, List<Support> list) {
        super(R.layout.raw_support, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Support support) {

        System.out.println("media.getName()");
        helper.setText(R.id.tvName, support.getName());
        // Visibility is set in both branches, so a recycled row never shows a link for an entry
        // that has no image.
        if(Utils.isEmptyString(support.getImgUrl())){
            helper.setVisible(R.id.tvImage, false);
        }else {
            helper.setVisible(R.id.tvImage, true);


            // The link text is the image name, not the URL. It is wrapped in <u> so that
            // Html.fromHtml renders it underlined.
            helper.setText(R.id.tvImage, Html.fromHtml("<u>" + support.getImgName() + "</u>"));
            helper.addOnClickListener(R.id.tvImage);
            TextView tvImage = (TextView) helper.getView(R.id.tvImage);

        }


    }
}
