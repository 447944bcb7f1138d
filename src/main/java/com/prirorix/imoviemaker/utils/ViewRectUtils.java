/*
 * Gives a view's bounds in window coordinates from its location in the window and its current
 * size. Before layout the size is zero.
 */
package com.prirorix.imoviemaker.utils;

import android.graphics.RectF;
import android.view.View;

public class ViewRectUtils {

    public static RectF getViewRectInWindow(View view) {
        int[] position = new int[2];
        view.getLocationInWindow(position);
        int x = position[0];
        int y = position[1];
        return new RectF(x, y, x + view.getWidth(), y + view.getHeight());
    }
}
