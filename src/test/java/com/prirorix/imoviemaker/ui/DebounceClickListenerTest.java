package com.prirorix.imoviemaker.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebounceClickListenerTest {

    private static class CountingListener extends DebounceClickListener {
        int clicks;

        CountingListener() {
            super();
        }

        CountingListener(int ms) {
            super(ms);
        }

        @Override
        public void onDebouncedClick(View view) {
            clicks++;
        }
    }

    private final View view = new View(RuntimeEnvironment.getApplication());

    @Test
    public void aClickWithinTheIntervalIsDropped() {
        CountingListener listener = new CountingListener(700);
        listener.onClick(view);
        SystemClock.sleep(699);
        listener.onClick(view);
        assertEquals(1, listener.clicks);
    }

    @Test
    public void aClickAfterTheIntervalPasses() {
        CountingListener listener = new CountingListener(700);
        listener.onClick(view);
        SystemClock.sleep(700);
        listener.onClick(view);
        assertEquals(2, listener.clicks);
    }

    @Test
    public void theNoArgumentListenerWaitsHalfASecond() {
        CountingListener listener = new CountingListener();
        listener.onClick(view);
        SystemClock.sleep(499);
        listener.onClick(view);
        SystemClock.sleep(1);
        listener.onClick(view);
        assertEquals(2, listener.clicks);
    }
}
