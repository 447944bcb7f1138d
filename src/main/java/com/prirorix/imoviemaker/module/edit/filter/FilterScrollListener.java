/*
 * Watches the scrolling of CameraFilterFragment's filter list for two jobs: a one-shot scroll that
 * brings the selected item to a fixed offset, and keeping the tab highlight in step with the
 * rightmost attached item. Both read counters and flags straight off the fragment.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的滑动监听事件
 */

class FilterScrollListener extends RecyclerView.OnScrollListener {
    private final CameraFilterFragment fragment;

    FilterScrollListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        //需要时将选中项滚动至中间
        if (fragment.needsScroll) {
            // Cleared first because smoothScrollBy below fires more onScrolled calls, which would
            // otherwise scroll again.
            fragment.needsScroll = false;
            //获取滑动至中点的距离
            int scroll = -fragment.scrollOffset;
            if (fragment.pendingScrollEnd) {
                fragment.pendingScrollEnd = false;
                //选中项的position相对于当前位置的index
                int index = fragment.selectedIndex - fragment.layoutManager.findFirstVisibleItemPosition();
                if (index >= 0 && index < fragment.recyclerView.getChildCount()) {

                    //获取选中项的视图
                    View view = fragment.recyclerView.getChildAt(index);
                    //获取当前视图左边的像素点
                    int left = view.getLeft();
                    //获取滑动至中点的距离
                    scroll = -(fragment.scrollOffset - left);
                }
            }
            fragment.recyclerView.smoothScrollBy(scroll, 0);
        }

        //获取当前页面最后一个view
        View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

        if (view == null) return;
        //获取当前页面可见视图的position
        int viewPosition = recyclerView.getChildAdapterPosition(view);
        Rect bound = new Rect();
        //获取当前视图的边界
        view.getLocalVisibleRect(bound);
        // With counts 10, 8 and 6 and countFifth 12, a last position below 24 is tab 0, 24 to 35
        // is tab 1, and 36 or more is tab 2.
        if (viewPosition < fragment.countFirst + fragment.countSecond + fragment.countThird) {
            fragment.selectTab(0);
        } else if (viewPosition < fragment.countFirst + fragment.countSecond + fragment.countThird + fragment.countFifth) {
            // At a group's first item the later tab wins only once the visible part reaches at
            // least itemSizePx pixels from the item's left edge.
            if (viewPosition == fragment.countFirst + fragment.countSecond + fragment.countThird) {
                if (bound.right >= fragment.itemSizePx) {
                    fragment.selectTab(1);
                } else {
                    fragment.selectTab(0);
                }
                //列表处于Tab1内
            } else {
                fragment.selectTab(1);
            }
        } else {
            if (viewPosition == fragment.countFirst + fragment.countSecond + fragment.countThird + fragment.countFifth) {
                if (bound.right >= fragment.itemSizePx) {
                    fragment.selectTab(2);
                } else {
                    fragment.selectTab(1);
                }
                //列表处于Tab2内
            } else {
                //列表处于Tab3内
                fragment.selectTab(2);
            }
        }
    }
}
