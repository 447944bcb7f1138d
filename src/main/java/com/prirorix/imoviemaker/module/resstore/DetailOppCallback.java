/*
 * Handles the result of the premium offer launched from the detail screen. The download button is
 * refreshed first. Unless the content still counts as paid, a material not yet downloaded starts
 * downloading and a downloaded one closes the screen.
 */
package com.prirorix.imoviemaker.module.resstore;

import com.prirorix.imoviemaker.subscribe.manager.OppCallback;
import com.prirorix.imoviemaker.subscribe.manager.OppEntrance;

class DetailOppCallback extends OppCallback {
    final ResStoreDetailActivity activity;

    DetailOppCallback(ResStoreDetailActivity resStoreDetailActivity) {
        this.activity = resStoreDetailActivity;
    }

    @Override
    public void onPremiumResult(OppEntrance oppEntrance) {
        this.activity.refreshDownloadButton();
        if (!this.activity.isPaidContent()) {
            if (!this.activity.downloadButton.isDownloaded()) {
                this.activity.startDownload();
            } else {
                this.activity.finish();
            }
        }
    }
}
