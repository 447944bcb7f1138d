/*
 * Handles debounced taps on the download button and the shot view of a SuperDownloadView, reading
 * and writing that view's package-visible fields directly. A download tap on an item with a zip
 * URL marks it as waiting in both the shared progress map and the bean, hands it to the listener,
 * shows the waiting text, starts the button's fade and posts a WAITING_DOWNLOAD event. Without a
 * URL the item goes to the listener's onNeedDownload instead.
 */
package com.prirorix.imoviemaker.module.superpower.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.superpower.event.DownloadInfo;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.ui.DebounceClickListener;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

class DownloadClickListener extends DebounceClickListener {
    final SuperDownloadView downloadView;

    DownloadClickListener(SuperDownloadView downloadView, int ms) {
        super(ms);
        this.downloadView = downloadView;
    }

    @Override
    public void onDebouncedClick(View view) {
        int id = view.getId();
        if (id == R.id.super_fragment_detail_download_layout) {
            // The offline check comes before the listener check, so the toast shows even when no
            // listener is set; with a null context the check is skipped.
            if (downloadView.getContext() != null && !NetworkUtils.isNetworkAvailable(downloadView.getContext())) {
                Toast.makeText(downloadView.getContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.downloadView.superClickListener == null) {
                return;
            }
            if (this.downloadView.powerBean != null) {
                if (!TextUtils.isEmpty(this.downloadView.powerBean.getZipUrl())) {
                    // SuperDownloadView.bind reads -100 as WAITING_DOWNLOAD, and the static map
                    // keeps that value for this id across rebinds.
                    SuperPowerBean.progressMap.put(this.downloadView.powerBean.getId(), -100);
                    this.downloadView.powerBean.setProgress(-100);
                    this.downloadView.superClickListener.onStartDownload(this.downloadView.powerBean);
                    this.downloadView.loadingText.setText(this.downloadView.waitingText);
                    this.downloadView.hideAnimator.start();
                    EventBusHelper.post(new DownloadInfo(this.downloadView.powerBean.getName(), this.downloadView.powerBean.getId(), MaterialDownloadState.WAITING_DOWNLOAD, -100, this.downloadView.position));
                } else {
                    this.downloadView.superClickListener.onNeedDownload(this.downloadView.powerBean);
                }
            }
        } else if (id == R.id.super_fragment_detail_shot_iv) {
            if (this.downloadView.superClickListener != null && this.downloadView.powerBean != null) {
                this.downloadView.superClickListener.onShotClick(this.downloadView.powerBean);
            }
        }
    }
}
