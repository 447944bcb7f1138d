/*
 * Sizes the detail screen's preview image view once Glide delivers the bitmap, then fades the view
 * in. The bitmap goes to FadeInListener, so it is set on the view only when the fade starts.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.prirorix.imoviemaker.utils.AnimatorUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;

class DetailImageTarget extends SimpleTarget<Bitmap> {
    final ResStoreDetailActivity activity;
    final ImageView imageView;

    DetailImageTarget(ResStoreDetailActivity resStoreDetailActivity, ImageView imageView2) {
        this.activity = resStoreDetailActivity;
        this.imageView = imageView2;
    }

    // Fits the view to the screen width minus margins, keeping the bitmap's aspect ratio
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
        // The cast requires the view's parent to be a LinearLayout; other parents give other
        // params and a ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(this.activity) - DensityUtils.dpToPx(this.activity, 24.0f);
        // Integer math: a 1032 px width with a 600x400 bitmap gives 1032*400/600 = 688.
        layoutParams.height = (layoutParams.width * bitmap.getHeight()) / bitmap.getWidth();
        this.imageView.setLayoutParams(layoutParams);
        AnimatorUtils.fadeIn(this.imageView, 300, 0, new FadeInListener(this, bitmap));
    }
}
