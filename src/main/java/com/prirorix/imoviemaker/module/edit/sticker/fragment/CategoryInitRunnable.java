/*
 * Finishes setting up the sticker category pager once it runs. It hands the categories to the tab
 * scroller. When a sticker id is set, it finds the tab whose category has that id, wires the page
 * fragments into the pager, and jumps the pager and tabs to that index without animation. It then
 * keeps all pages alive and passes the categories to saveEverStickerIds.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import com.prirorix.imoviemaker.module.edit.text.bean.TextStickerCategoryBean;

import java.util.Iterator;

class CategoryInitRunnable implements Runnable {
    final VideoEditStickerFragment fragment;

    CategoryInitRunnable(VideoEditStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.tabScroller.setVisibleCount(fragment.pageCategories.size(), 2.0F);
        fragment.tabScroller.setCategories(fragment.pageCategories);
        int pos;
        if (fragment.stickerId != 0) {
            pos = 0;

            // The counter advances only past a non-matching category, so pos ends as the match
            // index. For example, ids 3, 7, 9 with stickerId 7 stop at 1, while no match leaves
            // pos equal to the size.
            for (Iterator<TextStickerCategoryBean> iterator = fragment.pageCategories.iterator(); iterator.hasNext(); ++pos) {
                TextStickerCategoryBean category = iterator.next();
                if (category.getId() == fragment.stickerId) {
                    break;
                }
            }

            // Fall back to the first tab when no category matches the id
            if (pos == fragment.pageCategories.size()) {
                pos = 0;
            }

            fragment.stickerIndex = pos;
            fragment.pagerAdapter.setFragments(fragment.pageFragments);
            fragment.viewPager.setAdapter(fragment.pagerAdapter);
            fragment.viewPager.setCurrentItem(pos, false);
            fragment.tabScroller.scrollToTab(pos);
        }

        // A limit of one less than the page count keeps every page in memory; five pages give a
        // limit of four.
        fragment.viewPager.setOffscreenPageLimit(fragment.pagerAdapter.getCount() - 1);
        fragment.saveEverStickerIds(fragment.pageCategories);
    }
}
