/*
 * Filters clicks by time. onClick reads the monotonic elapsed clock, compares it with the time of
 * the last click it passed on, and forwards only clicks far enough apart to onDebouncedClick.
 */
package com.prirorix.imoviemaker.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on only when the previous one passed at least the given
 * interval earlier; the clicks in between are dropped.
 */
public abstract class DebounceClickListener implements View.OnClickListener {
    private final long intervalMillis;
    private long lastClickTime;

    public DebounceClickListener() {
        this(500);
    }

    public DebounceClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime starts at 0, so the first click always passes.
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return;
        }
        // Only passed clicks move the mark. With 500 ms, clicks at 1000, 1300 and 1600 ms forward
        // the first and the third.
        lastClickTime = now;
        onDebouncedClick(view);
    }

    public abstract void onDebouncedClick(View view);
}
