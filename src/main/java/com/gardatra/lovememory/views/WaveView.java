/*
 * Draws a shape and a filled wave clipped to it. The shape path is rebuilt on a size or mode
 * change, while onDraw rebuilds the wave path on every frame from mProgress and mMax. Both paths
 * are reused fields, so drawing allocates no new paths.
 */
package com.gardatra.lovememory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart filled from the bottom up to progress / max, the fill edge drawn as a wave whose phase
 * moves with the progress. Mode "drawable" draws the heart outline; any other mode a circle.
 */
public class WaveView extends View {

    public static final String MODE_DRAWABLE = "drawable";

    private String mMode = MODE_DRAWABLE;
    /**
     * Divisor in onDraw; setMax keeps it at least 1.
     */
    private long mMax = 100L;
    private long mProgress = 0L;

    private final Path mShapePath = new Path();
    private final Path mWavePath = new Path();
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShapePaint.setStyle(Paint.Style.FILL);
        mShapePaint.setColor(Color.argb(90, 255, 255, 255));
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(Color.rgb(233, 30, 99));
    }

    public void setMode(String mode) {
        this.mMode = mode;
        // Before the first layout getWidth is 0; onSizeChanged then rebuilds the shape at the real
        // size.
        buildShape(getWidth(), getHeight());
        invalidate();
    }

    /**
     * A max below 1 is taken as 1.
     */
    public void setMax(long max) {
        this.mMax = Math.max(1L, max);
        invalidate();
    }

    public long getMax() {
        return mMax;
    }

    public void setProgress(long progress) {
        this.mProgress = progress;
        invalidate();
    }

    public long getProgress() {
        return mProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildShape(w, h);
    }

    private void buildShape(float w, float h) {
        mShapePath.reset();
        if (MODE_DRAWABLE.equals(mMode)) {
            // Heart: starts at the top notch (w/2, h/5), runs down the left lobe to the point at
            // (w/2, h), then up the right lobe back to the notch.
            mShapePath.moveTo(w / 2, h / 5);
            mShapePath.cubicTo(5 * w / 14, 0, 0, h / 15, w / 28, 2 * h / 5);
            mShapePath.cubicTo(w / 14, 2 * h / 3, 3 * w / 7, 5 * h / 6, w / 2, h);
            mShapePath.cubicTo(4 * w / 7, 5 * h / 6, 13 * w / 14, 2 * h / 3, 27 * w / 28, 2 * h / 5);
            mShapePath.cubicTo(w, h / 15, 9 * w / 14, 0, w / 2, h / 5);
            mShapePath.close();
        } else {
            // Centred circle whose radius is half the shorter side.
            mShapePath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;

        canvas.drawPath(mShapePath, mShapePaint);

        // Clamped to 0..1: progress 30 of 100 gives ratio 0.3 and level 0.7h; progress 150 fills
        // to the top.
        float ratio = Math.min(1f, Math.max(0f, (float) mProgress / mMax));
        float level = h * (1f - ratio);
        float amplitude = h * 0.04f;
        // The phase is not clamped, so it keeps turning as progress rises past max.
        double phase = 2 * Math.PI * mProgress / mMax;

        mWavePath.reset();
        mWavePath.moveTo(0, h);
        // Samples every 2 pixels; x / w makes one full sine cycle span the width.
        for (int x = 0; x <= (int) w; x += 2) {
            double y = level + amplitude * Math.sin(2 * Math.PI * x / w + phase);
            mWavePath.lineTo(x, (float) y);
        }
        // Closing along the bottom edge turns the area below the wave into a fillable region.
        mWavePath.lineTo(w, h);
        mWavePath.close();

        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mShapePath);
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restore();
    }
}
