package com.torlafen.form.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.form.FormElementController;
import com.torlafen.form.validations.InputValidator;

import java.util.Set;

/**
 * A form field shown under its label, with a line for its validation error below.
 */
public abstract class LabeledFieldController extends FormElementController {
    private final String label;
    private final boolean required;
    private TextView errorView;

    public LabeledFieldController(Context ctx, String name, String label, Set<InputValidator> validators) {
        this(ctx, name, label, false);
    }

    public LabeledFieldController(Context ctx, String name, String label, boolean isRequired) {
        super(ctx, name);
        this.label = label;
        this.required = isRequired;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    /** The view that edits the value; shown below the label. */
    protected abstract View createFieldView();

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.form_labeled_element, null);
        ((TextView) view.findViewById(R.id.field_label)).setText(required ? label + " *" : label);
        errorView = view.findViewById(R.id.field_error);
        ((ViewGroup) view.findViewById(R.id.field_container)).addView(createFieldView());
        return view;
    }

    @Override
    public void setError(String error) {
        getView();
        errorView.setText(error);
        errorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
}
