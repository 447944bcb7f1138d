/*
 * Keeps the filter strip and its category tabs in step during scrolling. A one-shot flag on the
 * fragment makes the next scroll event issue a correcting smooth scroll, either by the fixed
 * center offset or, when a second flag is set, so that the selected item's left edge lands at that
 * offset. On every event it then picks tab 0, 1 or 2 from the adapter position of the last visible
 * child, using the fragment's per-category counts as boundaries.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class FilterScrollListener2 extends RecyclerView.OnScrollListener {
    final VideoEditFilterFragment fragment;

    FilterScrollListener2(VideoEditFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int childIndex;
        int scrollX;
        int left;
        if (this.fragment.scrolledToStart) {
            // Both flags are cleared before smoothScrollBy, so the scroll events it produces do
            // not repeat the correction.
            this.fragment.scrolledToStart = false;
            scrollX = -this.fragment.centerOffset;
            if (this.fragment.scrolledToEnd) {
                this.fragment.scrolledToEnd = false;
                // This converts the adapter index to a child index. A value outside the laid-out
                // children keeps the plain center-offset scroll.
                childIndex = this.fragment.selectedIndex - this.fragment.layoutManager.findFirstVisibleItemPosition();
                if (childIndex >= 0 && childIndex < this.fragment.recyclerView.getChildCount()) {
                    left = this.fragment.recyclerView.getChildAt(childIndex).getLeft();
                    // For example, with centerOffset 300 and left 500, scrollX is -(300-500) =
                    // 200, moving the item 200px left onto the offset.
                    scrollX = -(this.fragment.centerOffset - left);
                }
            }

            this.fragment.recyclerView.smoothScrollBy(scrollX, 0);
        }

        View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (lastChild == null) {
            return;
        }

        // Highlight the category tab that the last visible item belongs to
        int position = recyclerView.getChildAdapterPosition(lastChild);
        Rect visibleRect = new Rect();
        lastChild.getLocalVisibleRect(visibleRect);
        // The first three counts together form tab 0. With counts 5, 4 and 3, positions 0 to 11
        // highlight tab 0 and position 12 starts tab 1.
        if (position < this.fragment.peopleCount + this.fragment.sceneryCount + this.fragment.colorCount) {
            this.fragment.highlightTab(0);
        } else if (position < this.fragment.peopleCount + this.fragment.sceneryCount + this.fragment.colorCount + this.fragment.extraCount) {
            if (position == this.fragment.peopleCount + this.fragment.sceneryCount + this.fragment.colorCount) {
                // The first item of the extra group switches to tab 1 only once its visible part
                // reaches a full item width; otherwise tab 0 stays lit.
                if (visibleRect.right >= this.fragment.itemWidth) {
                    this.fragment.highlightTab(1);
                } else {
                    this.fragment.highlightTab(0);
                }
            } else {
                this.fragment.highlightTab(1);
            }
        } else if (position == this.fragment.peopleCount + this.fragment.sceneryCount + this.fragment.colorCount + this.fragment.extraCount) {
            // The same full-width rule applies to the first item after the extra group, deciding
            // between tab 2 and tab 1.
            if (visibleRect.right >= this.fragment.itemWidth) {
                this.fragment.highlightTab(2);
            } else {
                this.fragment.highlightTab(1);
            }
        } else {
            this.fragment.highlightTab(2);
        }

    }
}
