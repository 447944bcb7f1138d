/*
 * Turns a stream of single-pointer touch events into scroll and fling callbacks on a
 * GestureListener. A down event starts a VelocityTracker and records the touch point. Move events
 * become scroll deltas only after the finger has travelled at least the touch slop. An up event
 * after a drag may produce a fling, and up or cancel releases the tracker. Coordinates come from
 * getActiveX and getActiveY, which subclasses override to pick the pointer, and setListener must
 * be called before any move that starts a drag.
 */
package com.prirorix.imoviemaker.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 该类对触摸事件进行分解并给出基础的触摸事件，其中FroyoGestureDetector类通过重载父类BaseGestureDetector的onTouchEvent方法，
 * 添加了缩放功能。
 *
 */
public class BaseGestureDetector implements GestureDetector {


    /**
     * Obtained on each down and recycled and nulled on up or cancel, so it is null between
     * gestures.
     */
    private VelocityTracker velocityTracker;

    /**
     * Stays false until the finger moves past the slop, and until then lastTouchX/Y keep the down
     * point, so dx and dy measure the total travel. Example: with slop 8, a move 6 right and 8
     * down gives distance 10, so dragging starts and onScroll(6, 8) fires.
     */
    private boolean isDragging;

    float lastTouchX;
    float lastTouchY;
    final float touchSlop;//感应移动的缓冲区大小
    final float minimumFlingVelocity;//获取滑动的最小速率
    protected GestureListener listener;

    public BaseGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 添加手势和检测监听
     */
    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * 分析触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The raw action is not masked, so pointer-down and pointer-up events match no case and
        // leave the state as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i("CupcakeGestureDetector", "Velocity tracker is null");
                }

                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                //滑动
                if (isDragging) {
                    listener.onScroll(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastTouchX = getActiveX(ev);
                        lastTouchY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity is greater than minVelocity, perform
                        // a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // Velocities are negated before they reach the listener: vX -1200 and
                            // vY 300 with a minimum of 50 give onFling(x, y, 1200, -300).
                            listener.onFling(lastTouchX, lastTouchY, -vX,
                                    -vY);
                        }
                    }
                }
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }

    /**
     * 针对单点触摸事件时返回触摸点的x轴坐标
     */
    float getActiveX(MotionEvent ev) {
        throw null;
    }

    /**
     * 针对单点触摸事件时返回触摸点的y轴坐标
     */
    float getActiveY(MotionEvent ev) {
        throw null;
    }

    @Override
    public boolean isInProgress() {

        return false;
    }
}
