/*
 * Receives a decoded GIF from Glide for the detail screen's cover and loads the same bytes again
 * into the image view, at a size fitted to the screen. The width is the screen width minus 24 dp.
 * The height follows the first frame's aspect ratio.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.utils.DensityUtils;

class DetailCoverTarget extends SimpleTarget<GifDrawable> {
    final ResStoreDetailActivity activity;
    final ImageView imageView;

    DetailCoverTarget(ResStoreDetailActivity resStoreDetailActivity, ImageView imageView2) {
        this.activity = resStoreDetailActivity;
        this.imageView = imageView2;
    }

    // Reloads the resource sized to the screen width minus margins, keeping the first frame's aspect ratio
    public void onResourceReady(GifDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super GifDrawable> animation) {
        int width = DensityUtils.getScreenWidth(this.activity) - DensityUtils.dpToPx(this.activity, 24.0f);
        // Integer math: a 1032 px width over a 400x300 first frame gives 1032*300/400 = 774. A
        // first frame of width zero throws ArithmeticException here.
        int height = (width * resource.getFirstFrame().getHeight()) / resource.getFirstFrame().getWidth();
        // The raw GIF bytes are loaded rather than the drawable. The request uses the application
        // context, so it follows the app's lifecycle and not the activity's.
        DrawableTypeRequest<byte[]> request = Glide.with(VideoApplication.getContext()).load(resource.getData());
        request.override(width, height);
        request.into(this.imageView);
    }
}
