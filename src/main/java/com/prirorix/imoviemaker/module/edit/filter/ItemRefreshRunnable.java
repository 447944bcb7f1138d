/*
 * Rebinds a FilterAdapter item once its thumbnail is saved, but only if the holder still shows
 * that position; a holder that now reports another position is skipped.
 */
package com.prirorix.imoviemaker.module.edit.filter;

class ItemRefreshRunnable implements Runnable {

    final ItemThumbnailCallback callback;
    ItemRefreshRunnable(ItemThumbnailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.position == callback.viewHolder.getAdapterPosition()) {
            callback.adapter.notifyItemChanged(callback.position);
        }
    }
}
