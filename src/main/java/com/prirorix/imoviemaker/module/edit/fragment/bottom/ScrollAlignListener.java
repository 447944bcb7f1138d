package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * After a requested scroll, this makes one more smooth scroll to line a clip up with the centre.
 */
class ScrollAlignListener extends RecyclerView.OnScrollListener {
    final VideoEditEditorFragment fragment;

    ScrollAlignListener(VideoEditEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.needAlign) {
            // The flag is cleared first, so the smoothScrollBy below does not align again.
            fragment.needAlign = false;
            int first = fragment.layoutManager.findFirstVisibleItemPosition();
            int last = fragment.layoutManager.findLastVisibleItemPosition();
            int offset;
            // Only the end padding is skipped; first stays the real first visible position.
            // The last item is padding, so the last real clip is at count - 2.
            if (last == fragment.clipAdapter.getItemCount() - 1) {
                last = fragment.clipAdapter.getItemCount() - 2;
            }
            if (fragment.scrolledForward) {
                fragment.scrolledForward = false;
                offset = fragment.centerOffset;
            } else {
                // The child index is relative to the first visible item, so it is last - first.
                View view = fragment.clipRecyclerView.getChildAt(last - first);
                // Example: with centerOffset 300 and itemWidth 100, a child whose left edge is
                // at 420 scrolls by -70.
                offset = -(view.getLeft() - (fragment.centerOffset + fragment.itemWidth / 2));
            }
            fragment.clipRecyclerView.smoothScrollBy(offset, 0);
        }
    }
}
