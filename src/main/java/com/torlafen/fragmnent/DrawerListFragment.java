package com.torlafen.fragmnent;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A side drawer listing groups of entries: each group's name, then each of its lists under its
 * title, then the entries; a tap on an entry goes to onPick.
 */
abstract class DrawerListFragment<T> extends Fragment {
    private LinearLayout list;

    protected abstract String label(T entry);

    protected abstract void onPick(T entry);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(0xFFFFFFFF);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        scrollView.addView(list);
        return scrollView;
    }

    /** Shows the groups: name → its lists, each a title with its entries. */
    protected void show(String name, List<HashMap<String, List<T>>> lists) {
        list.addView(text(name, 18, true));
        for (HashMap<String, List<T>> map : lists) {
            for (Map.Entry<String, List<T>> titled : map.entrySet()) {
                list.addView(text(titled.getKey(), 16, true));
                for (final T entry : titled.getValue()) {
                    TextView row = text(label(entry), 16, false);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPick(entry);
                        }
                    });
                    list.addView(row);
                }
            }
        }
    }

    protected void clear() {
        list.removeAllViews();
    }

    private TextView text(String value, int size, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextSize(size);
        textView.setPadding(0, 12, 0, 12);
        textView.setTextColor(0xFF212121);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }
}
