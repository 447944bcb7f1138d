/*
 * Runs on the adapter's handler when a download ends. It resets a still-queued item to state 1,
 * then asks ThemeDownloader to start the next queued task.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.download.ThemeDownloader;

class ItemDownloadDoneRunnable implements Runnable {
    final ThemeDownloadListener callback;

    ItemDownloadDoneRunnable(ThemeDownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.holder.bean.getDownloadState() == 3) { // 排队中的下载重置为未开始
            this.callback.holder.bean.setDownloadState(1);
            // The row's views are reset only while the holder still shows this position; a
            // recycled holder belongs to another item.
            if (this.callback.holder.viewHolder.getAdapterPosition() == this.callback.holder.position) {
                this.callback.holder.viewHolder.progressBar.setProgress(0);
                this.callback.holder.viewHolder.progressText.setText("0%");
                this.callback.holder.viewHolder.downloadingLayout.setVisibility(View.GONE);
                this.callback.holder.viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        this.callback.holder.adapter.notifyItemChanged(this.callback.holder.position);
        // Runs after the row refresh in every case, so the queue advances whether or not this item
        // had been queued.
        ThemeDownloader.getInstance().processNextTask();
    }
}
