/*
 * Glide request listener that, once a theme's image loads, adds up the per-frame delays of a GIF
 * into its total play time in milliseconds. It stores that time on the adapter and, with the row
 * position, on the adapter's shared themeConfig, and posts that object on the event bus.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirorix.imoviemaker.common.EventBusHelper;

class GifLoadListener implements RequestListener<String, GlideDrawable> {

    final ThemeAdapter adapter;
    final int position;

    GifLoadListener(ThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model,
                     Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // A non-GIF resource reports 0. A GIF with three 100 ms frames reports 300.
        int imageSize = 0;
        if (resource instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) resource;
            GifDecoder gifDecoder = gifDrawable.getDecoder();
            //累加gif每一帧的延迟
            for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                imageSize += gifDecoder.getDelay(i);
            }
        }
        adapter.imageSize = imageSize;
        // themeConfig is one object held by the adapter, so each load overwrites the size and
        // position of the one before it just before posting.
        adapter.themeConfig.setImageSize(imageSize);
        adapter.themeConfig.setPosition(position);

        EventBusHelper.post(adapter.themeConfig);

        // Returning false lets Glide put the drawable into the target as usual.
        return false;
    }

    @Override
    public boolean onException(Exception e, String model,
                     Target<GlideDrawable> target, boolean isFirstResource) {
        // Failures are not handled here, and false leaves Glide's own error handling in place.
        return false;
    }
}
