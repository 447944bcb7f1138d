/*
 * Chooses which pointer's coordinates the base drag logic reads, so a multi-touch stream is
 * handled as one tracked finger. onTouchEvent updates the active pointer id from the masked action
 * and converts it to an index in the current event. Only then does it pass the event to the base
 * class, whose getActiveX/Y calls read that index.
 */
package com.prirorix.imoviemaker.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/**
 * CupcakeGestureDetector类重载父类BaseGestureDetector中对getActiveX和getActiveY的方法，重新定义了手势的坐标点。可以看到它还重载了父类的onTouchEvent方法，
 * 可以看出它会先获取ActiveId,相当于为触摸点进行标号，再利用该标号将其处理为单指触摸事件并交给其父类BaseGestureDetector的onTouchEvent处理。
 * 总结一下，CupcakeGestureDetector类主要是针对多点触摸事件的处理，把多点触摸转换为单点触摸进行逻辑处理。
 *
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class CupcakeGestureDetector extends BaseGestureDetector {


    private int activePointerIndex = 0;
    /**
     * Holds the id, not the index, because a pointer's index can change between events while its
     * id stays fixed.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public CupcakeGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent event) {
        try {
            // If the stored index is not valid for this event and the read throws, the first
            // pointer's coordinate is used instead.
            return event.getX(activePointerIndex);
        } catch (Exception e) {

            return event.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {

            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerCompat.getActionIndex(ev
                        .getAction());
                final int pointerId = ev.getPointerId(pointerIndex);

                // Only indices 0 and 1 are considered for the replacement. With pointers A at 0
                // (active) and B at 1, lifting A makes B active, and resetting lastTouchX/Y to B's
                // position keeps the next move delta from jumping by the gap between the fingers.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastTouchX = ev.getX(newIndex);
                    lastTouchY = ev.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }

        activePointerIndex = ev
                .findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId
                        : 0);
        return super.onTouchEvent(ev);
    }

}
