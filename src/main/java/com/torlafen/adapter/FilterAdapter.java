/*
 * Holds a checkbox list of FilterModel items whose selected flags are the only selection state.
 * Rows mirror each flag, and the helpers toggle, read back, restore or set all of them. array is
 * the same list the base adapter binds, so getData() and array reach the same models.
 */
package com.torlafen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.FilterModel;
import com.torlafen.utils.Utils;

import java.util.ArrayList;

public class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {
    Context context;
    ArrayList<FilterModel> array;

    public FilterAdapter(Context context, ArrayList<FilterModel> data) {
        super(R.layout.detail_list_item_row, data);
        this.context = context;
        array = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FilterModel item) {
        helper.setText(R.id.checkbox, item.getName());
        helper.setChecked(R.id.checkbox, item.isSelected());
    }

    public void setChecked(FilterModel item, int pos) {
        // Sets the flag at pos to the opposite of item's flag, so item should be the model at pos.
        // Only the model changes; the caller must notify for the checkbox to redraw.
        getData().get(pos).setSelected(!item.isSelected());
    }

    public ArrayList<FilterModel> getSelectedList() {
        // A new list holding the selected models in list order; the models themselves are shared.
        ArrayList<FilterModel> arrayList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).isSelected()) {
                arrayList.add(array.get(i));
            }
        }
        return arrayList;
    }

    public String getSelectedString() {
        String string = "";
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).isSelected()) {
                // The first selected name is taken as is, and each later one is appended after a
                // comma, giving the selected names in list order.
                if (Utils.isEmptyString(string)) {
                    string = array.get(i).getName();
                } else {
                    string = string + "," + array.get(i).getName();
                }
            }
        }
        return string;
    }

    /**
     * Only adds selections, matching names case-blind, and never clears flags already set. Given
     * ["wheat"], a model named "Wheat" becomes selected and other selections stay. It makes no
     * notify call.
     */
    public void setSelectedList(ArrayList<FilterModel> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = 0; j < array.size(); j++) {
                if (!array.get(j).isSelected()) {
                    if (arrayList.get(i).getName().equalsIgnoreCase(array.get(j).getName())) {
                        array.get(j).setSelected(true);
                    }
                }
            }
        }
    }

    public void selectAll() {
        for (int i = 0; i < array.size(); i++) {
            array.get(i).setSelected(true);
        }
        // Unlike setSelectedList, this redraws the rows itself.
        notifyDataSetChanged();
    }
}
