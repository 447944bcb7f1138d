/*
 * Runnable that, when run, takes FilterManager's current selected index and has
 * CameraFilterFragment update its seek bar for it, so the refresh can be posted.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import com.prirorix.imoviemaker.filter.data.FilterManager;

class FilterRefreshRunnable implements Runnable {

    private final CameraFilterFragment fragment;

    FilterRefreshRunnable(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int selectedIndex = FilterManager.getSelectedIndex();
        fragment.updateSeekBar(selectedIndex);
    }
}
