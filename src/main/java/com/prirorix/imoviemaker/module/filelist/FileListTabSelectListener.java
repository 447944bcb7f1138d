/*
 * Mirror of the page listener: a tab's index is used directly as the pager's page index, so tabs
 * and pages must be in the same order. Reselecting a tab does nothing.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A tapped tab turns the pager to its page.
 */
class FileListTabSelectListener implements OnTabSelectListener {
    private final VideoFileListActivity activity;

    FileListTabSelectListener(VideoFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelect(int position) {
        activity.viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }
}
