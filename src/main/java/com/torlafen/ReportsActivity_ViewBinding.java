/*
 * Binds the views of ReportsActivity's layout into the activity's fields. The one-argument
 * constructor searches the activity's window decor view and the two-argument one searches any
 * given root. Each view is found by id, checked against its field's class and stored straight into
 * the field. unbind nulls those fields and the target, so each binding can be cleared only once.
 */
package com.torlafen;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torlafen.custom.TextView;

public class ReportsActivity_ViewBinding implements Unbinder {
  private ReportsActivity target;

  public ReportsActivity_ViewBinding(ReportsActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ReportsActivity_ViewBinding(ReportsActivity target, View source) {
    this.target = target;

    // toolBar's id comes from com.torlafen.cropscout.R and the other ids from com.torlafen.R. A
    // missing id or a view of the wrong class throws, with the quoted text naming the field.
    target.toolBar = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerRel = Utils.findRequiredViewAsType(source, R.id.drawerPane, "field 'mDrawerRel'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ReportsActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.toolbar_title = null;
    target.mDrawerLayout = null;
    target.mDrawerRel = null;
    target.webView = null;
    target.progressBar = null;
  }
}
