package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickFilterTest {

    private View view(int id) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setId(id);
        return view;
    }

    @Test
    public void secondClickOnTheSameViewWithinTheIntervalIsFast() throws InterruptedException {
        ClickFilter filter = new ClickFilter(100L);
        View button = view(1);
        assertFalse(filter.isFastClick(button));
        assertTrue(filter.isFastClick(button));
        Thread.sleep(150);
        assertFalse(filter.isFastClick(button));
    }

    @Test
    public void clickOnAnotherViewIsNotFast() {
        ClickFilter filter = new ClickFilter(10_000L);
        assertFalse(filter.isFastClick(view(1)));
        assertFalse(filter.isFastClick(view(2)));
    }
}
