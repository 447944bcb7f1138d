/*
 * Shows the launcher icon as the cover of the holder captured by CoverLoadTask when its cover
 * download fails, running on the main thread.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.effect.R;

class PlaceholderTask implements Runnable {
    final CoverDownloadCallback holder;

    PlaceholderTask(CoverDownloadCallback coverDownloadCallback) {
        this.holder = coverDownloadCallback;
    }

    @Override
    public void run() {
        this.holder.task.holder.coverView.setImageResource(R.drawable.ic_launcher);
    }
}
