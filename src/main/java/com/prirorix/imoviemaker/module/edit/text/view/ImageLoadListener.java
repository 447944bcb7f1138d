/*
 * Glide target for a downloaded category's tab icon that shows the "new" badge only after the icon
 * has loaded. A failed or still-pending load leaves the badge hidden, because only onResourceReady
 * changes it.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Loads a downloaded category's tab icon; the "new" badge shows only once the icon is there.
 */
class ImageLoadListener extends GlideDrawableImageViewTarget {
    final TabScrollerView owner;
    final boolean isNew;
    final TextView newIconView;

    ImageLoadListener(TabScrollerView owner, ImageView imageView, boolean isNew, TextView newIconView) {
        super(imageView);
        this.owner = owner;
        this.isNew = isNew;
        this.newIconView = newIconView;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // The parent puts the drawable into the ImageView first, so the badge never appears next
        // to an empty tab.
        super.onResourceReady(resource, animation);
        if (isNew) {
            newIconView.setVisibility(View.VISIBLE);
        }
    }
}
