/*
 * The activity registers this on its pager so that every settled page selection moves the tab
 * strip's highlight to the same index. Scroll progress and scroll-state changes are ignored.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab strip on the page the pager shows.
 */
class FileListPageChangeListener implements ViewPager.OnPageChangeListener {
    private final VideoFileListActivity activity;

    FileListPageChangeListener(VideoFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This reads the activity's tabLayout field directly, so that field must be set before the
        // pager can report a page.
        activity.tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
