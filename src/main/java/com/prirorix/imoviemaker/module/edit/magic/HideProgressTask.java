/*
 * Hides a row's download progress overlay. showProgress posts this task 500 ms after the progress
 * reaches 100.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

class HideProgressTask implements Runnable {
    final MagicPaintAdapter.PaintViewHolder holder;

    HideProgressTask(MagicPaintAdapter.PaintViewHolder paintViewHolder) {
        this.holder = paintViewHolder;
    }

    @Override
    public void run() {
        this.holder.downloadingLayout.setVisibility(View.GONE);
    }
}
