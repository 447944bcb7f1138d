/*
 * Feeds every touch event to three detectors in turn: gesture, scale and press/release. What they
 * recognise goes to a single GestureCallback, mostly reduced to plain coordinates. The callback's
 * boolean results go straight back to the detectors, so the callback decides whether each gesture
 * is consumed or carries on.
 */
package com.prirorix.imoviemaker.image.gl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureController {
    private final GestureCallback callback;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TouchDragDetector touchDetector;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the movement since the previous scroll event, measured
            // as previous minus current. The totals are current minus the down event, so the two
            // pairs have opposite signs for the same motion.
            return callback.onScroll2(distanceX, distanceY, e2.getX() - e1.getX(), e2.getY() - e1.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return callback.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return callback.onSingleTapUp2(e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return callback.onDoubleTap2(e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return callback.onSingleTapConfirmed2(e.getX(), e.getY());
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor is relative to the last handled onScale event. Returning false
            // makes the detector keep accumulating until a call returns true.
            return callback.onScale2(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false here makes the scale detector ignore the rest of this pinch.
            return callback.onScaleBegin2(detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            callback.onScaleEnd2();
        }
    }

    private class TouchCallback implements TouchDragDetector.TouchListener {
        private TouchCallback() {
        }

        @Override
        public void onUp(MotionEvent e) {
            // A release passes no coordinates, unlike a press.
            callback.onUp();
        }

        @Override
        public void onDown(MotionEvent e) {
            callback.onDown2(e.getX(), e.getY());
        }
    }

    public interface GestureCallback {
        void onDown2(float x, float y);
        boolean onDoubleTap2(float x, float y);
        boolean onSingleTapConfirmed2(float x, float y);
        boolean onSingleTapUp2(float x, float y);
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onScroll2(float dx, float dy, float totalDx, float totalDy);
        boolean onScale2(float focusX, float focusY, float scale);
        boolean onScaleBegin2(float focusX, float focusY);
        void onScaleEnd2();
        void onUp();
    }

    public GestureController(Context context, GestureCallback gestureCallback) {
        this.callback = gestureCallback;
        // With a null handler, the detector posts its delayed tap messages on the looper of the
        // constructing thread.
        this.gestureDetector = new GestureDetector(context, new GestureListener(), null, true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.touchDetector = new TouchDragDetector(new TouchCallback());
    }

    public void onTouchEvent(MotionEvent event) {
        // All three detectors see every event; the result from one never stops the others.
        this.gestureDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);
        this.touchDetector.onTouchEvent(event);
    }
}
