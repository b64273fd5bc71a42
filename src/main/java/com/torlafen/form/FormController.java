package com.torlafen.form;

import android.content.Context;
import android.view.View;

import com.torlafen.R;
import com.torlafen.form.controllers.FormSectionController;
import com.torlafen.form.controllers.LabeledFieldController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The sections of one form and their shared model. An element gets the model when its section is
 * added; its view may already exist by then. Validation covers the visible elements only, as the
 * screens send only those.
 */
public class FormController {
    private final Context context;
    private final FormModel model = new FormModel();
    private final List<FormSectionController> sections = new ArrayList<>();

    public FormController(Context context) {
        this.context = context;
    }

    /** A new id for a view created in code, distinct from every other. */
    public static int generateViewId() {
        return View.generateViewId();
    }

    public FormModel getModel() {
        return model;
    }

    public void addSection(FormSectionController section) {
        sections.add(section);
        for (FormElementController element : section.getElements()) {
            element.setModel(model);
        }
    }

    public List<FormSectionController> getSections() {
        return sections;
    }

    /** The first element of that name in any section, or null. */
    public FormElementController getElement(String name) {
        for (FormSectionController section : sections) {
            FormElementController element = section.getElement(name);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    public void resetValidationErrors() {
        for (FormElementController element : elements()) {
            element.setError(null);
        }
    }

    public boolean isValidInput() {
        for (FormElementController element : elements()) {
            if (isMissing(element)) {
                return false;
            }
        }
        return true;
    }

    public void showValidationErrors() {
        for (FormElementController element : elements()) {
            if (isMissing(element)) {
                element.setError(context.getString(R.string.error_required, ((LabeledFieldController) element).getLabel()));
            }
        }
    }

    public void refreshElements() {
        for (FormElementController element : elements()) {
            element.refresh();
        }
    }

    /** A visible required field whose value is null, blank or an empty set. */
    private boolean isMissing(FormElementController element) {
        if (!(element instanceof LabeledFieldController) || !((LabeledFieldController) element).isRequired()
                || (element.isViewCreated() && element.getView().getVisibility() != View.VISIBLE)) {
            return false;
        }
        Object value = model.getValue(element.getName());
        return value == null || value.toString().trim().isEmpty() || (value instanceof HashSet && ((HashSet<?>) value).isEmpty());
    }

    private List<FormElementController> elements() {
        List<FormElementController> elements = new ArrayList<>();
        for (FormSectionController section : sections) {
            elements.addAll(section.getElements());
        }
        return elements;
    }
}
