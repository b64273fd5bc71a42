/*
 * Fills and clears the two annotated view fields of WildlifeDashboardActivity. Construction looks
 * up each view in a source view and stores it on the target. unbind nulls both fields and drops
 * the target, so a second unbind throws.
 */
package com.torlafen;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WildlifeDashboardActivity_ViewBinding implements Unbinder {
  private WildlifeDashboardActivity target;

  public WildlifeDashboardActivity_ViewBinding(WildlifeDashboardActivity target) {
    // With no source given, the lookups search the activity window's decor view, which is its
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public WildlifeDashboardActivity_ViewBinding(WildlifeDashboardActivity target, View source) {
    this.target = target;

    // The lookup is required: a missing view, or one of another class, makes it throw, and the
    // quoted text names the field in that error.
    target.toolBar = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.layWelcome = Utils.findRequiredViewAsType(source, R.id.layWelcome, "field 'layWelcome'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WildlifeDashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.layWelcome = null;
  }
}
