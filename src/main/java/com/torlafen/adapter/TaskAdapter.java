/*
 * Shows each Task as a card with its name, a status label, dates, an assign line, and optional map
 * and voice-note buttons. The status text comes from a map supplied by the caller and keyed by the
 * status number as a string. The logged-in user id is read once from preferences, with "0" as the
 * default. That id decides the card colour for types 2 and 19 and whether the assign line names
 * the assignee or the assigner. The map and play buttons report taps through the child click
 * listener, so the host screen handles them.
 */
package com.torlafen.adapter;

import android.content.Context;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.models.Task;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    Context context;

    private int userId;
    /**
     * Replaced in the constructor by the caller's map. Keys are status numbers as strings, so
     * status 3 looks up "3".
     */
    private HashMap<String, String> statusMap = new HashMap<>();
    public TaskAdapter(Context context, List<Task> list, HashMap<String, String> status) {
        super(R.layout.raw_task_item, list);
        this.context=context;
        this.statusMap = status;
        // With no stored id, the default "0" is parsed. That value matches an assignee or creator
        // only if their id is also 0.
        userId = Integer.parseInt(Preferences.getAppPrefString("user_id", "0"));
    }

    @Override
    protected void convert(BaseViewHolder helper, final Task task) {

        System.out.println("media.getName()");
        helper.setText(R.id.tvName, task.getName());

        helper.setText(R.id.tvStatus, statusMap.get(""+ task.getStatus()));
        helper.setText(R.id.tvStartDate, task.getFrom());
        helper.setText(R.id.tvEndDate, task.getTo());
        // the captions are reset for every task, as type 14 changes them on a recycled card
        helper.setText(R.id.tvLabelStartDate, "");
        helper.setText(R.id.tvLabelEndDate, "");
        CardView cardView=(CardView)helper.getView(R.id.cardView);
        // The default colour is set first, so a recycled card loses the colour of an earlier task.
        // Only types 2, 19 and 14 change it afterwards.
        cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
        
        // For types 2 and 19, the map button is shown only when isMapAvailable returns true. The
        // card uses the secondary colour when the task is assigned to the current user; for
        // example, userId 7 with assignTo 7 gives secondary_color.
        if(task.getTaskType()==2 || task.getTaskType()==19){
            helper.setVisible(R.id.cardMap, (isMapAvailable(task)));
            helper.addOnClickListener(R.id.cardMap);

            if (userId == task.getAssignTo()) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color));
            }else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }

        } else if (task.getTaskType() == 14) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.detail_charge));

            // Type 14 changes the date captions.
            helper.setText(R.id.tvEndDate, "");
            // For type 14 the start date is captioned as the creation date, and the end date text
            // is emptied.
            helper.setText(R.id.tvLabelStartDate, "Created Date");
            helper.setText(R.id.tvLabelEndDate, "Transfer Task");
            helper.setVisible(R.id.cardMap, false);
            
        } else {
            helper.setVisible(R.id.cardMap, false);
        }

        // Whether the assign line is shown depends only on getAssignName, even when the line then
        // shows the assignee. If the current user created the task, it reads "Assign To" with the
        // assignee's name; otherwise it reads "Assign By" with the assigner's name.
        if (!Utils.isEmptyString(task.getAssignName())) {
            helper.setVisible(R.id.assignName, true);
            if (userId == task.getCreatedBy()) {
                helper.setText(R.id.assignName, "Assign To: " + task.getAssignToName());
            } else
                helper.setText(R.id.assignName, "Assign By: " + task.getAssignName());
        } else {
            helper.setVisible(R.id.assignName, false);



        }
        Logger.d("FILE PATH "+task.getImageUrl());


        // A voice note is recognised by "mp4" appearing anywhere in the URL. For example,
        // "notes/a.mp4" shows the play button, and an empty URL hides it.
        if(!Utils.isEmptyString(task.getImageUrl())&&task.getImageUrl().contains("mp4")){
            helper.setVisible(R.id.cardPlayNote, true);
            helper.addOnClickListener(R.id.cardPlayNote);
        }else {
            helper.setVisible(R.id.cardPlayNote, false);

        }




    }


    /**
     * A map is available when GeoJSON is present. Without GeoJSON, it is available only when
     * latitude and longitude are both non-empty; for example, a set latitude with an empty
     * longitude gives false.
     */
    private boolean isMapAvailable(Task task) {

        if (!Utils.isEmptyString(task.getGeoJson())) {
            return true;
        } else {
            return !Utils.isEmptyString(task.getLatitude()) && !Utils.isEmptyString(task.getLongitude());
        }

    }

}
