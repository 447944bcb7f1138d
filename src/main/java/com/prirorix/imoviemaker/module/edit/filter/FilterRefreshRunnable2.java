/*
 * Posted task that scrolls the fragment's filter strip back to its selected item.
 */
package com.prirorix.imoviemaker.module.edit.filter;

class FilterRefreshRunnable2 implements Runnable {
    final VideoEditFilterFragment fragment;

    FilterRefreshRunnable2(VideoEditFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.scrollToSelected();
    }
}
