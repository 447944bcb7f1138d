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

    /**
     * Fires a listener only when the pressed state actually changes, so repeated downs or ups
     * produce a single callback.
     */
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
        // The low byte is the action without the pointer index: 0 is down, 1 is up, 3 is cancel, 5
        // is a second pointer going down.
        switch (event.getAction() & 255) {
            case 0:
                setDown(true, event);
                return;
            case 1:
            case 3:
            // A second finger going down ends the drag, so onUp fires as soon as a multi-touch
            // gesture starts.
            case 5:
                setDown(false, event);
                return;
            default:
                return;
        }
    }
}
