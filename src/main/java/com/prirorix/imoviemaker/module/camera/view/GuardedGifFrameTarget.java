/*
 * Stores each Glide-decoded frame in the view's renderingDrawables by index. When
 * allRenderingsLoaded says all are present, it assembles them into a looping animation shown in
 * renderingsView, unless the view's fromNotification flag is set.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target for GIF animation frames that ignores incoming frames
 * once the view's fromNotification flag is set.
 */
class GuardedGifFrameTarget extends SimpleTarget<Bitmap> {
    final ThemeGifView gifView;
    final int frameIndex;

    GuardedGifFrameTarget(ThemeGifView gifView, int frameIndex) {
        this.gifView = gifView;
        this.frameIndex = frameIndex;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // A frame arriving after fromNotification is set is dropped before it is stored, so the
        // completeness check never runs for it and no animation is built from it.
        if (gifView.fromNotification) {
            return;
        }
        gifView.renderingDrawables.put(frameIndex, new BitmapDrawable(bitmap));
        if (gifView.allRenderingsLoaded()) {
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
