/*
 * Simulates a tap on the holder's item layout, which runs its click listener, and then sets
 * selectionHandled on the adapter to record that this was done.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

class ViewClickRunnable implements Runnable {
    final ThemeAdapter adapter;
    final ThemeAdapter.ThemeViewHolder viewHolder;

    ViewClickRunnable(ThemeAdapter adapter, ThemeAdapter.ThemeViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        this.viewHolder.itemLayout.performClick();
        this.adapter.selectionHandled = true;
    }
}
