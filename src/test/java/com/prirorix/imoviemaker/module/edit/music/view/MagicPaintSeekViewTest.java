/*
 * Checks that MagicPaintSeekView keeps a time range given through relayout before its first
 * measure, so that a paint added and extended after a 1000 px layout still reports the times it
 * was given.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.magic.MagicGifViewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagicPaintSeekViewTest {

    @Test
    public void rangeSetBeforeTheFirstMeasurePlacesPaintsOnTheMeasuredWidth() {
        MagicPaintSeekView view = new MagicPaintSeekView(RuntimeEnvironment.getApplication());
        // The range is set while the view is still unmeasured, which is the case this test is
        // about.
        view.relayout(0, 4000);

        // the parent measures, then lays out the bar at 1000 px
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 100);
        view.addPaint(2000, new MagicGifViewBean("6010", "Fire"));
        // Extending the paint from 2000 to 3000 should move only its end, so the start must still
        // read 2000.
        view.extendLastPaint(3000);

        assertEquals(2000, view.getLastIconStartPosition());
        assertEquals(3000, view.getLastIconEndPosition());
    }
}
