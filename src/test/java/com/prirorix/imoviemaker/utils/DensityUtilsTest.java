package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-xhdpi")
public class DensityUtilsTest {

    @Test
    public void dpIsScaledByDensityAndRoundedToTheNearestPixel() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(21, DensityUtils.dpToPx(context, 10.3f));
        assertEquals(20, DensityUtils.dp2px(context, 10.2f));
    }

    @Test
    public void gridCellSharesTheScreenWidthLessTheSpacingAtBothEdgesAndBetweenCells() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(640, DensityUtils.getScreenWidth(context));
        // 640 px less 4 gaps of 8 dp (16 px) over 3 columns.
        assertEquals(192, DensityUtils.getGridItemWidth(context, 8, 3));
    }
}
