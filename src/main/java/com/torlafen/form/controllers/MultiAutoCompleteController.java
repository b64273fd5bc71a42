/*
 * Drives a form field where the user picks one or more comma-separated entries from items in a
 * drop-down text box, and stores the whole text in the form model under the field's name. The JSON
 * constructors build lists of rel, counter, assign value and field size entries. The click handler
 * and setValue read those lists by the picked item's index in items. On a pick the model is
 * written first. Then the activity, when it is a SurveyFormCustomActivity, is told through
 * onSelectItemListener, and an info line may show a total. createFieldView must run before any
 * method that touches the text box.
 */
package com.torlafen.form.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;

import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.SurveyFormCustomActivity;
import com.torlafen.adapter.CustomArrayAdapter;
import com.torlafen.custom.TextView;
import com.torlafen.form.FormController;
import com.torlafen.form.validations.InputValidator;
import com.torlafen.onSelectItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAutoCompleteController extends LabeledFieldController {

	/**
	 * Replaces the layout's own id on the text box, so getSpinner can find it in the field view.
	 */
	private final int autocompleteId = FormController.generateViewId();
	private final List<String> items;
	private final String prompt;
	private final List<?> values;
	/**
	 * Each of these four lists gains an entry only from JSON objects that carry its key, and each
	 * is read by the index of the picked item in items.
	 */
	private final List<String> arrayListRel = new ArrayList<String>();
	private final List<String> arrayListCounter = new ArrayList<String>();
	private final List<String> arrayAssignValue = new ArrayList<String>();
	private final List<Double> arrayListFieldSize = new ArrayList<Double>();
	private MultiAutoCompleteTextView autoCompleteTextView = null;
	private TextView tvInfo = null;
	private onSelectItemListener itemListener;
	/**
	 * Passed unchanged to onValueSelected on every pick; no shown code changes it from 1.
	 */
	private int isFiltering = 1;
	private JSONArray arrayMain;
	private JSONObject objectMain;
	/**
	 * Both are read only when the JSON object's is_help is 1; otherwise they stay 0, and the info
	 * line then shows a multiplier of 0.
	 */
	private int inspectionCounter;
	private int multipleValue;

	public MultiAutoCompleteController(Context context, String name, String label, Set<InputValidator> validators, String prompt, List<String> items, List<?> values) {
		super(context, name, label, validators);
		this.prompt = prompt;
		this.items = items;
		this.values = values;
	}

	public MultiAutoCompleteController(Context context, String name, String label, boolean required, String prompt, List<String> items, List<?> values) {
		super(context, name, label, required);
		this.prompt = prompt;
		this.items = items;
		this.values = values;

	}

	public MultiAutoCompleteController(Context context, String name, String label, Set<InputValidator> validators, String prompt, List<String> items, boolean useValuesAsItems) {
		this(context, name, label, validators, prompt, items, useValuesAsItems ? items : null);
	}

	/**
	 * The context must be an Activity or the cast fails. The listener is set only for a
	 * SurveyFormCustomActivity; without it, a pick updates only the model.
	 */
	public MultiAutoCompleteController(Context context, String name, String label, boolean required, String prompt, List<String> items, boolean useValuesAsItems, JSONArray array) {
		this(context, name, label, required, prompt, items, useValuesAsItems ? items : null);
		Activity activity = (Activity) context;

		if (activity instanceof SurveyFormCustomActivity) {
			itemListener = (onSelectItemListener) activity;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				if (array.getJSONObject(i).has("rel")) {
					arrayListRel.add(array.getJSONObject(i).getString("rel"));
				}
				if (array.getJSONObject(i).has("counter")) {
					arrayListCounter.add(array.getJSONObject(i).getString("counter"));
				}
				if (array.getJSONObject(i).has("assign_value")) {
					arrayAssignValue.add(array.getJSONObject(i).getString("assign_value"));
				}
				if (array.getJSONObject(i).has("field_size")) {
					arrayListFieldSize.add(array.getJSONObject(i).getDouble("field_size"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other JSON constructor, field sizes are read under the key named by jsonObject's
	 * key, and only when its is_help is 1. Assign values are not read here, so onValueSelected
	 * gets "".
	 */
	public MultiAutoCompleteController(JSONArray jsonArray, Context context, String name, String label, boolean required, String prompt, List<String> items, boolean useValuesAsItems, JSONObject jsonObject) {
		this(context, name, label, required, prompt, items, useValuesAsItems ? items : null);
		arrayMain = jsonArray;
		objectMain = jsonObject;
		Activity activity = (Activity) context;

		if (activity instanceof SurveyFormCustomActivity) {
			itemListener = (onSelectItemListener) activity;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				if (jsonArray.getJSONObject(i).has("rel")) {
					arrayListRel.add(jsonArray.getJSONObject(i).getString("rel"));
				}
				if (jsonArray.getJSONObject(i).has("counter")) {
					arrayListCounter.add(jsonArray.getJSONObject(i).getString("counter"));
				}
				if (objectMain.optInt("is_help") == 1) {
					inspectionCounter = objectMain.optInt("inspection_counter");
					multipleValue = objectMain.optInt("loop_multiply");

					if (jsonArray.getJSONObject(i).has(objectMain.optString("key"))) {
						arrayListFieldSize.add(jsonArray.getJSONObject(i).getDouble(objectMain.optString("key")));
					}
				}

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Looks the text box up by its generated id, so it works only after createFieldView has built
	 * the view.
	 */
	public MultiAutoCompleteTextView getSpinner() {
		return (MultiAutoCompleteTextView) getView().findViewById(autocompleteId);
	}

	protected View createFieldView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.raw_multiautocomplete, null);
		autoCompleteTextView = (MultiAutoCompleteTextView) view.findViewById(R.id.autoComplte);
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);

		// Resource 0 removes the text box background.
		autoCompleteTextView.setBackgroundResource(0);
		autoCompleteTextView.setId(autocompleteId);

		
		autoCompleteTextView.setHint(prompt);
		CustomArrayAdapter adapter =
				new CustomArrayAdapter(getContext(), R.layout.nothing_selected, items);
		adapter.setDropDownViewResource(R.layout.drop_down_item);

		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView.setThreshold(0);
		// Commas separate entries, so the box can hold several picked items, and the whole text,
		// commas included, is what gets stored.
		autoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		// Opens the list as soon as the box gains focus, without waiting for typing, and closes it
		// when focus is lost.
		autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					((MultiAutoCompleteTextView) v).showDropDown();

				} else {
					((MultiAutoCompleteTextView) v).dismissDropDown();
				}
			}
		});



		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("select item  " + autoCompleteTextView.getText().toString());
				// The model gets the full text of the box, which may hold several comma-separated
				// entries, not only the clicked one.
				getModel().setValue(getName(), autoCompleteTextView.getText().toString());
				if (itemListener != null) {

					Logger.d("Before pos "+position);

					// The clicked position is relative to the filtered drop-down, so it is
					// remapped to the index in items of the item that was picked.
					String picked = String.valueOf(autoCompleteTextView.getAdapter().getItem(position));
					for (int i=0;i<items.size();i++){
						if(items.get(i).equalsIgnoreCase(picked)){
							position=i;
							break;
						}
					}

					Logger.d("After pos "+position);


					itemListener.onValueSelected(getName(), autoCompleteTextView.getText().toString(), getLabel(), isFiltering, arrayAssignValue.size() > position ? arrayAssignValue.get(position) : "");
					if (arrayListRel.size() > position || arrayListCounter.size() > position) {
						itemListener.onValueSelectedForHide(getName(), autoCompleteTextView.getText().toString(), getLabel(), arrayListRel.size() > position ? arrayListRel.get(position) : "", arrayListCounter.size() > position ? arrayListCounter.get(position) : "", inspectionCounter);
					}
					// This reads arrayListCounter at the same position, and a missing entry is
					// shown as "". Example: field_size 2.5 with multiple 4 shows
					// "Total 2.5 * 4 = <counter> Trees".
					if (arrayListFieldSize.size() > position) {
						tvInfo.setVisibility(View.VISIBLE);
						tvInfo.setText("Total " + arrayListFieldSize.get(position) + " * " + multipleValue + " = " + (arrayListCounter.size() > position ? arrayListCounter.get(position) : "") + " Trees");
					}
				}

				// Puts the cursor after the last character so typing continues after the inserted
				// entry.
				autoCompleteTextView.setSelection(autoCompleteTextView.getText().toString().length());
			}
		});

		return view;
	}

	/**
	 * Maps the model value to 1 plus its index in values, or 0 when it is absent; with values
	 * null, an Integer model value is used as is. Example: values [a, b] and value b give 2,
	 * applied as a cursor offset in the text.
	 */
	private void refresh(MultiAutoCompleteTextView spinner) {
		Object value = getModel().getValue(getName());
		int i = 0;
		if (values != null) {
			for (int j = 0; j < values.size(); ++j) {
				if (values.get(j).equals(value)) {
					i = j + 1;
					break;
				}
			}
		} else if (value instanceof Integer) {
			i = (Integer) value;
		}
		spinner.setSelection(i);
	}

	@Override
	public void refresh() {
		setValue();
	}


	/**
	 * With no match, position stays -1 and nothing is sent to the listener. Unlike the click path,
	 * this does not write the model.
	 */
	private void setValue() {

		Object value = getModel().getValue(getName());

		if(value!=null) {

			autoCompleteTextView.setText(value.toString());
			int position=-1;
			for (int i=0;i<items.size();i++){
				if(items.get(i).equalsIgnoreCase(value.toString())){
					position=i;
					break;
				}
			}

			Logger.d("POS "+position);

			if(itemListener!=null && position >= 0) {

				itemListener.onValueSelected(getName(), autoCompleteTextView.getText().toString(), getLabel(), isFiltering, arrayAssignValue.size() > position ? arrayAssignValue.get(position) : "");
				if (arrayListRel.size() > position || arrayListCounter.size() > position) {
					itemListener.onValueSelectedForHide(getName(), autoCompleteTextView.getText().toString(), getLabel(), arrayListRel.size() > position ? arrayListRel.get(position) : "", arrayListCounter.size() > position ? arrayListCounter.get(position) : "", inspectionCounter);
				}
				if (arrayListFieldSize.size() > position) {
					tvInfo.setVisibility(View.VISIBLE);
					tvInfo.setText("Total " + arrayListFieldSize.get(position) + " * " + multipleValue + " = " + (arrayListCounter.size() > position ? arrayListCounter.get(position) : "") + " Trees");
				}
			}
		}
	}

	/**
	 * Empties both the box and the stored value; the listener is not told.
	 */
	public void clearValue() {
		autoCompleteTextView.setText("");
		getModel().setValue(getName(), "");
	}

	public void initRefresh() {
		setValue();
	}

	/**
	 * Rebuilds items in place, keeping the value of each arrayMain object whose rel matches
	 * case-insensitively, so it needs the constructor that sets arrayMain. Example: rel "b" keeps
	 * objects with rel "B" or "b". The box text is cleared, and the four index lists stay as first
	 * built.
	 */
	public void updateAdapter(String rel) {


		// items is the same list object passed to the constructor.
		items.clear();

		for (int i = 0; i < arrayMain.length(); i++) {
			try {
				JSONObject jsonObject = arrayMain.getJSONObject(i);
				if (rel.equalsIgnoreCase(jsonObject.optString("rel"))) {
					items.add(jsonObject.optString("value"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		autoCompleteTextView.setText("");
		CustomArrayAdapter adapter =
				new CustomArrayAdapter(getContext(), R.layout.nothing_selected, items);
		adapter.setDropDownViewResource(R.layout.drop_down_item);
		autoCompleteTextView.setAdapter(adapter);

	}

	/**
	 * Moves the choice to items[maxId]. A negative maxId means the item after the current text,
	 * found by exact, case-sensitive match. Example: text equal to items[2] gives 3; text not in
	 * items gives -1 + 1 = 0, the first item.
	 */
	public void updateToNext(int maxId) {


		if(maxId<0) {
			int currentPos = items.indexOf(autoCompleteTextView.getText().toString());
			Logger.d("Current pos>>  " + currentPos);
			maxId = currentPos + 1;
		}


		// An index past the end leaves the text and model unchanged.
		if (items.size() > maxId) {
			autoCompleteTextView.setText(items.get(maxId));
			System.out.println("select item  " + autoCompleteTextView.getText().toString());

			getModel().setValue(getName(), autoCompleteTextView.getText().toString());
			// Sends the listener calls and updates the info line for the new item, as a click
			// would.
			setValue();
		}
	}
}
