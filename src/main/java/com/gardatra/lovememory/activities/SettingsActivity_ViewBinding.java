/*
 * Connects SettingsActivity's fields and handler methods to its layout. The constructor looks up
 * each view by id, stores it in the activity field, and attaches a listener that forwards clicks
 * or switch changes to the matching handler. Each view that has a listener is also kept in a
 * private field, so unbind can clear the activity's fields, detach every listener and drop its
 * references. unbind works once, and a second call throws.
 */
package com.gardatra.lovememory.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardatra.lovememory.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null in unbind, which marks the bindings as cleared.
   */
  private SettingsActivity target;

  /**
   * Kept so unbind can remove this view's listener; the other private view fields below do the
   * same.
   */
  private View backView;

  private View changeBackgroundView;

  private View switchPasscodeView;

  private View buttonShareView;

  private View ratingAppView;

  private View logoutView;

  private View shareYourMemoryView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView helpers throw when an id is missing or has the wrong type, and the
    // quoted text names the field or method in that error.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onBack'");
    target.mBack = Utils.castView(view, R.id.iv_back, "field 'mBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_gallery_images, "field 'mChangeBackground' and method 'onPickGalleryImages'");
    target.mChangeBackground = Utils.castView(view, R.id.tv_add_gallery_images, "field 'mChangeBackground'", TextView.class);
    changeBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickGalleryImages();
      }
    });
    target.mBackgroundImages = Utils.findRequiredViewAsType(source, R.id.rv_background_images, "field 'mBackgroundImages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.s_passcode_setting, "field 'mSwitchPasscode' and method 'onPasscodeSettingChanged'");
    target.mSwitchPasscode = Utils.castView(view, R.id.s_passcode_setting, "field 'mSwitchPasscode'", Switch.class);
    switchPasscodeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasscodeSettingChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_share, "field 'mButtonShare' and method 'onShareClick'");
    target.mButtonShare = Utils.castView(view, R.id.btn_setting_share, "field 'mButtonShare'", Button.class);
    buttonShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rating_app, "field 'mRatingApp' and method 'onRatingClick'");
    target.mRatingApp = Utils.castView(view, R.id.btn_rating_app, "field 'mRatingApp'", Button.class);
    ratingAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'mLogout' and method 'onLogout'");
    target.mLogout = Utils.castView(view, R.id.btn_logout, "field 'mLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    // This view only has a handler and no activity field, so unbind has no field to clear for it.
    view = Utils.findRequiredView(source, R.id.tv_share_your_memory, "method 'onShareYourMemoryClick'");
    shareYourMemoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareYourMemoryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Reads target before clearing it, so a repeated unbind fails here instead of touching null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mBack = null;
    target.mChangeBackground = null;
    target.mBackgroundImages = null;
    target.mSwitchPasscode = null;
    target.mButtonShare = null;
    target.mRatingApp = null;
    target.mLogout = null;

    backView.setOnClickListener(null);
    backView = null;
    changeBackgroundView.setOnClickListener(null);
    changeBackgroundView = null;
    ((CompoundButton) switchPasscodeView).setOnCheckedChangeListener(null);
    switchPasscodeView = null;
    buttonShareView.setOnClickListener(null);
    buttonShareView = null;
    ratingAppView.setOnClickListener(null);
    ratingAppView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    shareYourMemoryView.setOnClickListener(null);
    shareYourMemoryView = null;
  }
}
