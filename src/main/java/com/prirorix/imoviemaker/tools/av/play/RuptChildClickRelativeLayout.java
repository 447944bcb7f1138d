/*
 * Decides per event whether the gesture is taken from the children, either by a fixed flag or by
 * asking a listener. While the flag is set, the layout's own touch handling also claims every
 * event it receives.
 */
package com.prirorix.imoviemaker.tools.av.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can take the touches away from its children: while needInterceptTouch is
 * set, or when its listener asks for it, the gesture goes to the layout (and its OnTouchListener)
 * instead of the child under the finger.
 */
public class RuptChildClickRelativeLayout extends RelativeLayout {

    public interface OnInterceptListener {
        boolean isNeedIntercept(RuptChildClickRelativeLayout viewGroup, MotionEvent event);
    }

    private boolean needInterceptTouch;
    private OnInterceptListener interceptListener;

    public RuptChildClickRelativeLayout(Context context) {
        super(context);
    }

    public RuptChildClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuptChildClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedInterceptTouch(boolean needInterceptTouch) {
        this.needInterceptTouch = needInterceptTouch;
    }

    public boolean isNeedInterceptTouch() {
        return needInterceptTouch;
    }

    public void setIsNeedInterceptListener(OnInterceptListener listener) {
        this.interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is asked first, for each event that passes through interception. Once
        // either check returns true, Android sends the child a cancel and routes the rest of the
        // gesture to onTouchEvent.
        if (interceptListener != null && interceptListener.isNeedIntercept(this, ev)) {
            return true;
        }
        return needInterceptTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the flag set, every event is consumed, so the layout keeps the whole gesture. When
        // only the listener intercepted, the base RelativeLayout handling decides.
        return needInterceptTouch || super.onTouchEvent(event);
    }
}
