/*
 * Backs a labeled form field with an autocomplete dropdown built from JSON item objects, and
 * stores the picked or typed text in the form model under the field name. The constructors turn
 * each item into a SelectItem and also collect its rel, counter, assign_value, filter and
 * field_size entries into side lists. createFieldView builds the widget, and a pick reads those
 * lists at the item's position in itemList. When the host is SurveyFormCustomActivity or
 * SurveyFormSightActivity, picks and model refreshes report the value, rel and hide data to it.
 * updateAdapter and setFilteredValue work from the full array kept by the dependent-select
 * constructor.
 */
package com.torlafen.form.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.SurveyFormCustomActivity;
import com.torlafen.SurveyFormSightActivity;
import com.torlafen.adapter.CustomClassSelectOptionAdapter;
import com.torlafen.custom.AutoCompleteTextView;
import com.torlafen.custom.TextView;
import com.torlafen.form.FormController;
import com.torlafen.form.validations.InputValidator;
import com.torlafen.models.SelectItem;
import com.torlafen.onSelectItemListener;
import com.torlafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteController extends LabeledFieldController {

    /**
     * Generated id given to the text view, so getSpinner can find it again inside the inflated
     * layout.
     */
    private final int autocompleteId;
    /**
     * Matched against the model value by refresh(AutoCompleteTextView); when null, an Integer
     * model value is used as the index instead.
     */
    private final List<?> values;
    private final String prompt;
    /**
     * Set only for the two survey activities and null otherwise; each callback checks it first.
     */
    private onSelectItemListener itemListener;


    /**
     * The items list is not read here; the dropdown entries come from itemList, which stays empty
     * unless a JSONArray constructor fills it.
     */
    public AutoCompleteController(Context context, String _id, String _label, Set<InputValidator> _validators, String _prompt, final List<String> items, List<?> values) {
        super(context, _id, _label, _validators);
        autocompleteId = FormController.generateViewId();
        this.prompt = _prompt;
        this.values = values;
    }

    public AutoCompleteController(Context context, String _id, String _label, boolean isRequired, String _prompt, final List<String> items, List<?> values) {
        super(context, _id, _label, isRequired);
        autocompleteId = FormController.generateViewId();
        this.prompt = _prompt;
        this.values = values;
    }

    /**
     * When useItemsAsValues is true, the display strings double as the values that
     * refresh(AutoCompleteTextView) matches against.
     */
    public AutoCompleteController(Context context, String _id, String _label, Set<InputValidator> _validators, String _prompt, final List<String> items, boolean useItemsAsValues) {
        this(context, _id, _label, _validators, _prompt, items, useItemsAsValues ? items : null);
    }

    /**
     * Side lists are appended in item order, and only for items that carry the key, so their
     * positions equal itemList indexes only when every item has that key. For example, items with
     * rel "x", none and "z" give ["x","z"].
     */
    private final List<String> arrayListRel = new ArrayList<>();
    private final List<String> arrayListCounter = new ArrayList<>();
    private final List<String> arrayAssignValue = new ArrayList<>();

    /**
     * Entries shown by the adapter; updateAdapter clears and refills it, so it may hold only a
     * subset of arrayMain.
     */
    private final List<SelectItem> itemList = new ArrayList<>();
    private JSONArray rel1ArrayMain = new JSONArray();
    /**
     * Full item array from the dependent-select constructor and null with the others, so
     * updateAdapter and setFilteredValue need that constructor.
     */
    private JSONArray arrayMain;
    /**
     * Field config supplying is_filter, is_user_value, inspection_counter, is_help, loop_multiply,
     * key and filter_value.
     */
    private JSONObject objectMain;
    /**
     * Assigned in createFieldView, so methods that touch it need the view to have been created.
     */
    private AutoCompleteTextView autoCompleteTextView = null;
    private TextView tvInfo = null;
    private final List<Double> arrayListFieldSize = new ArrayList<>();
    private final List<String> arrayListFilterValue = new ArrayList<>();
    private int inspectionCounter;
    /**
     * loop_multiply, read only when is_help is 1; otherwise it stays 0 in the total line.
     */
    private int multipleValue;
    /**
     * Stays 1 unless the config has is_filter; passed through to onValueSelected.
     */
    private int isFiltering = 1;
    /**
     * When 1, every text change is written to the model, so typed text that matches no item is
     * kept.
     */
    private int isUserValue = 0;

    public AutoCompleteController(Context context, String _id, String _label, boolean isRequired, String _prompt, final List<String> items, boolean useItemsAsValues, JSONArray itemList) {
        this(context, _id, _label, isRequired, _prompt, items, useItemsAsValues ? items : null);


        // The context must be an Activity or this cast throws. The listener is attached for
        // SurveyFormCustomActivity and SurveyFormSightActivity, which apply conditions and
        // dependent selects; both implement onSelectItemListener.
        Activity activity = (Activity) context;

        if (activity instanceof SurveyFormCustomActivity || activity instanceof SurveyFormSightActivity) {
            itemListener = (onSelectItemListener) activity;
        }


        // A malformed entry prints its exception and the loop moves on. The SelectItem is added
        // before the keys are read, so a failure on a later key leaves that item without side-list
        // entries.
        for (int i = 0; i < itemList.length(); i++) {

            try {
                this.itemList.add(new SelectItem(itemList.getJSONObject(i)));
                if (itemList.getJSONObject(i).has("rel")) {
                    arrayListRel.add(itemList.getJSONObject(i).getString("rel"));
                }
                if (itemList.getJSONObject(i).has("counter")) {
                    this.arrayListCounter.add(itemList.getJSONObject(i).getString("counter"));
                }
                if (itemList.getJSONObject(i).has("field_size")) {
                    this.arrayListFieldSize.add(itemList.getJSONObject(i).getDouble("field_size"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * key names the item field collected into arrayListFilterValue; assign_value is also collected
     * only here.
     */
    public AutoCompleteController(JSONArray itemList, Context context, String _id, String _label, boolean isRequired, String _prompt, final List<String> items, boolean useItemsAsValues, JSONObject objectDependet, String key) {
        this(context, _id, _label, isRequired, _prompt, items, useItemsAsValues ? items : null);

        this.arrayMain = itemList;
        this.objectMain = objectDependet;

        Activity activity = (Activity) context;
        if (activity instanceof SurveyFormCustomActivity || activity instanceof SurveyFormSightActivity) {
            itemListener = (onSelectItemListener) activity;
        }

        // Checked with has because optInt would give 0 for a missing key and turn filtering off.
        if (objectDependet.has("is_filter")) {
            isFiltering = objectMain.optInt("is_filter");
        }

        // optInt gives 0 when the key is missing, so user-typed values are off by default.
        isUserValue = objectMain.optInt("is_user_value");


        for (int i = 0; i < itemList.length(); i++) {

            try {
                this.itemList.add(new SelectItem(itemList.getJSONObject(i)));
                if (itemList.getJSONObject(i).has("rel")) {
                    arrayListRel.add(itemList.getJSONObject(i).getString("rel"));
                }
                if (itemList.getJSONObject(i).has("counter")) {
                    this.arrayListCounter.add(itemList.getJSONObject(i).getString("counter"));
                }

                if (itemList.getJSONObject(i).has("assign_value")) {
                    this.arrayAssignValue.add(itemList.getJSONObject(i).getString("assign_value"));
                }

                if (itemList.getJSONObject(i).has(key)) {
                    arrayListFilterValue.add(itemList.getJSONObject(i).getString(key));
                }


                this.inspectionCounter = objectMain.optInt("inspection_counter");

                // With is_help 1, the item field named by the config's "key" supplies the size
                // used in the total line. optString gives "" when "key" is absent.
                if (objectMain.optInt("is_help") == 1) {
                    this.multipleValue = objectMain.optInt("loop_multiply");
                    if (itemList.getJSONObject(i).has(objectMain.optString("key"))) {
                        arrayListFieldSize.add(itemList.getJSONObject(i).getDouble(objectMain.optString("key")));
                    }
                }


            } catch (JSONException e) {

            }

        }

    }


    /**
     * Goes through getView, which creates the view on first use, and then finds the text view by
     * its generated id.
     */
    public AutoCompleteTextView getSpinner() {
        return (AutoCompleteTextView) getView().findViewById(autocompleteId);
    }

    @Override
    protected View createFieldView() {
        View autocompleteView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.raw_autocomplete, null);
        autoCompleteTextView = (AutoCompleteTextView) autocompleteView.findViewById(R.id.autoComplte);
        tvInfo = (TextView) autocompleteView.findViewById(R.id.tvInfo);

        autoCompleteTextView.setBackgroundResource(0);

        autoCompleteTextView.setId(autocompleteId);
        autoCompleteTextView.setHint(prompt);

        // Adapter over the constructor's itemList; updateAdapter later swaps in a new adapter over
        // the narrowed list.
        CustomClassSelectOptionAdapter adapter = new CustomClassSelectOptionAdapter(getContext(), R.layout.nothing_selected, itemList);

        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setThreshold(0);

        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opens the list as soon as the field gains focus, so no typing is needed to see
                // the choices.
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                } else {
                    ((AutoCompleteTextView) v).dismissDropDown();
                }
            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("select item  " + autoCompleteTextView.getText().toString());
                // The model gets the text the field shows after the pick, not a separate value.
                getModel().setValue(getName(), autoCompleteTextView.getText().toString());
                // The item comes from the current adapter, which typing may have narrowed, so its
                // index in itemList is used for the rel, counter and size lists. After
                // updateAdapter itemList is narrowed too, while those lists keep their order.
                SelectItem selectItem = (SelectItem) autoCompleteTextView.getAdapter().getItem(position);
                int index = itemList.indexOf(selectItem);
                Logger.d("Item value " + selectItem.getLabel());
                if (itemListener != null) {
                    // The filter value is sent when it is non-empty, otherwise the label; for
                    // example, label "Oak" with filter value "12" sends "12".
                    itemListener.onValueSelected(getName(), Utils.isEmptyString(selectItem.getFilterValue()) ? selectItem.getLabel() : selectItem.getFilterValue(), getLabel(), isFiltering, selectItem.getRel());

                    // Each list is checked separately, and a missing entry is passed as "".
                    if (arrayListRel.size() > index || arrayListCounter.size() > index) {
                        itemListener.onValueSelectedForHide(getName(), autoCompleteTextView.getText().toString(), getLabel(), arrayListRel.size() > index ? arrayListRel.get(index) : "", arrayListCounter.size() > index ? arrayListCounter.get(index) : "", inspectionCounter);
                    }

                    if (arrayListFieldSize.size() > index) {
                        tvInfo.setVisibility(View.VISIBLE);
                        // The counter is shown as stored, not computed. For example, field_size
                        // 2.5, loop_multiply 4 and counter "10" show "Total 2.5 * 4 = 10 Trees".
                        // A missing counter entry is shown as "".
                        tvInfo.setText("Total " + String.valueOf(arrayListFieldSize.get(index)) + " * " + multipleValue + " = " + (arrayListCounter.size() > index ? arrayListCounter.get(index) : "") + " Trees");
                    }
                }
            }
        });

        // The watcher is added only when is_user_value is 1, at view creation time.
        if (isUserValue == 1) {
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    System.out.println("select item  " + autoCompleteTextView.getText().toString());
                    // Programmatic setText calls, as in setValue, clearValue and updateAdapter,
                    // also pass through here and write that text back to the model.
                    getModel().setValue(getName(), autoCompleteTextView.getText().toString());
                }
            });
        }
        return autocompleteView;
    }


    /**
     * The model value must be non-null. The index is 1-based into values, and 0 means no match,
     * which selects nothing. The click listener is invoked directly at the matched item's
     * position, so the same callbacks fire as for a user selection.
     */
    public void refresh(AutoCompleteTextView autoCompleteTextView) {
        final Object value = getModel().getValue(getName());
        int index = 0;
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equals(value)) {
                    index = i + 1;
                    break;
                }
            }
        } else if (value instanceof Integer) {
            // Without values, an Integer model value is the 1-based index itself; for example, 3
            // selects position 2.
            index = (Integer) value;
        }
        autoCompleteTextView.setText(value.toString(), true);
        // Places the cursor after the restored text.
        autoCompleteTextView.setSelection(autoCompleteTextView.getText().length());
        if (index > 0) {
            autoCompleteTextView.setListSelection(index - 1);
            // A null parent is passed; the listener reads the item from the field's own adapter
            // instead.
            autoCompleteTextView.getOnItemClickListener().onItemClick(null, autoCompleteTextView, index - 1, 0);
        }
    }

    /**
     * Only onValueSelected is reported on this path; the hide callback and total line come from
     * initRefresh.
     */
    @Override
    public void refresh() {
        setValue();
    }


    private void setValue() {
        final Object value = getModel().getValue(getName());
        // A null model value leaves the text as it is and reports nothing.
        if (value != null) {
            autoCompleteTextView.setText(value.toString());
        } else {
            return;
        }
        SelectItem selectItem = null;
        for (int i = 0; i < itemList.size(); i++) {
            // Labels are compared ignoring case, and the first match wins.
            if (itemList.get(i).getLabel().equalsIgnoreCase(value.toString())) {
                selectItem = itemList.get(i);
                break;
            }
        }
        if (itemListener != null && selectItem != null) {
            itemListener.onValueSelected(getName(), Utils.isEmptyString(selectItem.getFilterValue()) ? selectItem.getLabel() : selectItem.getFilterValue(), getLabel(), isFiltering, selectItem.getRel());
        }

    }


    /**
     * Finds the item whose label is the model value, as a pick stores it, and applies its
     * conditions and total as the pick did.
     */
    private void setInitValue() {
        final Object value = getModel().getValue(getName());
        // -1 when the value matches no item
        int index = -1;
        if (value != null) {
            autoCompleteTextView.setText(value.toString());
        } else {
            return;

        }
        int i = 0;
        for (i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getLabel().equalsIgnoreCase(value.toString())) {
                index = i;
                break;
            }
        }

        SelectItem selectItem = null;
        // This second scan stops at the same first match, so selectItem is itemList.get(index)
        // whenever index >= 0.
        for (i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getLabel().equalsIgnoreCase(value.toString())) {
                selectItem = itemList.get(i);
                break;
            }
        }
        // Both callbacks and the total line depend on the listener; without it only the text is
        // set.
        if (itemListener != null) {
            if (selectItem != null) {
                itemListener.onValueSelected(getName(), Utils.isEmptyString(selectItem.getFilterValue()) ? selectItem.getLabel() : selectItem.getFilterValue(), getLabel(), isFiltering, selectItem.getRel());
            }
            // index stays -1 when no item label matches, which skips the hide callback and the
            // total line.
            if (index >= 0 && (arrayListRel.size() > index || arrayListCounter.size() > index)) {
                itemListener.onValueSelectedForHide(getName(), autoCompleteTextView.getText().toString(), getLabel(), arrayListRel.size() > index ? arrayListRel.get(index) : "", arrayListCounter.size() > index ? arrayListCounter.get(index) : "", inspectionCounter);
            }
            if (index >= 0) {
                if (arrayListFieldSize.size() > index) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText("Total " + String.valueOf(arrayListFieldSize.get(index)) + " * " + multipleValue + " = " + (arrayListCounter.size() > index ? arrayListCounter.get(index) : "") + " Trees");
                }
            }

        }
    }


    @Override
    public void clearValue() {
        // The model gets "" rather than null, so a later refresh writes an empty text instead of
        // returning early.
        autoCompleteTextView.setText("");
        getModel().setValue(getName(), "");
    }

    @Override
    public void initRefresh() {
        setInitValue();
    }

    /**
     * Rebuilds itemList from arrayMain, keeping items whose rel equals rel ignoring case. A
     * non-empty rel1 narrows this further, but only for items that have rel1. For example, rel "A"
     * and rel1 "B" keep {rel A, rel1 B} and {rel A}, and drop {rel A, rel1 C}. The rel, counter
     * and size lists are left as they are.
     */
    public void updateAdapter(String rel, String rel1, boolean isEdit) {
        itemList.clear();
        arrayListFilterValue.clear();

        for (int i = 0; i < arrayMain.length(); i++) {
            try {
                JSONObject object = arrayMain.getJSONObject(i);
                // optString gives "" for a missing rel, so an empty rel keeps the items that have
                // no rel.
                if (rel.equalsIgnoreCase(object.optString("rel"))) {
                    if (Utils.isEmptyString(rel1) || !object.has("rel1")) {
                        itemList.add(new SelectItem(object));
                        updateOtherArrayValue(object);

                    } else {
                        if (rel1.equalsIgnoreCase(object.optString("rel1"))) {

                            itemList.add(new SelectItem(object));
                            updateOtherArrayValue(object);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.e("ID " + getName() + "  Filter items " + itemList);
        // In edit mode the current text is kept, so an existing answer survives the narrowing.
        if (!isEdit) {
            autoCompleteTextView.setText("");
        }
        CustomClassSelectOptionAdapter adapter = new CustomClassSelectOptionAdapter(getContext(), R.layout.nothing_selected, itemList);

        autoCompleteTextView.setAdapter(adapter);
    }


    public void updateToNext(int position) {
    }


    /**
     * The config's filter_value names which item field to collect; an item without that field adds
     * nothing.
     */
    private void updateOtherArrayValue(JSONObject object) {

        try {
            if (object.has(objectMain.optString("filter_value"))) {
                arrayListFilterValue.add(object.getString(objectMain.optString("filter_value")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field and the model to the "value" of the first item whose rel matches, ignoring
     * case. For example, rel "B" over [{rel A, value 1}, {rel B, value 2}] gives "2".
     */
    public void setFilteredValue(String rel) {

        String value = "";

        for (int i = 0; i < arrayMain.length(); i++) {

            try {
                if (rel.equalsIgnoreCase(arrayMain.getJSONObject(i).optString("rel"))) {
                    value = arrayMain.getJSONObject(i).optString("value");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When no item matches, value stays "", which clears both the text and the model.
        autoCompleteTextView.setText(value);
        getModel().setValue(getName(), autoCompleteTextView.getText().toString());
    }
}
