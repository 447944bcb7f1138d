/*
 * Handles taps on a music row. Repeated taps within 500 ms and taps during a running download are
 * dropped. A downloaded item is selected at once through the adapter. A not-downloaded item is
 * downloaded through MusicManager and flagged so that MusicItemAdapter.updateDownloadState selects
 * it once the download succeeds. Offline, a toast is shown and nothing is started.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.utils.CallThrottle;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

class MusicItemClickListener implements View.OnClickListener {

    final MusicItemBean item;
    final MusicItemAdapter adapter;
    final int position;
    final MusicItemAdapter.MusicItemViewHolder holder;

    MusicItemClickListener(MusicItemAdapter adapter, MusicItemBean item, int position, MusicItemAdapter.MusicItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The throttle is keyed on this listener instance, which onBindViewHolder recreates on
        // every bind.
        if (!CallThrottle.allowCallWithin(this, 500L)) {
            return;
        }
        // a download is still running
        if (item.getDownloadProgress() >= 0 && item.getDownloadProgress() < 100) {
            return;
        }
        if (!item.isHasDownload() ) {
            if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                ToastUtils.showToastResId(adapter.context, R.string.network_unavailable);
                return;
            }
            // In offline mode the progress is not reset to 0, so the row does not switch to the
            // progress view.
            if (!MusicManager.getInstance().isOfflineMode()) {
                item.setDownloadProgress(0);
                adapter.notifyItemChanged(position);
            }
            holder.selectMark.setVisibility(View.GONE);
            item.setSelectAfterDownload(true);
            MusicManager.getInstance().prepareMusic(item, 0);
            // The category may be absent, in which case no download statistic is reported.
            MusicCategoryBean category = MusicManager.getInstance().getCategoryById(item.getCategoryTypeId());
            if (category != null) {
                EditStatistics.reportMusicDownload(item.getMusicName(), category.getCategoryName(), category.getCategoryId());
            }
        } else {
            adapter.selectItem(item);
        }
    }
}
