/*
 * Keeps the banner tab indicators in step with the pager by clearing every tab's pressed state,
 * then pressing the selected one.
 */
package com.prirorix.imoviemaker.module.home.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeBannerView holder;

    TabPageChangeListener(HomeBannerView holder) {
        this.holder = holder;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        for (View view : holder.tabViews) {
            view.setPressed(false);
        }
        // Indexes tabViews by page position, so it needs one tab per page.
        holder.tabViews.get(position).setPressed(true);
    }
}
