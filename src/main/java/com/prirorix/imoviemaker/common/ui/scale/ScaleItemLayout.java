/*
 * Extends ScaleFrameLayout so that the view claims every touch it receives while the zoom
 * animation still runs.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScaleItemLayout extends ScaleFrameLayout {

    public ScaleItemLayout(Context context) {
        super(context);
    }

    public ScaleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs the zoom animation and the FrameLayout touch handling, then always returns true.
        // Claiming ACTION_DOWN makes the later ACTION_UP or ACTION_CANCEL arrive here, and that
        // event starts the return animation.
        super.onTouchEvent(event);
        return true;
    }
}
