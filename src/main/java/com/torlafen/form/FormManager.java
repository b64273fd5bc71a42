package com.torlafen.form;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torlafen.form.controllers.FormSectionController;

/**
 * Builds a form: hands a new FormController to the initializer, then puts the element views into
 * the container.
 */
public class FormManager {
    private final Activity activity;
    private final int containerViewId;
    private final FormController formController;

    public FormManager(Activity activity, FormInitializer initializer, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
        formController = new FormController(activity);
        initializer.initForm(formController, this);
        recreateViews();
    }

    public FormController getFormController() {
        return formController;
    }

    /** Puts every element's view into the container, in order, keeping each view's visibility. */
    public void recreateViews() {
        ViewGroup container = activity.findViewById(containerViewId);
        container.removeAllViews();
        for (FormSectionController section : formController.getSections()) {
            for (FormElementController element : section.getElements()) {
                View view = element.getView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
        }
    }
}
