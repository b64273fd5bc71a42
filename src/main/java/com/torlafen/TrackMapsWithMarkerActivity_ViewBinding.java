/*
 * Connects three buttons of TrackMapsWithMarkerActivity's layout to its btnStart, btnStop and
 * btnForm methods, each of which receives the clicked view. The views are kept in fields because
 * unbind must reach them again to remove the listeners. unbind also nulls target, so a second call
 * throws.
 */
package com.torlafen;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Looks up each annotated view once and assigns it to the activity's fields and wires its click handlers; unbind
 * clears them again.
 */
public class TrackMapsWithMarkerActivity_ViewBinding implements Unbinder {
  private TrackMapsWithMarkerActivity target;
  private View viewbtnStart;
  private View viewbtnStop;
  private View viewbtn_form;

  public TrackMapsWithMarkerActivity_ViewBinding(TrackMapsWithMarkerActivity target) {
    // Searches the window's decor view, so the activity's content must be set before construction.
    this(target, target.getWindow().getDecorView());
  }

  public TrackMapsWithMarkerActivity_ViewBinding(final TrackMapsWithMarkerActivity target, View source) {
    this.target = target;

    // Throws if btnStart is absent from source; the quoted text names the method in the error.
    View viewbtnStart = Utils.findRequiredView(source, R.id.btnStart, "method 'btnStart'");
    this.viewbtnStart = viewbtnStart;
    // The debouncing listener drops further clicks on any debounced view until the main thread
    // runs its pending reset. A fast double tap therefore calls btnStart once.
    viewbtnStart.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStart(p0);
      }
    });
    View viewbtnStop = Utils.findRequiredView(source, R.id.btnStop, "method 'btnStop'");
    this.viewbtnStop = viewbtnStop;
    viewbtnStop.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStop(p0);
      }
    });
    View viewbtn_form = Utils.findRequiredView(source, R.id.btn_form, "method 'btnForm'");
    this.viewbtn_form = viewbtn_form;
    viewbtn_form.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnForm(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TrackMapsWithMarkerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener ends the views' references to the handlers, which call into the
    // cleared target.
    viewbtnStart.setOnClickListener(null);
    viewbtnStart = null;
    viewbtnStop.setOnClickListener(null);
    viewbtnStop = null;
    viewbtn_form.setOnClickListener(null);
    viewbtn_form = null;
  }
}
