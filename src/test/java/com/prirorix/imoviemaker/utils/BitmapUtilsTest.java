/*
 * Covers the rectangle and bitmap helpers. centerRectToRatio trims the given Rect in place,
 * cropRectToRatio returns a trimmed Rect and leaves its input alone, and scaleBitmapToMax shrinks
 * a bitmap's longer side to a limit.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void rectIsTrimmedEquallyOnBothSidesOfTheLongerAxis() {
        Rect tall = new Rect(0, 0, 100, 200);
        // Ratio 1.0 on 100×200 keeps a height of 100, cutting 50 from the top and 50 from the
        // bottom.
        BitmapUtils.centerRectToRatio(tall, 1.0f);
        assertEquals(new Rect(0, 50, 100, 150), tall);
        Rect wide = new Rect(0, 0, 200, 100);
        BitmapUtils.centerRectToRatio(wide, 1.0f);
        // On 200×100 the width is cut instead: 50 from each side.
        assertEquals(new Rect(50, 0, 150, 100), wide);
    }

    @Test
    public void cropRectLeavesTheInputAloneAndReturnsItOnAnExactRatio() {
        Rect rect = new Rect(0, 0, 100, 200);
        assertEquals(new Rect(0, 50, 100, 150), BitmapUtils.cropRectToRatio(rect, 1.0f));
        // The input rect still has its original bounds.
        assertEquals(new Rect(0, 0, 100, 200), rect);
        // 100/200 is already 0.5, so the very same object comes back.
        assertSame(rect, BitmapUtils.cropRectToRatio(rect, 0.5f));
    }

    @Test
    public void longerSideIsScaledDownToTheMaximumAndSmallerBitmapsKeepTheirSize() {
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        // 2000×1000 with a maximum of 720 becomes 720×360, keeping 2:1.
        Bitmap scaled = BitmapUtils.scaleBitmapToMax(big, 720, false);
        assertEquals(720, scaled.getWidth());
        assertEquals(360, scaled.getHeight());
        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // A bitmap already under the maximum is not enlarged.
        assertEquals(100, BitmapUtils.scaleBitmapToMax(small, 720, false).getWidth());
    }
}
