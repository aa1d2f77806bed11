/*
 * Binds TimelineActivity's annotated views and click methods. The constructor finds each required
 * view by id under the source view, which is the window's decor view by default. It assigns the
 * activity's fields and wires debounced click listeners to showPhotoListing, changPostTime and
 * onPostClicked. The clicked views are kept so unbind can detach their listeners; unbind clears
 * the fields, and calling it a second time throws.
 */
package com.gardatra.lovememory.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.gardatra.lovememory.R;

public class TimelineActivity_ViewBinding implements Unbinder {
  private TimelineActivity target;

  private View photoListingView;

  private View postTimeView;

  private View postView;

  @UiThread
  public TimelineActivity_ViewBinding(TimelineActivity target) {
    // By default the lookup searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimelineActivity_ViewBinding(final TimelineActivity target, View source) {
    this.target = target;

    View view;
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    target.mStatusWrapper = Utils.findRequiredViewAsType(source, R.id.ll_status_wrapper, "field 'mStatusWrapper'", LinearLayout.class);
    target.mPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mPhotos'", RecyclerView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.et_status, "field 'mStatus'", EditText.class);
    // This view backs both a field and a click method, so it is found once, cast for the field and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_post_photos, "field 'mPostPhotos' and method 'showPhotoListing'");
    target.mPostPhotos = Utils.castView(view, R.id.iv_post_photos, "field 'mPostPhotos'", ImageView.class);
    photoListingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPhotoListing();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_post_time, "field 'mPostTime' and method 'changPostTime'");
    target.mPostTime = Utils.castView(view, R.id.iv_post_time, "field 'mPostTime'", ImageView.class);
    postTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changPostTime();
      }
    });
    target.mTimeline = Utils.findRequiredViewAsType(source, R.id.rv_timeline, "field 'mTimeline'", ObservableRecyclerView.class);
    // The post button has a click method but no field, so only its listener is wired.
    view = Utils.findRequiredView(source, R.id.b_post, "method 'onPostClicked'");
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineActivity target = this.target;
    // Clearing target right after this check is what makes a second unbind call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mStatusWrapper = null;
    target.mPhotos = null;
    target.mStatus = null;
    target.mPostPhotos = null;
    target.mPostTime = null;
    target.mTimeline = null;

    // Detaching each listener stops the views from calling back into the released activity.
    photoListingView.setOnClickListener(null);
    photoListingView = null;
    postTimeView.setOnClickListener(null);
    postTimeView = null;
    postView.setOnClickListener(null);
    postView = null;
  }
}
