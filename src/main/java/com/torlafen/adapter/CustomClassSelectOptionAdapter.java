/*
 * Backs a filterable drop-down of SelectItem labels that narrows as text is typed. It keeps two
 * lists built from the input. mSelectItemsAll stays as given and is what the filter matches
 * against. mSelectItems is what getCount, getItem and getView expose, and publishResults rebuilds
 * it from each filter result before notifying the view.
 */
package com.torlafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.models.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class CustomClassSelectOptionAdapter extends ArrayAdapter<SelectItem> {

    private final List<SelectItem> mSelectItems;
    private final List<SelectItem> mSelectItemsAll;
    private final int mLayoutResourceId;
    private final Context mContext;

    public CustomClassSelectOptionAdapter(final Context context,
                                          final int layoutResourceId, final List<SelectItem> selectItems) {
        // The base ArrayAdapter also gets selectItems, but the overrides below take count and
        // items from mSelectItems, so only that list decides what is shown.
        super(context, layoutResourceId, selectItems);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        // Both fields are fresh copies, so clearing mSelectItems during filtering never touches
        // the caller's list or the full list.
        this.mSelectItems = new ArrayList<SelectItem>(selectItems);
        this.mSelectItemsAll = new ArrayList<SelectItem>(selectItems);
    }

    public int getCount() {
        return mSelectItems.size();
    }

    public SelectItem getItem(final int position) {
        return mSelectItems.get(position);
    }

    public long getItemId(final int position) {
        // The id is the position in the current, possibly filtered, list, so the same item can get
        // a different id after each filter.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            if (convertView == null) {
                // Inflation casts mContext to Activity. If that cast fails, the catch below prints
                // the error and a fresh row comes back as null.
                convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId,
                        parent, false);
            }
            final SelectItem item = getItem(position);
            final TextView nameView = (TextView) convertView
                    .findViewById(R.id.none_selected_text);
            nameView.setText(item.getLabel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(final Object resultValue) {
                // A picked result is turned back into text as its label.
                return ((SelectItem) resultValue).getLabel();
            }

            @Override
            protected FilterResults performFiltering(
                    final CharSequence constraint) {
                final FilterResults results = new FilterResults();
                final List suggestions = new ArrayList();
                // A null constraint leaves count at 0 and values null, which publishResults reads
                // as "show everything". An empty string is not null and matches every label, since
                // every string starts with the empty string.
                if (constraint != null) {
                    for (final SelectItem item : mSelectItemsAll) {
                        if (item
                                .getLabel()
                                .toLowerCase()
                                .startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(item);
                        }
                    }
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint,
                                          final FilterResults results) {
                // The visible list is cleared first, so with a non-null constraint that matches
                // nothing the drop-down ends up empty, and is told so.
                mSelectItems.clear();
                if (results != null && results.count > 0) {
                    for (final Object object : (List) results.values) {
                        // Only SelectItem entries are copied from the untyped result list.
                        if (object instanceof SelectItem) {
                            mSelectItems.add((SelectItem) object);
                        }
                    }
                    notifyDataSetChanged();
                } else if (constraint == null) {
                    // A null constraint restores the full list.
                    mSelectItems.addAll(mSelectItemsAll);
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }
        };
    }


}
