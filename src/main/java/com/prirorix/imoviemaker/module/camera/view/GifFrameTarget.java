/*
 * Receives one decoded GIF frame from Glide and stores it in the view's renderingDrawables under
 * its frame index. Once allRenderingsLoaded reports every frame in, it builds, shows and starts a
 * looping animation from them.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Target for GIF frames. Retrieves the bitmap frames from Glide
 * and adds them to an animation drawable for playing.
 */
class GifFrameTarget extends SimpleTarget<Bitmap> {
    final ThemeGifView gifView;
    final int frameIndex;

    GifFrameTarget(ThemeGifView gifView, int frameIndex) {
        this.gifView = gifView;
        this.frameIndex = frameIndex;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        gifView.renderingDrawables.put(frameIndex, new BitmapDrawable(bitmap));
        if (gifView.allRenderingsLoaded()) {
            // Frames may finish loading in any order but are added by index from 0 to size-1, each
            // held 125 ms, so four frames loop every 500 ms.
            for (int i = 0; i < gifView.renderingDrawables.size(); i++) {
                gifView.animationDrawable.addFrame(gifView.renderingDrawables.get(i), 125);
            }
            gifView.animationDrawable.setOneShot(false);
            gifView.renderingsView.setImageDrawable(gifView.animationDrawable);
            gifView.animationDrawable.start();
            gifView.animateIn(gifView.renderingsView);
        }
    }
}
