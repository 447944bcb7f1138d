/*
 * Listener for one banner image download. It only marks its banner item finished on completion;
 * start, pause, progress and errors are ignored, so a failed banner stays unfinished.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.module.resstore.model.bean.LoadMaterialBannerBean;
import com.prirorix.imoviemaker.net.DownloadListener;

class MagicImageDownloadListener implements DownloadListener {
    final MagicMaterialManager manager;
    final LoadMaterialBannerBean item;

    MagicImageDownloadListener(MagicMaterialManager mmm, LoadMaterialBannerBean item) {
        this.manager = mmm;
        this.item = item;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onComplete(long covered) {
        // getDownloadedPath returns only banners with this flag set.
        this.item.setDownloadFinish(true);
    }

    @Override
    public void onError(int errorCode) {

    }
}
