/*
 * Shows the messages of a support conversation as rows, with an optional underlined attachment
 * link. A message is right-aligned when its support id equals the logged-in user's id and
 * left-aligned otherwise. The user id is read once in the constructor from preferences, so the
 * adapter must be created after "user_id" has been stored.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.models.SupportMsg;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import java.util.List;

public class SupportMsgAdapter extends BaseQuickAdapter<SupportMsg , BaseViewHolder> {

    Context context;
    int id;
    public SupportMsgAdapter(Context context, List<SupportMsg> list) {
        super(R.layout.raw_support_msg, list);
        this.context=context;

        // Integer.parseInt throws NumberFormatException when the stored value is missing or not a
        // number. The id is read only here, so a different user needs a new adapter.
        id=Integer.parseInt(Preferences.getAppPrefString("user_id"));
        System.out.println("ID "+id);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SupportMsg message) {

        System.out.println("support.getSupportId() "+message.getSupportId());
        helper.setText(R.id.tvName, message.getComment());
        TextView tv=(TextView) helper.getView(R.id.tvName);
        // own messages on the right, others on the left
        if(message.getSupportId()==id){
            tv.setGravity(Gravity.RIGHT);
        }else {
            tv.setGravity(Gravity.LEFT);
        }

        // Visibility is set in both branches, so a recycled row does not keep a link from a
        // message that had an attachment. Taps on the link reach the host through the child click
        // listener.
        if(Utils.isEmptyString(message.getImageUrl())){
            helper.setVisible(R.id.tvImage, false);
        }else {
            helper.setVisible(R.id.tvImage, true);


            helper.setText(R.id.tvImage, Html.fromHtml("<u>" + message.getImageNamge() + "</u>"));
            helper.addOnClickListener(R.id.tvImage);

        }


    }
}
