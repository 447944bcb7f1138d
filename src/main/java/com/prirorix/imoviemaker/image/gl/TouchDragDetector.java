/*
 * Turns raw touch events into press and release callbacks. Only changes of the down flag are
 * reported, so repeated events of one kind are ignored.
 */
package com.prirorix.imoviemaker.image.gl;

import android.view.MotionEvent;

public class TouchDragDetector {
    private TouchListener listener;
    private boolean down;

    public interface TouchListener {
        void onDown(MotionEvent event);

        void onUp(MotionEvent event);
    }

    public TouchDragDetector(TouchListener touchListener) {
        this.listener = touchListener;
    }

    private void setDown(boolean isDown, MotionEvent motionEvent) {
        if (isDown != this.down) {
            this.down = isDown;
            if (isDown) {
                this.listener.onDown(motionEvent);
            } else {
                this.listener.onUp(motionEvent);
            }
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // The mask strips the pointer index, so a second finger's press matches
        // ACTION_POINTER_DOWN and counts as a release. After that, lifting fingers reports nothing
        // until the next ACTION_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setDown(true, event);
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                setDown(false, event);
                return;
            default:
                return;
        }
    }
}
