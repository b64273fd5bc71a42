/*
 * Shows Form names in raw_dashboard rows and acts as the listener for an option dialog. The dialog
 * passes a mode and a row position, and the adapter starts either the survey screen
 * DashboardActivity picks for that form or the imagery map for it. mForms is the same list the
 * base adapter binds, so dialog positions index the rows as shown.
 */
package com.torlafen.adapter;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.DashboardActivity;
import com.torlafen.MapsImageryActivity;
import com.torlafen.R;
import com.torlafen.fragmnent.OptionSelectDialogFragment;
import com.torlafen.models.Form;

import java.util.ArrayList;
import java.util.List;

public class DashboardMapRecyclerAdapter extends BaseQuickAdapter<Form, BaseViewHolder> implements OptionSelectDialogFragment.OptionSelectListener {
    List<Form> mForms = new ArrayList<>();
    AppCompatActivity context;

    public DashboardMapRecyclerAdapter(AppCompatActivity context, List<Form> formList) {
        super(R.layout.raw_dashboard, formList);
        this.context = context;
        mForms = formList;

    }


    @Override
    protected void convert(BaseViewHolder viewHolder, Form form) {
        viewHolder.setText(R.id.tvName, form.getName());
    }

    @Override
    public int getItemCount() {
        return mForms.size();
    }

    /**
     * Mode 0 opens the survey form at this position; mode 1 opens the imagery map of that form;
     * any other mode does nothing.
     */
    @Override
    public void onOptionSelected(int mode, int position) {
        // position must be a valid index into mForms, or get throws before any screen starts.
        if (mode == 0) {
            // surveyScreen chooses the activity class from the form. The form is also sent under
            // "form", so Form must be Serializable or Parcelable for this putExtra to compile.
            Intent intent = new Intent(context, DashboardActivity.surveyScreen(mForms.get(position)));
            intent.putExtra("form", mForms.get(position));
            context.startActivity(intent);
        } else if (mode == 1) {
            // mapOf builds the whole intent from the map activity class and the form.
            final Intent intent = DashboardActivity.mapOf(context, MapsImageryActivity.class, mForms.get(position));
            context.startActivity(intent);
        }
    }
}
