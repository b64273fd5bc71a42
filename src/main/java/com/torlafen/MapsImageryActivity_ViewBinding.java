package com.torlafen;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torlafen.custom.TextView;

/**
 * Looks up each annotated view once and assigns it to the activity's fields; unbind
 * clears them again.
 */
public class MapsImageryActivity_ViewBinding implements Unbinder {
  private MapsImageryActivity target;

  public MapsImageryActivity_ViewBinding(MapsImageryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapsImageryActivity_ViewBinding(MapsImageryActivity target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerRel = Utils.findRequiredViewAsType(source, R.id.drawerPane, "field 'mDrawerRel'", RelativeLayout.class);
    target.btnFieldTask = Utils.findRequiredViewAsType(source, R.id.btnFieldTask, "field 'btnFieldTask'", com.torlafen.custom.Button.class);
    target.toolBar = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
  }

  @Override
  public void unbind() {
    MapsImageryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mDrawerRel = null;
    target.btnFieldTask = null;
    target.toolBar = null;
    target.toolbar_title = null;
  }
}
