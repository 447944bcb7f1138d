/*
 * Runnable that loads a preview image URL into the detail screen's placeholder image and then
 * hides the download progress view.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.view.View;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirorix.imoviemaker.application.VideoApplication;

class PreviewImageLoader implements Runnable {
    final ResStoreDetailActivity activity;
    final String url;

    PreviewImageLoader(ResStoreDetailActivity resStoreDetailActivity, String str) {
        this.activity = resStoreDetailActivity;
        this.url = str;
    }

    public void run() {
        DrawableTypeRequest<String> request = Glide.with(VideoApplication.getContext()).load(this.url);
        // ALL caches both the source data and the transformed result on disk.
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Without animation the image replaces the placeholder directly, with no crossfade.
        request.dontAnimate();
        request.into(this.activity.holderImage);
        // Runs as soon as the request is queued; into() returns before the image arrives.
        this.activity.downloadProgress.setVisibility(View.GONE);
    }
}
