/*
 * Decides whether a click on a view should be dropped: it keeps the view id and time of the last
 * accepted click, and reports a click as fast only when it hits the same view id within the
 * interval.
 */
package com.prirorix.imoviemaker.utils;

import android.view.View;

/**
 * Filters repeated clicks: a click that comes within the interval after the last accepted click
 * is a fast click and should be ignored by the caller.
 */
public class ClickFilter {
    private final long interval;
    private long lastClickTime;
    private int lastViewId = View.NO_ID;

    public ClickFilter() {
        this(500L);
    }

    public ClickFilter(long interval) {
        this.interval = interval;
    }

    public boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        int viewId = view != null ? view.getId() : View.NO_ID;
        if (viewId == lastViewId && now - lastClickTime < interval) {
            return true;
        }
        // Only accepted clicks move the window: with 500 ms, clicks at 1000, 1300 and 1600 give
        // false, true, false, since 1600 is still measured from 1000.
        lastClickTime = now;
        lastViewId = viewId;
        return false;
    }
}
