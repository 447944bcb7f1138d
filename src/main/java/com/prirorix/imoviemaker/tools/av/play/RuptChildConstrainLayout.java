/*
 * Lets a flag decide who gets touches: while it is set the layout intercepts every gesture and
 * consumes every event itself, and while it is clear it behaves exactly like a plain
 * ConstraintLayout.
 */
package com.prirorix.imoviemaker.tools.av.play;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ConstraintLayout that can take the touches away from its children: while needInterceptTouch
 * is set the gesture goes to the layout instead of the child under the finger (the magic paint
 * panel's top bar while a paint is being drawn).
 */
public class RuptChildConstrainLayout extends ConstraintLayout {

    /**
     * False by default, and changed only through setNeedInterceptTouch.
     */
    private boolean needInterceptTouch;

    public RuptChildConstrainLayout(Context context) {
        super(context);
    }

    public RuptChildConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuptChildConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedInterceptTouch(boolean needInterceptTouch) {
        this.needInterceptTouch = needInterceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here makes the framework send the child ACTION_CANCEL and route the rest
        // of the gesture to onTouchEvent below.
        return needInterceptTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return needInterceptTouch || super.onTouchEvent(event);
    }
}
