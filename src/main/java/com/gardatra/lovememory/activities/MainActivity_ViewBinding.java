/*
 * Binds the views of MainActivity's layout to its fields and routes their clicks and text edits to
 * its handler methods, then undoes all of it in unbind. The constructor looks up each view by id
 * under a root view and assigns it to the activity. For each clickable view it attaches a
 * DebouncingOnClickListener that calls the matching handler. Every view that gets a listener is
 * also kept in a field here, so unbind can detach listeners from the same instances before
 * dropping the references. Construct once after the layout is set; unbind may be called only once
 * per instance.
 */
package com.gardatra.lovememory.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardatra.lovememory.R;
import com.gardatra.lovememory.views.CarouselImageView;
import com.gardatra.lovememory.views.ClockView;
import com.gardatra.lovememory.views.WaveView;

/**
 * Implements Unbinder so the caller can release everything bound here through one unbind call.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private MainActivity target;

  private View timelineView;
  private View settingsView;
  private View lovingTimeView;
  private View lovingTimeTextView;
  private View yourAvatarView;
  private View loverAvatarView;
  private View yourNameView;
  /**
   * Kept because removeTextChangedListener needs the exact instance that was added; a new watcher
   * would not match, and the old one would stay attached.
   */
  private TextWatcher yourNameTextWatcher;
  private View loverNameView;
  private TextWatcher loverNameTextWatcher;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, lookups search the window's decor view, which holds the whole content
    // the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with an exception naming the quoted field or method if the id
    // is absent or the view has another type, so a layout change surfaces here rather than as a
    // later null field.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.rl_parent_container, "field 'mParentContainer'", RelativeLayout.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mBackground'", CarouselImageView.class);
    // A view with both a field and a handler is found once as a plain View and then cast for the
    // field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_timeline, "field 'mTimeline' and method 'onTimelineClick'");
    target.mTimeline = Utils.castView(view, R.id.iv_timeline, "field 'mTimeline'", ImageView.class);
    timelineView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap opens the timeline
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimelineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settings, "field 'mSettings' and method 'onSettingsClick'");
    target.mSettings = Utils.castView(view, R.id.iv_settings, "field 'mSettings'", ImageView.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    target.mHeartIcon = Utils.findRequiredViewAsType(source, R.id.wv_heart, "field 'mHeartIcon'", WaveView.class);
    view = Utils.findRequiredView(source, R.id.tv_loving_time, "field 'mLovingTime' and method 'onLovingTimeClick'");
    target.mLovingTime = Utils.castView(view, R.id.tv_loving_time, "field 'mLovingTime'", TextView.class);
    lovingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLovingTimeClick(p0);
      }
    });
    target.mLovingStartDate = Utils.findRequiredViewAsType(source, R.id.tv_loving_start_date, "field 'mLovingStartDate'", TextView.class);
    // This text view and mLovingTime share onLovingTimeClick; the handler receives the clicked
    // view, so either one can trigger it.
    view = Utils.findRequiredView(source, R.id.tv_loving_time_text, "field 'mLovingTimeText' and method 'onLovingTimeClick'");
    target.mLovingTimeText = Utils.castView(view, R.id.tv_loving_time_text, "field 'mLovingTimeText'", TextView.class);
    lovingTimeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLovingTimeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_your_avatar, "field 'mYourAvatar' and method 'onAvatarClick'");
    target.mYourAvatar = Utils.castView(view, R.id.iv_your_avatar, "field 'mYourAvatar'", ImageView.class);
    yourAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
    // Both avatars call onAvatarClick with the tapped view, which is what lets one handler tell
    // your avatar from the lover's.
    view = Utils.findRequiredView(source, R.id.iv_lover_avatar, "field 'mLoverAvatar' and method 'onAvatarClick'");
    target.mLoverAvatar = Utils.castView(view, R.id.iv_lover_avatar, "field 'mLoverAvatar'", ImageView.class);
    loverAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_your_name, "field 'mYourName', method 'onNameClick', and method 'onYourNameChanged'");
    target.mYourName = Utils.castView(view, R.id.et_your_name, "field 'mYourName'", EditText.class);
    yourNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick(p0);
      }
    });
    // Only onTextChanged is forwarded, with the text, start, removed count and added count passed
    // through unchanged; the other two callbacks do nothing.
    yourNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onYourNameChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(yourNameTextWatcher);
    // Mirrors the your-name binding: clicks also go to onNameClick, while edits go to the separate
    // onLoverNameChanged.
    view = Utils.findRequiredView(source, R.id.et_lover_name, "field 'mLoverName', method 'onNameClick', and method 'onLoverNameChanged'");
    target.mLoverName = Utils.castView(view, R.id.et_lover_name, "field 'mLoverName'", EditText.class);
    loverNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick(p0);
      }
    });
    loverNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoverNameChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(loverNameTextWatcher);
    target.mLovingTimeDetail = Utils.findRequiredViewAsType(source, R.id.cv_loving_time_detail, "field 'mLovingTimeDetail'", ClockView.class);
  }

  /**
   * CallSuper requires any override to call this method, so the clearing still runs.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Reading and nulling target first makes a second call fail fast instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields keeps it from holding views after they are unbound.
    target.mAdContainer = null;
    target.mParentContainer = null;
    target.mBackground = null;
    target.mTimeline = null;
    target.mSettings = null;
    target.mHeartIcon = null;
    target.mLovingTime = null;
    target.mLovingStartDate = null;
    target.mLovingTimeText = null;
    target.mYourAvatar = null;
    target.mLoverAvatar = null;
    target.mYourName = null;
    target.mLoverName = null;
    target.mLovingTimeDetail = null;

    // Listeners are removed from the stored views because each anonymous listener refers to the
    // activity as target; each view field is nulled only after its view has been used here.
    timelineView.setOnClickListener(null);
    timelineView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    lovingTimeView.setOnClickListener(null);
    lovingTimeView = null;
    lovingTimeTextView.setOnClickListener(null);
    lovingTimeTextView = null;
    yourAvatarView.setOnClickListener(null);
    yourAvatarView = null;
    loverAvatarView.setOnClickListener(null);
    loverAvatarView = null;
    yourNameView.setOnClickListener(null);
    ((TextView) yourNameView).removeTextChangedListener(yourNameTextWatcher);
    // The watcher field is cleared only after removal, since removal needs it.
    yourNameTextWatcher = null;
    yourNameView = null;
    loverNameView.setOnClickListener(null);
    ((TextView) loverNameView).removeTextChangedListener(loverNameTextWatcher);
    loverNameTextWatcher = null;
    loverNameView = null;
  }
}
