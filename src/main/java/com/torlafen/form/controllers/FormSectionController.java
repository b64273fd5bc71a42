package com.torlafen.form.controllers;

import android.content.Context;

import com.torlafen.form.FormElementController;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered group of form elements. Names may repeat (headings without an id share ""); lookups
 * return the first element of a name.
 */
public class FormSectionController {
    private final Context context;
    private final List<FormElementController> elements = new ArrayList<>();

    public FormSectionController(Context context) {
        this.context = context;
    }

    public FormElementController addElement(FormElementController element) {
        elements.add(element);
        return element;
    }

    public FormElementController getElement(String name) {
        for (FormElementController element : elements) {
            if (element.getName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    public int getNumberOfElements() {
        return elements.size();
    }

    public List<FormElementController> getElements() {
        return elements;
    }
}
