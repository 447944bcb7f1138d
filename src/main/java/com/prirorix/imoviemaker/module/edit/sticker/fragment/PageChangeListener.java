/*
 * Keeps the tab strip in step with the pager: on each page selection it scrolls to the tab, clears
 * the new badge on the previous and the new tab, and records the new index.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final VideoEditStickerFragment fragment;

    PageChangeListener(VideoEditStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.tabScroller.scrollToTab(position);
        fragment.tabScroller.clearNewIcon(fragment.stickerIndex);
        fragment.tabScroller.clearNewIcon(position);
        // The index must be updated after the clear above, which still needs the previous value.
        fragment.stickerIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
