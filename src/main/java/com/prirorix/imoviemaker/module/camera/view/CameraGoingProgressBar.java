/*
 * Custom View that draws a bar up to the clamped progress fraction, a mark at each stored clip end
 * and, while animating, a cursor at the bar's end whose alpha is progressValue. setProgress,
 * addClip, removeLastClip and clear change that state and then invalidate; going tracks whether
 * anything is recorded and drives ProgressBarListener. startCursor starts the fade-out animator,
 * and pause cancels both fades.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The recording progress along the top of the camera screen: the recorded part, a mark at the end
 * of each clip and a blinking cursor while recording waits between clips.
 */
public class CameraGoingProgressBar extends View {

    public interface ProgressBarListener {
        void onGoingStart();

        void onGoingEnd();
    }

    boolean animating;
    Animator firstAnimator;
    Animator secondAnimator;
    /**
     * Cursor alpha from 0 to 255; pause sets it back to 255.
     */
    int progressValue = 255;
    /**
     * Progress fractions recorded at each addClip, oldest first; the last one is where
     * removeLastClip rewinds to.
     */
    private final ArrayList<Float> clipEnds = new ArrayList<>();
    private float progress;
    /**
     * Latches on the first positive progress and is cleared only when removeLastClip empties the
     * list, or by clear.
     */
    private boolean going;
    private boolean selected;
    private boolean shotTime = true;
    private ProgressBarListener listener;
    private final Paint progressPaint = new Paint();
    private final Paint markPaint = new Paint();
    private final Paint cursorPaint = new Paint();

    public CameraGoingProgressBar(Context context) {
        this(context, null);
    }

    public CameraGoingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0xFFFF414A);
        markPaint.setColor(0xFFFFFFFF);
        cursorPaint.setColor(0xFFFFFFFF);
        ValueAnimator fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setDuration(400);
        fadeOut.addUpdateListener(new ProgressBarValueListener(this));
        fadeOut.addListener(new ProgressBarEndAdapter(this));
        ValueAnimator fadeIn = ValueAnimator.ofInt(0, 255);
        fadeIn.setDuration(400);
        fadeIn.addUpdateListener(new ProgressBarUpdater(this));
        fadeIn.addListener(new ProgressBarStartAdapter(this));
        firstAnimator = fadeOut;
        secondAnimator = fadeIn;
    }

    public void setOnShotProgressListener(ProgressBarListener listener) {
        this.listener = listener;
    }

    public void setShotTime(boolean shotTime) {
        this.shotTime = shotTime;
    }

    /**
     * progress runs from 0 to 1 of the longest recording.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // For example, 0.1 after 0 fires onGoingStart once; later calls, or a value of 0, fire
        // nothing.
        if (progress > 0 && !going) {
            going = true;
            if (listener != null) {
                listener.onGoingStart();
            }
        }
        invalidate();
    }

    /**
     * A clip ended at the current progress; endTime is the total recorded time then.
     */
    public void addClip(long endTime) {
        // The mark takes the current progress, so setProgress must reach the clip's end before
        // this call.
        clipEnds.add(progress);
        selected = false;
        startCursor();
        invalidate();
    }

    public void removeLastClip() {
        if (!clipEnds.isEmpty()) {
            clipEnds.remove(clipEnds.size() - 1);
        }
        // With ends [0.2, 0.5], removing the last leaves progress at 0.2; with no ends left it
        // drops to 0.
        progress = clipEnds.isEmpty() ? 0 : clipEnds.get(clipEnds.size() - 1);
        selected = false;
        // Only removing the last clip stops the cursor and fires onGoingEnd.
        if (clipEnds.isEmpty() && going) {
            going = false;
            pause();
            if (listener != null) {
                listener.onGoingEnd();
            }
        }
        invalidate();
    }

    public int getClipSize() {
        return clipEnds.size();
    }

    public boolean hasShots() {
        return !clipEnds.isEmpty();
    }

    public void cancelSelection() {
        selected = false;
        invalidate();
    }

    public void clear() {
        pause();
        clipEnds.clear();
        progress = 0;
        going = false;
        selected = false;
        invalidate();
    }

    public void reset() {
        clear();
    }

    /**
     * Stops the cursor's blinking.
     */
    public void pause() {
        animating = false;
        firstAnimator.cancel();
        secondAnimator.cancel();
        progressValue = 255;
        invalidate();
    }

    public void release() {
        pause();
        listener = null;
    }

    private void startCursor() {
        // A second call while the cursor is blinking does not restart the fade.
        if (!animating) {
            animating = true;
            firstAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Progress above 1 is clamped, so 1.3 on a 1000 px view draws to 1000.
        float end = Math.min(progress, 1f) * width;
        canvas.drawRect(0, 0, end, height, progressPaint);
        for (float clipEnd : clipEnds) {
            float x = clipEnd * width;
            // Each mark is 2 px wide and ends at its x; for example, 0.25 of 800 px covers 198 to
            // 200.
            canvas.drawRect(x - 2, 0, x, height, markPaint);
        }
        if (animating) {
            cursorPaint.setAlpha(progressValue);
            canvas.drawRect(end, 0, end + 4, height, cursorPaint);
            // Redraws every 50 ms, about 20 frames a second, until pause clears animating.
            postInvalidateDelayed(50);
        }
    }
}
