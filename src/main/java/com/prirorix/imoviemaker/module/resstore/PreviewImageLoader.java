package com.prirorix.imoviemaker.module.resstore;

import com.bumptech.glide.f_2;
import com.bumptech.glide.m;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirorix.imoviemaker.application.VideoApplication;

class PreviewImageLoader implements Runnable {
    final ResStoreDetailActivity activity;
    final String url;

    PreviewImageLoader(ResStoreDetailActivity resStoreDetailActivity, String str) {
        this.activity = resStoreDetailActivity;
        this.url = str;
    }

    /**
     * Caches every form of the image on disk, and hides the progress view once the load is
     * started, not when it finishes.
     */
    public void run() {
        f_2 request = m.b(VideoApplication.getContext()).a(this.url);
        request.a_10(DiskCacheStrategy.ALL);
        request.h();
        request.a(this.activity.holderImage);
        this.activity.downloadProgress.setVisibility(8);
    }
}
