/*
 * Shows FarmData names in raw_dashboard rows and narrows them by search text through a filter
 * created on first use. The constructor points listForm, listFormData and the base adapter's data
 * at the caller's list. Filtering always reads listFormData, and publishing puts the result into
 * listForm and, through setNewData, into the base adapter. getItemCount reports listForm's size,
 * so the count matches the rows bound.
 */
package com.torlafen.adapter;

import android.content.res.TypedArray;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.FarmData;

import java.util.ArrayList;
import java.util.List;

public class DashboardFarmRecyclerAdapter extends BaseQuickAdapter<FarmData, BaseViewHolder> implements Filterable {
    ArrayList<FarmData> listForm = new ArrayList<>();
    TypedArray imgs;
    ArrayList<FarmData> listFormData = new ArrayList<>();
    AppCompatActivity context;
    ValueFilter valueFilter;

    public DashboardFarmRecyclerAdapter(AppCompatActivity context, ArrayList<FarmData> formList) {
        super(R.layout.raw_dashboard, formList);
        this.context = context;
        listForm = formList;
        // listFormData is the list matched against. It is the caller's list object, not a copy, so
        // changes to that list change later filter results.
        listFormData = formList;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, FarmData farmData) {
        viewHolder.setText(R.id.tvName, farmData.getName());
    }

    @Override
    public int getItemCount() {

        return listForm.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created once, so every call returns the same ValueFilter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty text returns the whole of listFormData. Otherwise a case-blind
            // substring match is used: "ree" keeps "Green Acres" and "Reeds".
            if (constraint != null && constraint.length() > 0) {
                List filterList = new ArrayList<>();
                for (int i = 0; i < listFormData.size(); i++) {
                    if ((listFormData.get(i).getName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(listFormData.get(i));
                    }
                }
                results.values = filterList;
            } else {
                results.values = listFormData;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Both branches above store an ArrayList, so this cast holds. Once the text is
            // cleared, listForm is listFormData itself again.
            listForm = (ArrayList<FarmData>) results.values;


            setNewData(listForm);
            notifyDataSetChanged();
        }

    }

}
