/*
 * Handles taps on one theme row and is bound to an adapter position, an item and a holder. Row 0
 * clears the current theme, and a row whose item is downloading or queued ignores the tap. An item
 * not yet downloaded starts a download through ThemeDownloader, with a ThemeDownloadListener built
 * from this object; a downloaded item toggles selection. Selection lives in
 * adapter.pendingPosition together with each bean's selected flags, and every change is posted as
 * a ThemeItemWrapper event and copied to ThemeManager's selected theme.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

import android.view.View;
import android.widget.Toast;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemWrapper;
import com.prirorix.imoviemaker.module.edit.download.ThemeDownloader;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.utils.PathUtils;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeAdapter adapter;
    final int position;
    final VideoThemeItemBean bean;
    final ThemeAdapter.ThemeViewHolder viewHolder;

    ThemeItemClickListener(ThemeAdapter adapter, int position, VideoThemeItemBean item, ThemeAdapter.ThemeViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.bean = item;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // 处理"移除主题"项（position == 0）
        if (this.position == 0) {
            // With no theme selected pendingPosition is -1, so tapping the none row changes
            // nothing.
            if (this.adapter.pendingPosition > 0) {
                // ① 取消之前选中的主题
                this.adapter.themes.get(this.adapter.pendingPosition).setSelected(false);
                this.adapter.notifyItemChanged(this.adapter.pendingPosition);

                // ② 取消"无主题"项选中
                this.adapter.themes.get(0).setSelected(false);
                this.adapter.notifyItemChanged(0);

                // ③ 重置特效
                EventBusHelper.post(new ThemeItemWrapper(new VideoThemeItemBean()));
                ThemeManager.getInstance().setSelectedTheme(null);

                // ④ 重置状态
                this.adapter.pendingPosition = -1;
            }
            return;
        }

        // 处理下载中的主题
        if (this.bean.getDownloadState() == 2 || this.bean.getDownloadState() == 3) {
            // States 2 and 3 mean downloading and queued, so repeated taps cannot start a second
            // download of the same item.
            return;
        }

        // 清除未读标记（如果是新主题）
        if (ThemeManager.getInstance().getUnclickedNewThemeIds().contains(this.bean.getId())) {
            // Clears the unclicked mark in memory and in preferences before the download branch,
            // so this happens even when the download below cannot start.
            ThemeManager.getInstance().removeUnclickedNewTheme(this.bean.getId());
            this.viewHolder.newRedDot.setVisibility(View.GONE);
        }

        // 处理未下载的主题
        if (!this.bean.hasDownload()) {
            // 检查网络是否可用
            if (!ThemeDownloader.getInstance().isNetworkAvailable()) {
                EventLog.logEvent("1");
                Toast.makeText(this.adapter.context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                // Without a network no state changes and nothing is queued.
                return;
            }

            // An item without a URL returns before any view is changed.
            if (this.bean.getUrl() == null) return;

            // ① 隐藏高亮提示
            if (this.position == this.adapter.highlightedPosition) {
                if (this.viewHolder.newRedDot.getVisibility() == View.VISIBLE) {
                    this.viewHolder.newRedDot.setVisibility(View.GONE);
                }
            }

            // ② 显示下载进度
            this.viewHolder.downloadIcon.setVisibility(View.GONE);
            // Progress shows 0 right away, before the downloader reports anything.
            this.viewHolder.showProgress(0);

            // ③ 处理队列历史记录
            if (ThemeDownloader.getInstance().isDownloading()) {
                // When another download is running, the item is marked queued (state 3) and
                // flagged, so ItemDownloadFinishRunnable will not apply it automatically when it
                // completes.
                this.bean.setHasQueueHistory(true);
                this.bean.setDownloadState(3);
            }

            // ④ 开始下载
            String downloadDir = PathUtils.getCacheDir();
            // The zip is named after the item's id string, e.g. an id string "42" gives "42.zip"
            // in the cache directory.
            String zipFileName = this.bean.getIdString() + ".zip";
            ThemeDownloader.getInstance().downloadTheme(this.bean.getUrl(), downloadDir, zipFileName, new ThemeDownloadListener(this));
            return;
        }

        // 处理已下载的主题
        if (this.bean.isDownloadRecently()) {
            this.bean.setDownloadRecently(false);
        }

        if (this.adapter.pendingPosition == this.position) {
            // A further tap on the selected row alternates between deselecting and reselecting,
            // driven by selectedRecently.
            if (this.bean.isSelectedRecently()) {
                // 取消当前主题选中
                this.adapter.themes.get(0).setSelected(false);
                this.adapter.notifyItemChanged(0);
                this.bean.setSelected(false);
                this.bean.setSelectedRecently(false);
                this.adapter.pendingPosition = -1;

                // 重置特效和选中状态
                EventBusHelper.post(new ThemeItemWrapper(new VideoThemeItemBean()));
                ThemeManager.getInstance().setSelectedTheme(null);
            } else {
                // 重新选中当前主题
                this.adapter.themes.get(0).setSelected(true);
                this.adapter.notifyItemChanged(0);
                this.bean.setSelected(true);
                this.bean.setSelectedRecently(true);
                this.adapter.pendingPosition = this.position;

                ThemeManager.getInstance().setSelectedTheme(this.bean);
                EventBusHelper.post(new ThemeItemWrapper(this.bean));
            }
            this.adapter.notifyItemChanged(this.position);
        } else {
            // 取消之前选中项
            if (this.adapter.pendingPosition > 0) {
                // The previous row is deselected only when there is one; -1 skips this step.
                this.adapter.themes.get(this.adapter.pendingPosition).setSelected(false);
                this.adapter.notifyItemChanged(this.adapter.pendingPosition);
            }

            // 选中新主题
            this.bean.setSelected(true);
            // Row 0 is marked selected together with the chosen theme and is unmarked again
            // whenever the theme is cleared.
            this.adapter.themes.get(0).setSelected(true);
            this.bean.setSelectedRecently(true);
            this.adapter.notifyItemChanged(this.position);
            this.adapter.notifyItemChanged(0);
            this.adapter.pendingPosition = this.position;

            ThemeManager.getInstance().setSelectedTheme(this.bean);
            EventBusHelper.post(new ThemeItemWrapper(this.bean));
            EventLog.logMode(this.bean.getId(), this.bean.getName());
        }
    }
}
