/*
 * Binds the views of SurveyFormActivity's layout into the activity's fields. Each view is found by
 * id in the given root and checked against its field's class. With the one-argument constructor,
 * that root is the window's decor view. unbind nulls every field and the target, and a second call
 * throws.
 */
package com.torlafen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.appcompat.widget.Toolbar;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torlafen.custom.TextView;

public class SurveyFormActivity_ViewBinding implements Unbinder {
  private SurveyFormActivity target;

  public SurveyFormActivity_ViewBinding(SurveyFormActivity target) {
    // The activity's content must already be set, since the search starts at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SurveyFormActivity_ViewBinding(SurveyFormActivity target, View source) {
    this.target = target;

    // The province and description pickers are Spinners. A missing id or a wrong view class
    // throws, with the quoted text naming the field.
    target.atvProvince = Utils.findRequiredViewAsType(source, R.id.atvProvince, "field 'atvProvince'", Spinner.class);
    target.atvDesc = Utils.findRequiredViewAsType(source, R.id.atvDesc, "field 'atvDesc'", Spinner.class);
    target.tvErrDesc = Utils.findRequiredViewAsType(source, R.id.tvErrDesc, "field 'tvErrDesc'", TextView.class);
    target.tvErrProvince = Utils.findRequiredViewAsType(source, R.id.tvErrProvince, "field 'tvErrProvince'", TextView.class);
    target.layField = Utils.findRequiredViewAsType(source, R.id.layField, "field 'layField'", LinearLayout.class);
    // toolBar's id comes from com.torlafen.cropscout.R. toolbar_title is bound to the id
    // toolbar_title1, not toolbar_title.
    target.toolBar = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title1, "field 'toolbar_title'", TextView.class);
  }

  @Override
  public void unbind() {
    SurveyFormActivity target = this.target;
    // target is cleared before the fields, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.atvProvince = null;
    target.atvDesc = null;
    target.tvErrDesc = null;
    target.tvErrProvince = null;
    target.layField = null;
    target.toolBar = null;
    target.toolbar_title = null;
  }
}
