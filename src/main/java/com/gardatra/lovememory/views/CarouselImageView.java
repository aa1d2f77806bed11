/*
 * An image view that cycles through a list of local image files, fading each one out and the next
 * one in at a fixed interval, and prefetches them with Picasso at the view's size. setFiles shows
 * the first file and resets the index. For two or more files it also schedules a runnable on the
 * view's Handler. Each run plays the fade-out animation, and when that ends, endChange plays the
 * fade-in and loads the file at curIndex. curIndex is shared by setFiles, the runnable and
 * endChange, and holds the next file to show.
 */
package com.gardatra.lovememory.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.MyApplication;
import com.gardatra.lovememory.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class CarouselImageView extends AppCompatImageView {

    private final int INTERVAL = Configurations.ViewConfig.CAROUSEL_CHANGE_INTERVAL;
    private Handler handler;
    /**
     * May equal files.size() after the last file is shown, until the next run wraps it back to 0.
     */
    private int curIndex = 0;
    private int startAnimResId;
    private int endAnimResId;
    private ArrayList<File> files;

    /**
     * The runnable reposts itself, so the cycle continues until setFiles or a detach removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The wrap is checked here, before the fade, rather than after the increment in
                // endChange. Example with 3 files: setFiles shows file 0 and sets the index to 1;
                // the runs show file 1, then file 2, leaving 3; the next run resets it to 0 and
                // shows file 0 again.
                if (curIndex >= files.size()) {
                    curIndex = 0;
                }

                startChange();

                handler.postDelayed(runnable, INTERVAL);
            } catch (Exception e) {
            }
        }
    };

    public CarouselImageView(Context context) {
        super(context);
        handler = new Handler();
        init();
    }

    public CarouselImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }

    public CarouselImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        init();
    }

    private void startChange() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), startAnimResId);
        startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new image is swapped in only once the fade-out has finished.
                endChange();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void endChange() {
        try {
            Animation anim = AnimationUtils.loadAnimation(getContext(), endAnimResId);
            startAnimation(anim);

            // Loads the image as the fade-in starts and moves curIndex past it.
            setImageFile(files.get(curIndex++));
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A closed screen cycles no more.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init() {
        startAnimResId = R.anim.fade_out;
        endAnimResId = R.anim.fade_in;
        files = new ArrayList<>();
    }

    public void setImageFile(File file) {
        Picasso.with(getContext()).load(file).fit().centerCrop().into(this);
    }

    public void setFiles(ArrayList<File> files) {
        // A null argument becomes an empty list, which shows nothing and schedules nothing.
        if (files == null) {
            files = new ArrayList<>();
        }

        this.files = files;
        curIndex = 0;

        // Cancels the pending run left from an earlier list, so only one cycle stays scheduled.
        handler.removeCallbacks(runnable);

        if (files.size() > 0) {
            setImageFile(files.get(curIndex++));

            // A single file stays still because no cycle is scheduled.
            if (files.size() > 1) {
                handler.postDelayed(runnable, INTERVAL);
            }
        }

        cacheImages();
    }

    private void cacheImages() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the prefetch runs on the next layout
                // only, once per setFiles call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = getWidth();
                int height = getHeight();
                // Before the first layout the view has no size, so the screen size is used
                // instead.
                if (width <= 0) {
                    width = MyApplication.getScreenWidth();
                }
                if (height <= 0) {
                    height = MyApplication.getScreenHeight();
                }
                for (File file : files) {
                    Picasso.with(getContext()).load(file).resize(width, height).centerCrop().fetch();
                }
            }
        });
    }
}
