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

/**
 * Shows time elapsed since mStartTime as years, months, days, hours, minutes and seconds,
 * refreshed every second.
 */
public class ClockView extends LinearLayout {
    private Calendar mStartTime;
    private int mItemPadding;
    private int mTextSize;
    private int mTextColor;
    private int mBackgroundResourceId;
    private ArrayList<TextView> mCLockItemTextViews;
    private int curIndex = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startUpdateTime();
        }
    };
    private Handler handler = new Handler();

    public ClockView(Context context) {
        super(context);
        parseAttrs(context, null, 0, 0);
        init();
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are parsed before init because init builds the child views from these fields.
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
                // The default of 12 is in raw pixels and is later applied with COMPLEX_UNIT_PX, so
                // 12 px is not density-scaled.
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

    public void setCalendar(Calendar calendar) {
        mStartTime = calendar;
        startUpdateTime();
    }

    /**
     * Build order: outer layout, then six value cells, then six captions, then ticking from the
     * current moment. The display therefore reads all zeros until setCalendar gets an earlier
     * start.
     */
    private void init() {
        // Init layout
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Remove all views
        removeAllViews();

        // Add cLock items
        addClockItems();

        // Add sub title items
        addSubTitleItems();

        // Set current calendar
        setCalendar(Calendar.getInstance());
    }

    private void addClockItems() {
        // Init abLinearLayout
        LinearLayout abLinearLayout = new LinearLayout(getContext());
        abLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        abLinearLayout.setOrientation(HORIZONTAL);
        addView(abLinearLayout);

        // Add cLock items
        mCLockItemTextViews = new ArrayList<TextView>();
        // Six cells in order year, month, day, hour, minute, second. This order must match the
        // captions in addSubTitleItems and the setText calls in updateTime.
        for (int i = 0; i < 6; i++) {
            // Init pLayout
            RelativeLayout pLayout = new RelativeLayout(getContext());
            // Zero width with weight 1 splits the row into six equal columns. The caption row
            // below uses the same split so captions line up.
            pLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pLayout.setPadding(mItemPadding, mItemPadding, mItemPadding, mItemPadding);
            // A resource id of 0 means no background. Otherwise the image is tinted with the text
            // color.
            if (mBackgroundResourceId != 0) {
                SquareImageView squareImageView = new SquareImageView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                squareImageView.setLayoutParams(layoutParams);
                squareImageView.setImageResource(mBackgroundResourceId);
                squareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                squareImageView.setColorFilter(mTextColor);
                pLayout.addView(squareImageView);
            }

            // Init pvLayout
            LinearLayout pvLayout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            pvLayout.setLayoutParams(layoutParams);
            pLayout.addView(pvLayout);

            // Add cv
            TextView cLockItem = new TextView(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The negative margin of 40 raw pixels pulls each digit upward inside its cell and is
            // not density-scaled.
            linearLayoutParams.topMargin = -40;
            cLockItem.setLayoutParams(linearLayoutParams);
            cLockItem.setTextColor(mTextColor);
            cLockItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // The typeface is read from the asset path held in R.string.main_font, once for each
            // cell.
            cLockItem.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.main_font)));
            pvLayout.addView(cLockItem);

            // Add pLayout to abLinearLayout
            abLinearLayout.addView(pLayout);

            // Add cv to arrayList
            mCLockItemTextViews.add(cLockItem);
        }
    }

    private void addSubTitleItems() {
        // Init abLinearLayout
        LinearLayout abLinearLayout = new LinearLayout(getContext());
        abLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        abLinearLayout.setOrientation(HORIZONTAL);
        addView(abLinearLayout);

        // Add sub title items
        for (int i = 0; i < 6; i++) {
            // Add cv
            TextView cSubtitleItem = new TextView(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            cSubtitleItem.setLayoutParams(linearLayoutParams);
            cSubtitleItem.setTextColor(mTextColor);
            cSubtitleItem.setGravity(Gravity.CENTER);
            cSubtitleItem.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.main_font)));
            cSubtitleItem.setSingleLine(true);
            switch (i) {
                case 0:
                    cSubtitleItem.setText(getContext().getString(R.string.cv_year));
                    break;
                case 1:
                    cSubtitleItem.setText(getContext().getString(R.string.cv_month));
                    break;
                case 2:
                    cSubtitleItem.setText(getContext().getString(R.string.cv_day));
                    break;
                case 3:
                    cSubtitleItem.setText(getContext().getString(R.string.cv_hour));
                    break;
                case 4:
                    cSubtitleItem.setText(getContext().getString(R.string.cv_minute));
                    break;
                case 5:
                    cSubtitleItem.setText(getContext().getString(R.string.cv_second));
                    break;
            }

            // Add cv to abLinearLayout
            abLinearLayout.addView(cSubtitleItem);
        }
    }

    private void updateTime() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Despite its name, this holds whole elapsed seconds. If mStartTime is in the future,
            // the value is negative, and truncating division makes every component zero or
            // negative.
            long timeInMillis = (calendar.getTimeInMillis() - mStartTime.getTimeInMillis()) / 1000;

            // Calculate year (365.25 days)
            long year = timeInMillis / 31557600L;
            timeInMillis -= 31557600L * year;

            // Calculate month (a twelfth of a year)
            long month = timeInMillis / 2629800L;
            timeInMillis -= 2629800L * month;

            // Calculate day
            long day = (timeInMillis / (24 * 3600));
            timeInMillis -= (24 * 3600) * day;

            // Calculate hour
            long hour = (timeInMillis / 3600);
            timeInMillis -= 3600 * hour;

            // Calculate minutes
            long minutes = (timeInMillis / 60);
            timeInMillis -= 60 * minutes;

            // Set date to views
            mCLockItemTextViews.get(0).setText(String.valueOf(year));
            mCLockItemTextViews.get(1).setText(String.valueOf(month));
            mCLockItemTextViews.get(2).setText(String.valueOf(day));
            mCLockItemTextViews.get(3).setText(String.valueOf(hour));
            mCLockItemTextViews.get(4).setText(String.valueOf(minutes));
            // What remains after removing minutes is seconds, from 0 to 59 for a non-negative
            // interval.
            mCLockItemTextViews.get(5).setText(String.valueOf(timeInMillis));
        } catch (Exception ex) {
            Log.d("ClockView", ex.getMessage());
        }
    }
}
