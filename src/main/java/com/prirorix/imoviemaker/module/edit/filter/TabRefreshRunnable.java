/*
 * Rebinds a TabAdapter row after its thumbnail is saved. It skips the row when the holder's
 * adapter position no longer matches, for example a callback for 5 while the holder now shows 12.
 */
package com.prirorix.imoviemaker.module.edit.filter;

class TabRefreshRunnable implements Runnable {

    final TabThumbnailCallback callback;

    TabRefreshRunnable(TabThumbnailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.position == callback.viewHolder.getAdapterPosition()) {
            callback.adapter.notifyItemChanged(callback.position);
        }
    }
}
