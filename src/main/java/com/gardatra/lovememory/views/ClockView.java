/*
 * A view that counts the time elapsed since a start Calendar and shows it as years, months, days,
 * hours, minutes and seconds in six equal cells, above a row of unit labels. The constructors read
 * style attributes in parseAttrs, then init builds both rows and calls setCalendar with the
 * current time, which starts a one-second tick on a Handler. Each tick recomputes the breakdown in
 * updateTime and writes it into mClockItemTextViews, whose order matches the label row. Attaching
 * to a window restarts the tick and detaching cancels it. startUpdateTime clears any pending tick
 * before posting, so repeated starts keep a single schedule.
 */
package com.gardatra.lovememory.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatra.lovememory.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockView extends LinearLayout {
    private Calendar mStartTime;
    /**
     * Padding in pixels around each value cell; 0 when no attributes are given.
     */
    private int mItemPadding;
    private int mTextSize;
    private int mTextColor;
    /**
     * Drawable shown behind each value and tinted with mTextColor; 0 means no background image.
     */
    private int mBackgroundResourceId;
    /**
     * The six value TextViews, indexed 0 to 5 for year, month, day, hour, minute and second.
     */
    private ArrayList<TextView> mClockItemTextViews;
    private int curIndex = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startUpdateTime();
        }
    };
    /**
     * Initialised with the field, before the constructor body runs, so the handler already exists
     * when init posts the first tick.
     */
    private Handler handler = new Handler();

    public ClockView(Context context) {
        super(context);
        parseAttrs(context, null, 0, 0);
        init();
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(context, attrs, 0, 0);
        init();
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(context, attrs, defStyleAttr, 0);
        init();
    }

    @TargetApi(21)
    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttrs(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Refreshes the values and reposts itself every 1000 ms. init calls this through setCalendar,
     * so ticking starts when the view is constructed; a pending tick is replaced, not doubled.
     */
    private void startUpdateTime() {
        updateTime();

        // Repeat
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticking stopped at a detach starts again.
        startUpdateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remove handler
        if(handler != null){
            // Drops the pending tick so the runnable stops repainting once the view has left the
            // window. The handler and cells stay for a later attach or setCalendar.
            handler.removeCallbacks(runnable);
        }

        super.onDetachedFromWindow();
    }

    private void parseAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView, defStyleAttr, defStyleRes);
            try {
                mItemPadding = (int) a.getDimension(R.styleable.ClockView_cv_itemPadding, 0);
                // The fallback 12 is in pixels, like the value read from the attribute, because
                // the cells apply it with COMPLEX_UNIT_PX.
                mTextSize = a.getDimensionPixelSize(R.styleable.ClockView_cv_textSize, 12);
                mTextColor = a.getColor(R.styleable.ClockView_cv_textColor, Color.BLACK);
                mBackgroundResourceId = a.getResourceId(R.styleable.ClockView_cv_background, 0);
            } finally {
                a.recycle();
            }
        } else {
            mItemPadding = 0;
            mTextSize = 12;
            mTextColor = Color.BLACK;
            mBackgroundResourceId = 0;
        }
    }

    public Calendar getCalendar() {
        return mStartTime;
    }

    /**
     * Takes effect at once: the values are recomputed immediately instead of waiting for the next
     * scheduled tick.
     */
    public void setCalendar(Calendar calendar) {
        mStartTime = calendar;
        startUpdateTime();
    }

    private void init() {
        // Init layout
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Remove all views
        removeAllViews();

        // Add clock items
        addClockItems();

        // Add sub title items
        addSubTitleItems();

        // Set current calendar
        setCalendar(Calendar.getInstance());
    }

    private void addClockItems() {
        // Init rowLayout
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(HORIZONTAL);
        addView(rowLayout);

        // Add clock items
        mClockItemTextViews = new ArrayList<TextView>();
        for (int i = 0; i < 6; i++) {
            // Init cellLayout
            RelativeLayout cellLayout = new RelativeLayout(getContext());
            // Width 0 with weight 1 gives the six cells equal shares of the row width.
            cellLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            cellLayout.setPadding(mItemPadding, mItemPadding, mItemPadding, mItemPadding);
            if (mBackgroundResourceId != 0) {
                SquareImageView squareImageView = new SquareImageView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                squareImageView.setLayoutParams(layoutParams);
                squareImageView.setImageResource(mBackgroundResourceId);
                squareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The color filter tints the background image in the text color.
                squareImageView.setColorFilter(mTextColor);
                cellLayout.addView(squareImageView);
            }

            // Init valueLayout
            LinearLayout valueLayout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            valueLayout.setLayoutParams(layoutParams);
            cellLayout.addView(valueLayout);

            // Add cv
            TextView clockItem = new TextView(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A fixed -40 px top margin moves the value text upward inside its cell.
            linearLayoutParams.topMargin = -40;
            clockItem.setLayoutParams(linearLayoutParams);
            clockItem.setTextColor(mTextColor);
            clockItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // A new Typeface is loaded from the asset named by R.string.main_font for each of the
            // twelve text views, six values and six labels.
            clockItem.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.main_font)));
            valueLayout.addView(clockItem);

            // Add cellLayout to rowLayout
            rowLayout.addView(cellLayout);

            // Add cv to arrayList
            mClockItemTextViews.add(clockItem);
        }
    }

    private void addSubTitleItems() {
        // Init rowLayout
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(HORIZONTAL);
        addView(rowLayout);

        // Add sub title items
        for (int i = 0; i < 6; i++) {
            // Add cv
            TextView subtitleItem = new TextView(getContext());
            // Uses the same equal-weight widths as the value cells, so each label sits under its
            // value.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            subtitleItem.setLayoutParams(linearLayoutParams);
            subtitleItem.setTextColor(mTextColor);
            subtitleItem.setGravity(Gravity.CENTER);
            subtitleItem.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.main_font)));
            subtitleItem.setSingleLine(true);
            // This order must match the indexes written in updateTime, from 0 for the year to 5
            // for the second.
            switch (i) {
                case 0:
                    subtitleItem.setText(getContext().getString(R.string.cv_year));
                    break;
                case 1:
                    subtitleItem.setText(getContext().getString(R.string.cv_month));
                    break;
                case 2:
                    subtitleItem.setText(getContext().getString(R.string.cv_day));
                    break;
                case 3:
                    subtitleItem.setText(getContext().getString(R.string.cv_hour));
                    break;
                case 4:
                    subtitleItem.setText(getContext().getString(R.string.cv_minute));
                    break;
                case 5:
                    subtitleItem.setText(getContext().getString(R.string.cv_second));
                    break;
            }

            // Add cv to rowLayout
            rowLayout.addView(subtitleItem);
        }
    }

    private void updateTime() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Whole elapsed seconds. If mStartTime is in the future,
            // the value is negative, and truncating division makes every component zero or
            // negative.
            long seconds = (calendar.getTimeInMillis() - mStartTime.getTimeInMillis()) / 1000;

            // Calculate year (365.25 days)
            long year = seconds / 31557600L;
            // 31557600 is 365.25 days of 86400 seconds each.
            seconds -= 31557600L * year;

            // Calculate month (a twelfth of a year)
            long month = seconds / 2629800L;
            // 2629800 is a twelfth of 31557600, so every month has the same average length rather
            // than its calendar length.
            seconds -= 2629800L * month;

            // Calculate day
            long day = (seconds / (24 * 3600));
            // Example: 90061 elapsed seconds give 0 years and 0 months, then 1 day with 3661
            // seconds left, then 1 hour, 1 minute and 1 second.
            seconds -= (24 * 3600) * day;

            // Calculate hour
            long hour = (seconds / 3600);
            seconds -= 3600 * hour;

            // Calculate minutes
            long minutes = (seconds / 60);
            seconds -= 60 * minutes;

            // Set date to views
            mClockItemTextViews.get(0).setText(String.valueOf(year));
            mClockItemTextViews.get(1).setText(String.valueOf(month));
            mClockItemTextViews.get(2).setText(String.valueOf(day));
            mClockItemTextViews.get(3).setText(String.valueOf(hour));
            mClockItemTextViews.get(4).setText(String.valueOf(minutes));
            mClockItemTextViews.get(5).setText(String.valueOf(seconds));
        } catch (Exception ex) {
            Log.d("ClockView", ex.getMessage());
        }
    }
}
