package com.torlafen.form.controllers;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torlafen.custom.CheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A group of check boxes; the model value is the HashSet of checked items, or null when none is
 * checked.
 */
public class CheckBoxController extends LabeledFieldController {
    private final List<String> items;
    private final List<CheckBox> boxes = new ArrayList<>();
    private boolean refreshing;

    public CheckBoxController(Context ctx, String name, String label, boolean required, List<String> items, boolean useItemsAsValues) {
        super(ctx, name, label, required);
        this.items = items;
    }

    @Override
    protected View createFieldView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final String item : items) {
            CheckBox box = new CheckBox(getContext());
            box.setText(item);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!refreshing && getModel() != null) {
                        HashSet<String> checked = new HashSet<>();
                        for (CheckBox b : boxes) {
                            if (b.isChecked()) {
                                checked.add(b.getText().toString());
                            }
                        }
                        getModel().setValue(getName(), checked.isEmpty() ? null : checked);
                    }
                }
            });
            boxes.add(box);
            layout.addView(box);
        }
        return layout;
    }

    @Override
    public void clearValue() {
        getModel().setValue(getName(), null);
        refresh();
    }

    /** Checks the items in the model's set; a String value checks the items it lists. */
    @Override
    public void refresh() {
        getView();
        Object value = getModel().getValue(getName());
        refreshing = true;
        for (CheckBox box : boxes) {
            String item = box.getText().toString();
            box.setChecked(value instanceof HashSet ? ((HashSet<?>) value).contains(item)
                    : value != null && (", " + value + ",").contains(", " + item + ","));
        }
        refreshing = false;
    }

    @Override
    public void initRefresh() {
        refresh();
    }
}
