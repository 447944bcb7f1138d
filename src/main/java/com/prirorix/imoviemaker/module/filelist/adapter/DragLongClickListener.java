/*
 * Starts a drag of the bound holder through the adapter's DragStartListener on long press;
 * returning false reports the long click as not consumed.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.view.View;

class DragLongClickListener implements View.OnLongClickListener {
    final DragVideoAdapter adapter;
    final DragVideoAdapter.DragViewHolder holder;

    DragLongClickListener(DragVideoAdapter adapter, DragVideoAdapter.DragViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.dragStartListener.onStartDrag(holder);
        return false;
    }
}
