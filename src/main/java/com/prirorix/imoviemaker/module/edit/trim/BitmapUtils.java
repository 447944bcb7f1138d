/*
 * Converts any Drawable to a Bitmap, reusing the one a BitmapDrawable already holds.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the edit screen.
 */
public class BitmapUtils {

    /**
     * Draws the drawable at its intrinsic size (1 x 1 for a shape without a size) into a new
     * bitmap; a BitmapDrawable's own bitmap is returned as is.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable without a bitmap is not returned here; it falls through and is drawn
        // like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth/Height return -1 when the drawable has no size, and
        // Bitmap.createBitmap rejects sizes below 1, so both are raised to at least 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the bounds of the drawable the caller passed in, not a copy, before drawing
        // it into the new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
