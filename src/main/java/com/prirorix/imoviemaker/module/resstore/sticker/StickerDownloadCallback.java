/*
 * Listener for one banner image download that StickerRepository.refreshBanners starts. onComplete
 * is the only callback with a body: it marks the banner bean as finished, and findLocalStickerPath
 * checks that flag before it returns the banner file path.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.module.resstore.model.bean.LoadMaterialBannerBean;
import com.prirorix.imoviemaker.net.DownloadListener;

/**
 * 贴纸banner 文件下载回调
 */
class StickerDownloadCallback implements DownloadListener {

    private final StickerRepository owner;
    /**
     * The same bean object that refreshBanners added to the repository's banner list, so setting
     * the flag here shows up in that list.
     */
    private final LoadMaterialBannerBean bean;

    StickerDownloadCallback(StickerRepository owner, LoadMaterialBannerBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onComplete(long taskId) {
        bean.setDownloadFinish(true);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onPause2() {

    }

}
