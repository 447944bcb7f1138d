/*
 * Shrinks one side of the space it is given so the box keeps the set width-to-height ratio, then
 * measures its children with that box as exact specs.
 */
package com.prirorix.imoviemaker.tools.av.play;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps the aspect ratio (width / height) of the video it shows: it takes the largest
 * size of that ratio that fits the space it is given. With auto-fit off, or no ratio yet, it
 * measures like a plain FrameLayout.
 */
public class AdjustsPreviewFrameLayout extends FrameLayout {

    private double aspectRatio = -1;
    private boolean autoFit = true;

    public AdjustsPreviewFrameLayout(Context context) {
        super(context);
    }

    public AdjustsPreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        // Ratios of zero or below, NaN and a repeat of the current value are ignored without a
        // relayout.
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public void setAspectRatio(float ratio) {
        setAspectRatio((double) ratio);
    }

    public void setAutoFit(boolean autoFit) {
        // Asks for a relayout on every call, even when the value is unchanged.
        this.autoFit = autoFit;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size can be 0, for example under an unspecified spec, and that falls back to the plain
        // measure below.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // NaN and Infinity (a zero video height) fail the > 0 test and keep the plain measure.
        if (!autoFit || !(aspectRatio > 0) || Double.isInfinite(aspectRatio) || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: a 1080×1920 space at 16/9 is too narrow for the full height, so height becomes
        // (int)(1080 / 1.778 + 0.5) = 608, and the box is 1080×608.
        if (width > height * aspectRatio) {
            width = (int) (height * aspectRatio + 0.5);
        } else {
            height = (int) (width / aspectRatio + 0.5);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
