/*
 * Contract for feeding touch events, attaching a GestureListener and asking whether a gesture is
 * running.
 */
package com.prirorix.imoviemaker.gesture;

import android.view.MotionEvent;

/**
 * 手势检测的接口类
 *
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isInProgress();

    void setListener(GestureListener listener);
}
