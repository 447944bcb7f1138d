/*
 * Runs after a failed download and puts the row back to its not-downloaded look, with progress 0
 * and the download icon shown, or rebinds it through notifyItemChanged when the holder now shows
 * another item.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

import android.view.View;

class ItemResetRunnable implements Runnable {
    final ThemeDownloadListener callback;

    ItemResetRunnable(ThemeDownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.holder.viewHolder.getAdapterPosition() == this.callback.holder.position) {
            this.callback.holder.viewHolder.progressText.setText("0%");
            this.callback.holder.viewHolder.progressBar.setProgress(0);
            this.callback.holder.viewHolder.downloadingLayout.setVisibility(View.GONE);
            this.callback.holder.viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            this.callback.holder.adapter.notifyItemChanged(this.callback.holder.position);
        }
    }
}
