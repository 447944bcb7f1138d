/*
 * On a tab click, switches the pager to that page, scrolls the strip to the tab, and logs the
 * tab's tag and new-icon tag to statistics.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.text.view.TabScrollerView;

class TabSelectListener implements TabScrollerView.OnTabClickListener {
    final VideoEditStickerFragment fragment;

    TabSelectListener(VideoEditStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick(int index) {
        fragment.viewPager.setCurrentItem(index);
        fragment.tabScroller.scrollToTab(index);
        EditStatistics.stickerTabClick(fragment.tabScroller.getTabTag(index), fragment.tabScroller.getTabNewIconTag(index));
    }
}
