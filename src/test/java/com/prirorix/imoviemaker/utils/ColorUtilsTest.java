/*
 * blendColors mixes two colours per RGB channel by the given fraction and always returns a fully
 * opaque result.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void blendIsLinearInRgbAndAlwaysOpaque() {
        // The alphas 0 and 10 are given, yet every result below is opaque.
        int red = Color.argb(0, 255, 0, 0);
        int blue = Color.argb(10, 0, 0, 255);
        assertEquals(Color.rgb(255, 0, 0), ColorUtils.blendColors(red, blue, 0f));
        assertEquals(Color.rgb(0, 0, 255), ColorUtils.blendColors(red, blue, 1f));
        // Each channel at 0.5 is 127.5, so the 127 shows the fraction is truncated.
        assertEquals(Color.rgb(127, 0, 127), ColorUtils.blendColors(red, blue, 0.5f));
    }
}
