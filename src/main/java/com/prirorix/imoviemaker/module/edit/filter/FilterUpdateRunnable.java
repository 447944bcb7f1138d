/*
 * Wraps CameraFilterFragment.scrollToSelected in a Runnable so the scroll can be posted and run
 * later.
 */
package com.prirorix.imoviemaker.module.edit.filter;

class FilterUpdateRunnable implements Runnable {
    private final CameraFilterFragment fragment;

    FilterUpdateRunnable(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollToSelected();
    }
}
