/*
 * Range seek bar that passes every touch action to RangeSeekBar. ACTION_DOWN always returns true,
 * whatever the base class returns, so the view keeps receiving the rest of the gesture. Other
 * actions return the base class result, and performClick only delegates.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoTouchRangeSeekbar extends RangeSeekBar<Double> {

    public NoTouchRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
