/*
 * Fills a ScheduleAdapter row holder's view fields from an inflated row and clears them again. The
 * constructor looks up each view by id under the given root and casts it, so the holder is ready
 * to use as soon as the constructor returns. unbind may run only once, and afterwards the holder
 * keeps no view references.
 */
package com.gardatra.lovememory.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardatra.lovememory.R;

public class ScheduleAdapter$ScheduleViewHolder_ViewBinding implements Unbinder {
  private ScheduleAdapter.ScheduleViewHolder target;

  @UiThread
  public ScheduleAdapter$ScheduleViewHolder_ViewBinding(ScheduleAdapter.ScheduleViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the field's name if the row layout lacks that id or holds a view of
    // another type there.
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'container'", LinearLayout.class);
    target.dayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_day_of_week, "field 'dayOfWeek'", TextView.class);
    target.dayOfMonth = Utils.findRequiredViewAsType(source, R.id.tv_day_of_month, "field 'dayOfMonth'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'description'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleAdapter.ScheduleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above and throw.
    this.target = null;

    target.container = null;
    target.dayOfWeek = null;
    target.dayOfMonth = null;
    target.title = null;
    target.description = null;
    target.time = null;
  }
}
