/*
 * Shows download progress on the row; the position field carries the progress value from
 * onProgress and is applied only while the holder still shows this item's row.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

class ProgressUpdateRunnable implements Runnable {
    final int position;
    final ThemeDownloadListener callback;

    ProgressUpdateRunnable(ThemeDownloadListener callback, int p) {
        this.callback = callback;
        this.position = p;
    }

    @Override
    public void run() {
        if (this.callback.holder.viewHolder.getAdapterPosition() == this.callback.holder.position) {
            this.callback.holder.viewHolder.showProgress(this.position);
        }
    }
}
