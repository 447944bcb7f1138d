/*
 * Converts dp to pixels with the display density and reads screen and dimension sizes from the
 * context's resources. All other conversion and dimension methods delegate to dpToPx or
 * getDimensionPixelSize, so a change to the rounding there changes every caller.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to px and screen size helpers. Callers use several names for the same conversion.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPx(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimenPixel(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimensionPixels(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    /**
     * Width of one cell of a grid of spanCount columns over the screen width, with spacingDp
     * between the cells and at both edges.
     */
    public static int getGridItemWidth(Context context, int spacingDp, int spanCount) {
        int spacing = dpToPx(context, spacingDp);
        // spanCount must be above zero, and the integer division drops leftover pixels: a 1080 px
        // screen, 8 dp at density 3 (24 px) and 3 columns give (1080 - 24 * 4) / 3 = 328.
        return (getScreenWidth(context) - spacing * (spanCount + 1)) / spanCount;
    }
}
