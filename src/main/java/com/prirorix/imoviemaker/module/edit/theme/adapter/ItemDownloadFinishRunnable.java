/*
 * After a successful download, clears the row's progress views. When the strip is not paused, no
 * downloads remain queued and the item never waited in the queue, it then applies the theme as a
 * tap would: it sets the selection flags, updates ThemeManager, posts the event and logs it.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

import android.view.View;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemWrapper;
import com.prirorix.imoviemaker.module.edit.download.ThemeDownloader;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;

class ItemDownloadFinishRunnable implements Runnable {
    final ThemeDownloadListener callback;

    ItemDownloadFinishRunnable(ThemeDownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // getAdapterPosition differs once the holder has been rebound to another item, and then
        // only the notify is done.
        if (this.callback.holder.viewHolder.getAdapterPosition() == this.callback.holder.position) {
            this.callback.holder.viewHolder.progressBar.setProgress(0);
            this.callback.holder.viewHolder.progressText.setText("0%");
            this.callback.holder.viewHolder.downloadingLayout.setVisibility(View.GONE);
            if (this.callback.holder.viewHolder.downloadIcon.getVisibility() == View.VISIBLE) {
                this.callback.holder.viewHolder.downloadIcon.setVisibility(View.GONE);
            }
            this.callback.holder.adapter.notifyItemChanged(this.callback.holder.position);

        } else {
            this.callback.holder.adapter.notifyItemChanged(this.callback.holder.position);
        }
        // An item that had to wait in the queue is not applied automatically; the else branch only
        // clears its queue flag.
        if (!this.callback.holder.adapter.isPaused() && ThemeDownloader.getInstance().isQueueEmpty() && !this.callback.holder.bean.hasQueueHistory()) {
            this.callback.holder.bean.setSelected(true);
            // Row 0 is marked selected whenever a theme is applied, as ThemeItemClickListener also
            // does.
            this.callback.holder.adapter.themes.get(0).setSelected(true);
            this.callback.holder.adapter.notifyItemChanged(0);

            // pendingPosition holds the row of the current theme and is -1 when there is none, so
            // a value above 0 means another row must be deselected first.
            if (this.callback.holder.adapter.pendingPosition > 0) {
                this.callback.holder.adapter.themes.get(this.callback.holder.adapter.pendingPosition).setSelected(false);
                this.callback.holder.adapter.notifyItemChanged(this.callback.holder.adapter.pendingPosition);
            }

            this.callback.holder.adapter.pendingPosition = this.callback.holder.position;
            this.callback.holder.adapter.notifyItemChanged(this.callback.holder.position);

            ThemeManager.getInstance().setSelectedTheme(this.callback.holder.bean);
            EventBusHelper.post(new ThemeItemWrapper(this.callback.holder.bean));
            EventLog.logMode(this.callback.holder.bean.getId(), this.callback.holder.bean.getName());

        } else {
            if (this.callback.holder.bean.hasQueueHistory()) {
                this.callback.holder.bean.setHasQueueHistory(false);
            }
        }
    }
}
