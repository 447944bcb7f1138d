package com.prirorix.imoviemaker.module.edit.trim;

import android.content.Context;

/**
 * Density utility methods for converting between pixel and density-independent pixel units.
 */
public class DensityUtils {
    /**
     * Convert device-independent pixels (dp/dip) to pixels.
     *
     * @param context The context for resource access
     * @param dpValue The value in dp to convert
     * @return The equivalent value in pixels
     */
    public static int dpToPx(Context context, int dpValue) {
        // Rounds to the nearest pixel, e.g. 10dp at a density of 2.625 gives 26.
        return Math.round((float) dpValue * density(context));
    }

    /**
     * Get the display density scale factor (xdpi / 160dpi).
     *
     * @param context The context for resource access
     * @return The density scale factor
     */
    private static float density(Context context) {
        // Uses physical xdpi rather than the DisplayMetrics density, so results can differ from
        // the system dp conversion.
        float c = context.getResources().getDisplayMetrics().xdpi;
        return c / 160.0F;
    }
}
