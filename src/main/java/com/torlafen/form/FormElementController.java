package com.torlafen.form;

import android.content.Context;
import android.view.View;

/**
 * Base class for one form field. The view is built on first request and cached. The model is
 * attached through setModel, so value methods assume it has been set.
 */
public abstract class FormElementController {

    private final String name;
    private final Context context;

    private FormModel model;
    private View view;

    protected FormElementController(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    /**
     * This is the id param that will be used in the model map.
     */
    public String getName() {
        return name;
    }

    /* pp */ void setModel(FormModel model) {
        // Package-private, so only code in this package attaches the model that getModel returns.
        this.model = model;
    }

    public FormModel getModel() {
        return model;
    }

    /**
     * The view that contains the representation of this element.
     *
     * @return View
     */
    public View getView() {
        // createView runs at most once per controller, and later calls return the same instance.
        if(view == null) {
            view = createView();
        }
        return view;
    }

    public boolean isViewCreated() {
        return view != null;
    }


    /**
     * Creates the view that will be returned in getView.
     *
     * @return View
     */
    protected abstract View createView();

    /**
     * Clears the value
     */
    public abstract void clearValue();

    /**
     * Set an error message.
     */
    public abstract void setError(String error);

    /**
     * Refreshes the view using the model value
     */
    public abstract void refresh();

    public abstract void initRefresh();

}
