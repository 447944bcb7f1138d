/*
 * Forwards a long press on a clip cover to the listener with the cell's holder; returning false
 * leaves the event unconsumed.
 */
package com.prirorix.imoviemaker.module.edit.adapter;

import android.view.View;

class ClipLongClickListener implements View.OnLongClickListener {
    final ClipAdapter adapter;
    final ClipAdapter.ClipViewHolder holder;

    ClipLongClickListener(ClipAdapter adapter, ClipAdapter.ClipViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listener.onClipLongClicked(holder);
        return false;
    }
}
