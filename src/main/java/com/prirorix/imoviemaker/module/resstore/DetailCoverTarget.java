package com.prirorix.imoviemaker.module.resstore;

import android.widget.ImageView;

import com.bumptech.glide.f_2;
import com.bumptech.glide.m;
import com.bumptech.glide.request.b.h;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.utils.DensityUtils;

class DetailCoverTarget extends h<com.bumptech.glide.load.c.c.b_2> {
    final ResStoreDetailActivity activity;
    final ImageView imageView;

    DetailCoverTarget(ResStoreDetailActivity resStoreDetailActivity, ImageView imageView2) {
        this.activity = resStoreDetailActivity;
        this.imageView = imageView2;
    }

    // Reloads the resource sized to the screen width minus margins, keeping the first frame's aspect ratio
    public void a(com.bumptech.glide.load.c.c.b_2 resource,
            com.bumptech.glide.request.a.c_2<? super com.bumptech.glide.load.c.c.b_2> animation) {
        // Same 24dp margin as the bitmap target, so covers and images line up.
        int width = DensityUtils.getScreenWidth(this.activity) - DensityUtils.dpToPx(this.activity, 24.0f);
        // Height comes from the first frame's aspect ratio; integer division truncates, and a
        // zero-width frame would throw.
        int height = (width * resource.d().getHeight()) / resource.d().getWidth();
        // Loads the resource again at the computed size into the view, rather than showing the
        // delivered resource directly.
        f_2 request = m.b(VideoApplication.getContext()).a(resource.b());
        request.a_12(width, height);
        request.a(this.imageView);
    }
}
