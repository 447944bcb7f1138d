/*
 * Builds the detector for touch handling, always a FroyoGestureDetector, and attaches the listener
 * before returning it, so no event reaches a detector without one.
 */
package com.prirorix.imoviemaker.gesture;

import android.content.Context;

public final class GestureDetectorFactory {

    /**
     * 创建检测手势的对象
     */
    public static GestureDetector create(final Context context,
                                         final GestureListener listener) {
        GestureDetector detector = new FroyoGestureDetector(context);
        //添加手势监听
        detector.setListener(listener);
        return detector;
    }
}
