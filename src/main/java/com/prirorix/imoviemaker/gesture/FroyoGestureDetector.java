/*
 * Adds pinch detection on top of the single-pointer drag chain. Every event goes first to a
 * ScaleGestureDetector built around a ScaleGestureListener holding this detector, then to the
 * parent's pointer and drag logic, and isInProgress reports whether the scale detector is
 * mid-gesture.
 */
package com.prirorix.imoviemaker.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends CupcakeGestureDetector {

    protected final ScaleGestureDetector scaleDetector;

    public FroyoGestureDetector(Context context) {
        super(context);
        ScaleGestureListener mScaleListener = new ScaleGestureListener(
                this);
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    /**
     * 重载cupcake类的onTouchEvent方法，
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

}
