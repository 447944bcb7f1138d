package com.prirorix.imoviemaker.module.edit.trim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * SeekBar that supports range-constrained progress values.
 * <p>
 * After {@link #setRange(int, int)} is called, {@link #getProgress()} and
 * {@link #setProgress(int)} offset by the range start point so that callers
 * can work with absolute values.
 */
public class VideoSeekBar extends AppCompatSeekBar {

    private int startPoint;
    private int endPoint;

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAnimator();
    }

    private ValueAnimator animator;

    private void initAnimator() {
        // Thumb alpha pulses between 120 and 255 every 600ms, reversing forever.
        animator = ValueAnimator.ofInt(0x78, 0xFF);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ThumbAlphaUpdateListener(this));
    }

    /**
     * Define a progress range. All subsequent progress getter/setter calls
     * will be relative to this range.
     */
    public void setRange(int start, int end) {
        this.startPoint = start;
        this.endPoint = end;
        // end must be at least start; a negative max would be clamped by SeekBar.
        this.setMax(endPoint - startPoint);
    }

    /**
     * Dim the thumb to indicate the seek bar is not currently active.
     */
    public void dimThumb() {
        this.getThumb().setAlpha(0x82);
        this.invalidate();
    }

    public int getEndPoint() {
        return endPoint;
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress() + startPoint;
    }

    public int getStartPoint() {
        return startPoint;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress - startPoint);
    }

    /**
     * Brighten the thumb to indicate the seek bar is active.
     */
    public void highlightThumb() {
        this.getThumb().setAlpha(0xFF);
        this.invalidate();
    }
}
