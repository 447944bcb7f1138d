/*
 * Adds an on/off flag to an indeterminate progress view. Both startSpinning and stopSpinning set
 * the flag and invalidate. onDraw draws the parent's spinner only while the flag is set, so a
 * stopped wheel stays blank until startSpinning forces a new draw.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Spinner that can be started and stopped; it spins from creation until stopSpinning.
 */
public class ProgressWheel extends IndeterminateProgress {
    private boolean spinning = true;

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc (and its redraw loop) only runs while spinning.
        if (spinning) {
            super.onDraw(canvas);
        }
    }
}
