/*
 * Binds views from a layout to view fields of SurveyFormSightActivity, and later clears those
 * fields again. A constructor looks up each view by id under a source view, checks its type and
 * stores it on the activity. unbind then sets the same fields to null and detaches the activity
 * from this binding, so it can run only once per binding.
 */
package com.torlafen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlafen.custom.Button;
import com.torlafen.custom.CustomScrollView;
import com.torlafen.custom.TextView;

public class SurveyFormSightActivity_ViewBinding implements Unbinder {
    private SurveyFormSightActivity target;

    public SurveyFormSightActivity_ViewBinding(SurveyFormSightActivity target) {
        // Uses the activity's whole window decor view as the search root, so the activity's layout
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is not found under source or the view is not of the given
     * class; the quoted string names the field in that error message.
     */
    public SurveyFormSightActivity_ViewBinding(SurveyFormSightActivity target, View source) {
        this.target = target;

        // The toolbar id comes from the com.torlafen.cropscout R class, while every other id
        // comes from this package's R.
        target.toolBar = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolBar, "field 'toolBar'", Toolbar.class);
        // The toolbar_title field is filled from the view with id toolbar_title1.
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title1, "field 'toolbar_title'", TextView.class);
        target.atvProvince = Utils.findRequiredViewAsType(source, R.id.atvProvince, "field 'atvProvince'", Spinner.class);
        target.atvDesc = Utils.findRequiredViewAsType(source, R.id.atvDesc, "field 'atvDesc'", Spinner.class);
        target.tvErrProvince = Utils.findRequiredViewAsType(source, R.id.tvErrProvince, "field 'tvErrProvince'", TextView.class);
        target.tvErrDesc = Utils.findRequiredViewAsType(source, R.id.tvErrDesc, "field 'tvErrDesc'", TextView.class);
        target.layField = Utils.findRequiredViewAsType(source, R.id.layField, "field 'layField'", LinearLayout.class);
        target.layTotalFuel = Utils.findRequiredViewAsType(source, R.id.layTotalFuel, "field 'layTotalFuel'", LinearLayout.class);
        target.tvFuelLeters = Utils.findRequiredViewAsType(source, R.id.tvFuelLeters, "field 'tvFuelLeters'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollView.class);
        target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", Button.class);
    }

    @Override
    public void unbind() {
        // Nulling the stored target before clearing makes a second unbind call fail with
        // IllegalStateException instead of silently repeating.
        SurveyFormSightActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, so the activity keeps no references to these
        // views after unbinding.
        target.toolBar = null;
        target.toolbar_title = null;
        target.atvProvince = null;
        target.atvDesc = null;
        target.tvErrProvince = null;
        target.tvErrDesc = null;
        target.layField = null;
        target.layTotalFuel = null;
        target.tvFuelLeters = null;
        target.scrollView = null;
        target.btnLocation = null;
    }
}
