/*
 * Adapts ItemTouchHelper to an ItemTouchListener. Long-press drags and swipes are enabled, moves
 * and swipes are forwarded by adapter position, and view holders that implement DragStateListener
 * are told when a drag starts and when it is cleared.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener itemTouchListener) {
        this.listener = itemTouchListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The grid check must come first because GridLayoutManager extends LinearLayoutManager; if
        // it came second, grids would also get swipe flags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grids can be dragged in all four directions but cannot be swiped.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Linear lists can be dragged in all four directions and swiped left or right.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }
        // Any other layout manager gets no drag or swipe movement.
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        // Items of view type 0 or 2 can neither be dragged nor serve as a drop target.
        if (viewHolder2.getItemViewType() == 0 || viewHolder2.getItemViewType() == 2 || viewHolder.getItemViewType() == 0 || viewHolder.getItemViewType() == 2) {
            return false;
        }
        // The listener's return value is ignored, and the move is always reported as done.
        this.listener.onItemMove(viewHolder.getAdapterPosition(), viewHolder2.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        if (i == ItemTouchHelper.ACTION_STATE_DRAG && (viewHolder instanceof DragStateListener)) {
            ((DragStateListener) viewHolder).onDragSelect();
        }
        // The holder is notified before the base class handles the state change.
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        this.listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is enabled for every item, but grids still cannot swipe because their swipe
        // flags are 0.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
