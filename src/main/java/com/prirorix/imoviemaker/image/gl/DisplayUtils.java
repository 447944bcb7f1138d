/*
 * Static helpers for a screen-size test, an integer base-2 logarithm and an integer clamp.
 */
package com.prirorix.imoviemaker.image.gl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static boolean isLargeScreen(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels > 2048 || displayMetrics.widthPixels > 2048;
    }

    /**
     * Returns the largest i with 2^i <= f: 5 gives 2, 8 gives 3, anything below 1 gives -1, and
     * anything from 2^30 up gives 30.
     */
    public static int log2Floor(float f) {
        int i = 0;
        while (i < 31) {
            if ((1 << i) > f) {
                return i - 1;
            }
            i++;
        }
        return i - 1;
    }

    public static int clamp(int value, int min, int max) {
        return value > max ? max : value < min ? min : value;
    }
}
