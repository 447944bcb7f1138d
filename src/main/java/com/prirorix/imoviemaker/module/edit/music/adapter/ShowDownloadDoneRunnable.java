/*
 * Shows a row's name again and hides its progress layout; setDownloadProgress posts it 500 ms
 * after progress reaches 100, so the full bar stays visible briefly.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.view.View;

class ShowDownloadDoneRunnable implements Runnable {
    final MusicItemAdapter.MusicItemViewHolder holder;

    ShowDownloadDoneRunnable(MusicItemAdapter.MusicItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.name.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.GONE);
    }
}
