/*
 * Shows Form names in raw_dashboard rows. As the option dialog's listener, it turns a chosen mode
 * and row position into the start of a screen for that form. mForms and the base adapter share the
 * forms list, so a position from the dialog indexes the row the user saw.
 */
package com.torlafen.adapter;

import android.content.Intent;
import android.content.res.TypedArray;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.DashboardActivity;
import com.torlafen.MapsActivity;
import com.torlafen.MapsImageryActivity;
import com.torlafen.TrackMapsWithMarkerActivity;
import com.torlafen.R;
import com.torlafen.fragmnent.OptionSelectDialogFragment;
import com.torlafen.models.Form;

import java.util.ArrayList;

public class DashboardRecyclerAdapter extends BaseQuickAdapter<Form, BaseViewHolder> implements OptionSelectDialogFragment.OptionSelectListener {
    /**
     * The same list object the base adapter binds, so item count and position lookups agree.
     */
    ArrayList<Form> mForms = new ArrayList<>();
    TypedArray imgs;
    boolean isOn, allOnOff;
    ArrayList<Form> listForm = new ArrayList<>();
    AppCompatActivity context;

    public DashboardRecyclerAdapter(AppCompatActivity context, ArrayList<Form> forms, ArrayList<Form> formList) {
        super(R.layout.raw_dashboard, forms);
        this.context = context;
        mForms = forms;
        listForm = formList;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, Form form) {
        viewHolder.setText(R.id.tvName, form.getName());
    }

    @Override
    public int getItemCount() {
        return mForms.size();
    }

    @Override
    public void onOptionSelected(int mode, int position) {
        // Mode 0 opens the survey for the form at this position, mode 1 the imagery map, mode 2
        // the survey points map and mode 3 the path tracking map; any other value is ignored.
        if (mode == 0) {
            // position must index mForms; an out-of-range value throws before anything starts.
            Intent intent = new Intent(context, DashboardActivity.surveyScreen(mForms.get(position)));
            intent.putExtra("form", mForms.get(position));
            // Passes on the "extra-field_detail" string this activity was started with. If the
            // activity had none, the extra is put as null.
            intent.putExtra("extra-field_detail", context.getIntent().getStringExtra("extra-field_detail"));
            context.startActivity(intent);
        } else if (mode == 1) {
            final Intent intent = DashboardActivity.mapOf(context, MapsImageryActivity.class, mForms.get(position));
            context.startActivity(intent);
        } else if (mode == 2) {
            // Modes 1 to 3 differ only in the map activity class handed to mapOf.
            context.startActivity(DashboardActivity.mapOf(context, MapsActivity.class, mForms.get(position)));
        } else if (mode == 3) {
            context.startActivity(DashboardActivity.mapOf(context, TrackMapsWithMarkerActivity.class, mForms.get(position)));
        }
    }
}
