/*
 * Adapts FilterModel rows into checkbox items for a BaseQuickAdapter list and supports
 * case-insensitive substring search. It keeps two references: arrayTemp is the full list given at
 * construction, and array is the list currently shown, which each filter result replaces. Both
 * lists hold the same FilterModel objects, so a check made while filtered is still there when the
 * search is cleared. getSelectedList, selectAll and setSelectedList all work on array, so while a
 * search is active they see only the visible rows.
 */
package com.torlafen.filter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.models.FilterModel;

import java.util.ArrayList;

class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> implements Filterable {
    Filter filter;
    Context context;
    ArrayList<FilterModel> array;
    ArrayList<FilterModel> arrayTemp;

    public FilterAdapter(Context context, ArrayList<FilterModel> data) {
        // The same list object becomes the adapter's data and both fields, so until the first
        // filter result arrives, all three refer to one list.
        super(R.layout.detail_list_item_row, data);
        this.context = context;
        this.array = data;
        this.arrayTemp = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FilterModel item) {
        helper.setText(R.id.checkbox, item.getName());
        helper.setChecked(R.id.checkbox, item.isSelected());
    }

    public void setChecked(FilterModel item, int pos) {
        // Flips the flag of the row at pos in the current data, basing the new value on item's
        // current state.
        getData().get(pos).setSelected(!item.isSelected());
    }

    public ArrayList<FilterModel> getSelectedList() {
        ArrayList<FilterModel> selectedList = new ArrayList<>();
        for (int i = 0; i < this.array.size(); i++) {
            if (this.array.get(i).isSelected()) {
                selectedList.add(this.array.get(i));
            }
        }
        return selectedList;
    }

    public void setSelectedList(ArrayList<FilterModel> selectedList) {
        for (int i = 0; i < selectedList.size(); i++) {
            for (int j = 0; j < this.array.size(); j++) {
                // Matching ignores case, so a saved name "wheat" checks a row named "Wheat", and
                // every row with a matching name is checked.
                if (!this.array.get(j).isSelected() && selectedList.get(i).getName().equalsIgnoreCase(this.array.get(j).getName())) {
                    this.array.get(j).setSelected(true);
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused for every search.
        if (this.filter == null) {
            this.filter = new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the visible list; arrayTemp is left untouched so a later empty
                    // search can restore every row.
                    array = (ArrayList) results.values;
                    Logger.d("new Value  " + array.size());
                    setNewData(array);
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<FilterModel> filterLists = new ArrayList<>();
                    // An empty or null constraint returns arrayTemp itself rather than a copy.
                    if (constraint == null || constraint.length() <= 0) {
                        results.count = arrayTemp.size();
                        results.values = arrayTemp;
                    } else {
                        // Both the pattern and each name are lowercased, so "AI" matches "Maize".
                        CharSequence filterPattern = constraint.toString().toLowerCase();
                        for (int i = 0; i < arrayTemp.size(); i++) {
                            if (arrayTemp.get(i).getName().toLowerCase().contains(filterPattern.toString())) {
                                filterLists.add(arrayTemp.get(i));
                            }
                        }
                        results.count = filterLists.size();
                        results.values = filterLists;
                    }
                    Logger.e("VALUES " + results.values.toString());
                    return results;
                }
            };
        }
        return this.filter;
    }

    public void selectAll() {
        for (int i = 0; i < this.array.size(); i++) {
            this.array.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }
}
