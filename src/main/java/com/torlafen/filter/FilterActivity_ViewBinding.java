/*
 * Binds the filter activity's toolbar, title text and apply button from the view tree onto the
 * activity's fields, and routes debounced clicks on the apply button to the activity's btnApply
 * method. unbind undoes this and may be called only once.
 */
package com.torlafen.filter;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlafen.cropscout.R;
import com.torlafen.custom.Button;
import com.torlafen.custom.TextView;

public class FilterActivity_ViewBinding implements Unbinder {
    private FilterActivity target;
    private View view7f090068;

    public FilterActivity_ViewBinding(FilterActivity target) {
        // Uses the window's decor view as the root to search, so the views must already be
        // inflated into the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public FilterActivity_ViewBinding(final FilterActivity target, View source) {
        this.target = target;
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        View view = Utils.findRequiredView(source, com.torlafen.R.id.btnApply, "field 'btnApply' and method 'btnApply'");
        target.btnApply = Utils.castView(view, com.torlafen.R.id.btnApply, "field 'btnApply'", Button.class);
        // Keeps the button so that unbind can detach its click listener later.
        this.view7f090068 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnApply(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FilterActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target != null) {
            this.target = null;
            target.toolBar = null;
            target.toolbar_title = null;
            target.btnApply = null;
            this.view7f090068.setOnClickListener(null);
            this.view7f090068 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
