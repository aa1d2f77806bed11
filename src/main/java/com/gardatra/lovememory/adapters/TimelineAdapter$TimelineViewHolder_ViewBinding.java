/*
 * Fills a TimelineAdapter row holder's view fields from an inflated row and clears them again. The
 * constructor looks up each view by id under the given root and casts it, so the holder is ready
 * to use as soon as the constructor returns. unbind may run only once, and afterwards the holder
 * keeps no view references.
 */
package com.gardatra.lovememory.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardatra.lovememory.R;
import com.gardatra.lovememory.views.ComplexImageViews;
import com.gardatra.lovememory.views.SquareRelativeLayout;

public class TimelineAdapter$TimelineViewHolder_ViewBinding implements Unbinder {
  private TimelineAdapter.TimelineViewHolder target;

  @UiThread
  public TimelineAdapter$TimelineViewHolder_ViewBinding(TimelineAdapter.TimelineViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the field's name if the row layout lacks that id or holds a view of
    // another type there.
    target.postDate = Utils.findRequiredViewAsType(source, R.id.tv_post_date, "field 'postDate'", TextView.class);
    target.moreMenu = Utils.findRequiredViewAsType(source, R.id.iv_more_menu, "field 'moreMenu'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'content'", TextView.class);
    target.imageWrapper = Utils.findRequiredViewAsType(source, R.id.srl_images_wrapper, "field 'imageWrapper'", SquareRelativeLayout.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.civ_images, "field 'images'", ComplexImageViews.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineAdapter.TimelineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above and throw.
    this.target = null;

    target.postDate = null;
    target.moreMenu = null;
    target.content = null;
    target.imageWrapper = null;
    target.images = null;
  }
}
