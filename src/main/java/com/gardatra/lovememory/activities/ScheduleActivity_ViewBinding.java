/*
 * Binds ScheduleActivity's ad container and schedule list to its fields, and wires the back and
 * add buttons to onBack and onAddScheduleClick. The back and add views have handlers but no
 * activity field, so they are kept here only so that unbind can remove their listeners. Construct
 * once after the layout is set, and call unbind once.
 */
package com.gardatra.lovememory.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardatra.lovememory.R;

public class ScheduleActivity_ViewBinding implements Unbinder {
  private ScheduleActivity target;

  private View backView;
  private View addScheduleView;

  @UiThread
  public ScheduleActivity_ViewBinding(ScheduleActivity target) {
    // With no explicit root, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleActivity_ViewBinding(final ScheduleActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type raises an exception that names the quoted field, so a
    // broken layout fails here.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    target.mSchedules = Utils.findRequiredViewAsType(source, R.id.rv_schedules, "field 'mSchedules'", RecyclerView.class);
    // The handlers take no arguments, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_schedule, "method 'onAddScheduleClick'");
    addScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddScheduleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mSchedules = null;

    // Listeners are detached from the stored views before the references are dropped.
    backView.setOnClickListener(null);
    backView = null;
    addScheduleView.setOnClickListener(null);
    addScheduleView = null;
  }
}
