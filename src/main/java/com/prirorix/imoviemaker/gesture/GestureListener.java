package com.prirorix.imoviemaker.gesture;

/**
 * 手势检测的监听类
 *
 */
public interface GestureListener {

    /**
     * 滑动
     *
     * @param dx 代表滑动的横向距离
     * @param dy 代表滑动的竖向距离
     */
    void onScroll(float dx, float dy);

    /**
     * Called once, when the finger lifts, with velocities in pixels per second that have already
     * been negated.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 缩放
     *
     * @param scaleFactor 缩放因子
     * @param focusX      二指触屏点中点x轴坐标
     * @param focusY      二指触屏点中点y轴坐标
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
