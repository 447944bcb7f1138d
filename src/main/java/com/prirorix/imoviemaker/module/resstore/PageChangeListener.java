/*
 * Reacts to the store pager selecting a page. Page 0 tells the magic fragment it is shown and
 * reports a magic page view, and page 1 does the same for stickers. Other indexes and all scroll
 * events are ignored.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.support.v4.view.ViewPager;

import com.prirorix.imoviemaker.module.resstore.stats.ShopStatistics;

// 页面变化，记录页面
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ResStoreActivity activity;

    PageChangeListener(ResStoreActivity resStoreActivity) {
        this.activity = resStoreActivity;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    public void onPageSelected(int i) {
        if (i == 0) {
            this.activity.fragmentHolder.getMagicFragment().onShown();
            ShopStatistics.reportMagicP1Page(2);
        } else if (i == 1) {
            this.activity.fragmentHolder.getStickerFragment().onShown();
            ShopStatistics.reportStickerP1Page(2);
        }
    }
}
