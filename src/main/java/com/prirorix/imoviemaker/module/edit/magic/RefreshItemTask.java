/*
 * After a cover download completes, rebinds the row so onBindViewHolder finds the saved cover file
 * and loads it.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class RefreshItemTask implements Runnable {
    final CoverDownloadCallback holder;

    RefreshItemTask(CoverDownloadCallback coverDownloadCallback) {
        this.holder = coverDownloadCallback;
    }

    @Override
    public void run() {
        this.holder.task.adapter.notifyItemChanged(this.holder.task.position);
    }
}
