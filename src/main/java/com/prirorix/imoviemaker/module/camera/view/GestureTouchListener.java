/*
 * Turns touch events into tap, press and horizontal swipe callbacks: onTouch hands each event to a
 * GestureDetector, whose inner callback forwards recognised gestures to the outer hooks. Tap and
 * press hooks get screen coordinates rounded to whole pixels.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public GestureTouchListener(Context ctx){
        detector = new GestureDetector(ctx, new GestureCallback());
    }

    private final class GestureCallback extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent event) {
            GestureTouchListener.this.onDown3(Math.round(event.getRawX()), Math.round(event.getRawY()));
            // Consuming the down event keeps the rest of the gesture coming to this listener, so
            // taps and flings can be recognised.
            return true;//consume
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            GestureTouchListener.this.onSingleTap(Math.round(event.getRawX()), Math.round(event.getRawY()));
            return true;//consume
        }

        @Override
        public boolean onFling(MotionEvent el1, MotionEvent el2, float velocityX, float velocityY) {
            float dX = el2.getX() - el1.getX();
            float dY = el2.getY() - el1.getY();
            boolean consume;
            // A swipe needs a mostly horizontal fling whose distance and horizontal speed are both
            // over 100; dX = -150, dY = 40, velocityX = -900 calls onSwipeLeft, while dX = 80 is
            // not consumed.
            if (Math.abs(dX) > Math.abs(dY)
                    && Math.abs(dX) > 100 && Math.abs(velocityX) > 100) {
                if (dX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                consume = true;
            } else {
                consume = false;
            }
            return consume;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return detector.onTouchEvent(event);
    }

    public void onSwipeRight() {
        // throw null raises a NullPointerException; these base hooks do nothing else.
        throw null;
    }

    public void onSwipeLeft() {
        throw null;
    }

    public void onSingleTap(int x, int y) {
        throw null;
    }

    public void onDown3(int x, int y) {
        throw null;
    }
}
