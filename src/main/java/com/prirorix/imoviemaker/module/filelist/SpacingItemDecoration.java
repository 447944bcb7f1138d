/*
 * Adds spacing around grid cells. The builder collects the gap, the column count and which outer
 * edges get it, and getItemOffsets uses them to compute each cell's offsets from its adapter
 * position. Each item is assumed to fill exactly one column, so position modulo spanCount is its
 * column.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid of spanCount columns; each outer edge gets the gap too
 * when included.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final boolean leftEdge;
    private final boolean topEdge;
    private final boolean rightEdge;
    private final boolean bottomEdge;

    private SpacingItemDecoration(Builder builder) {
        spacing = builder.spacing;
        // Raised to 1 so that the column and row divisions never divide by zero.
        spanCount = Math.max(1, builder.spanCount);
        leftEdge = builder.leftEdge;
        topEdge = builder.topEdge;
        rightEdge = builder.rightEdge;
        bottomEdge = builder.bottomEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position receives no offsets from this decoration.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int column = position % spanCount;
        // Number of rows, rounded up. Example: 7 items in 3 columns give 3 rows, the last holding
        // one item.
        int rows = (count + spanCount - 1) / spanCount;
        int row = position / spanCount;
        // The gap of a row is split between its cells so that each cell keeps the same width.
        int edges = (leftEdge ? 1 : 0) + (rightEdge ? 1 : 0) + spanCount - 1;
        // Example: spacing 12, 3 columns, both side edges: edges = 4, so perCell = 16. The
        // left/right offsets are then 12/4, 8/8 and 4/12: each cell loses 16 px, and every gap is
        // 12.
        int perCell = spacing * edges / spanCount;
        // Example without side edges: perCell = 8, so the offsets are 0/8, 4/4 and 8/0, and the
        // two inner gaps are 8+4 and 4+8.
        int left = (leftEdge ? spacing : 0) + column * (spacing - perCell);
        outRect.left = left;
        outRect.right = perCell - left;
        // The gap between rows is always placed on the lower row's top. The first row gets a top
        // gap and the last row a bottom gap only when that edge is included.
        outRect.top = row == 0 ? (topEdge ? spacing : 0) : spacing;
        outRect.bottom = row == rows - 1 && bottomEdge ? spacing : 0;
    }

    public static class Builder {
        /**
         * Defaults: no spacing, one column, no outer edges.
         */
        private int spacing;
        private int spanCount = 1;
        private boolean leftEdge;
        private boolean topEdge;
        private boolean rightEdge;
        private boolean bottomEdge;

        public Builder includeLeftEdge(boolean include) {
            leftEdge = include;
            return this;
        }

        public Builder includeTopEdge(boolean include) {
            topEdge = include;
            return this;
        }

        public Builder includeRightEdge(boolean include) {
            rightEdge = include;
            return this;
        }

        public Builder includeBottomEdge(boolean include) {
            bottomEdge = include;
            return this;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public SpacingItemDecoration build() {
            return new SpacingItemDecoration(this);
        }
    }
}
