package com.torlafen.form.controllers;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.torlafen.custom.EditText;

/**
 * A text or number field; what is typed is the model value.
 */
public class EditTextController extends LabeledFieldController {
    private final String placeholder;
    private final int inputType;
    private boolean multiLine;
    private boolean refreshing;
    private EditText editText;

    public EditTextController(Context ctx, String name, String label, String placeholder, boolean required) {
        this(ctx, name, label, placeholder, required, InputType.TYPE_CLASS_TEXT);
    }

    public EditTextController(Context ctx, String name, String label, String placeholder, boolean required, int inputType) {
        super(ctx, name, label, required);
        this.placeholder = placeholder;
        this.inputType = inputType;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public EditText getEditText() {
        getView();
        return editText;
    }

    @Override
    protected View createFieldView() {
        editText = new EditText(getContext());
        editText.setHint(placeholder);
        // numbers take decimals, e.g. fuel readings
        int type = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER ? inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL : inputType;
        editText.setInputType(multiLine ? type | InputType.TYPE_TEXT_FLAG_MULTI_LINE : type);
        if (multiLine) {
            editText.setMinLines(3);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!refreshing && getModel() != null) {
                    getModel().setValue(getName(), s.toString());
                }
            }
        });
        return editText;
    }

    @Override
    public void clearValue() {
        getModel().setValue(getName(), null);
        refresh();
    }

    @Override
    public void refresh() {
        Object value = getModel().getValue(getName());
        String text = value == null ? "" : value.toString();
        if (!text.equals(getEditText().getText().toString())) {
            refreshing = true;
            editText.setText(text);
            refreshing = false;
        }
    }

    @Override
    public void initRefresh() {
        refresh();
    }
}
