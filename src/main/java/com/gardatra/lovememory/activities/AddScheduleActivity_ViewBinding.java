/*
 * Binds AddScheduleActivity's annotated fields to the views in its layout and attaches its
 * handlers. Touches on the date and time fields call onDateClick and onTimeClick. Clicks on save,
 * delete and back go through DebouncingOnClickListener. Each view that gets a listener is also
 * kept in a field so that unbind can detach the listener. unbind clears the target's view fields
 * and may be called only once.
 */
package com.gardatra.lovememory.activities;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardatra.lovememory.R;

public class AddScheduleActivity_ViewBinding implements Unbinder {
  private AddScheduleActivity target;

  private View dateTextView;

  private View timeTextView;

  private View saveView;

  private View deleteView;

  private View backView;

  @UiThread
  public AddScheduleActivity_ViewBinding(AddScheduleActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public AddScheduleActivity_ViewBinding(final AddScheduleActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type. The message names
    // the field involved.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    target.mScreenTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mScreenTitle'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mTitle'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_date_text, "field 'mDateText' and method 'onDateClick'");
    target.mDateText = Utils.castView(view, R.id.et_date_text, "field 'mDateText'", EditText.class);
    dateTextView = view;
    // The touch listener returns onDateClick's result, which is always true, so the field never
    // handles the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_time_text, "field 'mTimeText' and method 'onTimeClick'");
    target.mTimeText = Utils.castView(view, R.id.et_time_text, "field 'mTimeText'", EditText.class);
    timeTextView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTimeClick();
      }
    });
    target.mSound = Utils.findRequiredViewAsType(source, R.id.s_sound, "field 'mSound'", Switch.class);
    view = Utils.findRequiredView(source, R.id.b_save, "field 'mSave' and method 'onSaveClick'");
    target.mSave = Utils.castView(view, R.id.b_save, "field 'mSave'", Button.class);
    saveView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // it after a previous click. This keeps a fast double tap from reaching onSaveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_delete, "field 'mDelete' and method 'onDeleteClick'");
    target.mDelete = Utils.castView(view, R.id.b_delete, "field 'mDelete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The back arrow has a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddScheduleActivity target = this.target;
    // target is cleared first, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to views after unbinding.
    target.mAdContainer = null;
    target.mScreenTitle = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mDateText = null;
    target.mTimeText = null;
    target.mSound = null;
    target.mSave = null;
    target.mDelete = null;

    // Detaching the listeners means these views can no longer call back into the activity.
    dateTextView.setOnTouchListener(null);
    dateTextView = null;
    timeTextView.setOnTouchListener(null);
    timeTextView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
