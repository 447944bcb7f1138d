/*
 * Glide target for a list item's cover bitmap. Each callback compares the cover view's tag with
 * this item's thumbnail before touching the view. A recycled holder may since have been bound to
 * another item, and then a stale load changes nothing visible. On each successful load, markReady
 * is still called for the position whether or not the view is updated.
 */
package com.prirorix.imoviemaker.module.resstore.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.prirorix.imoviemaker.module.resstore.entity.MaterialItem;

class ItemImageTarget extends SimpleTarget<Bitmap> {
    final MaterialStoreAdapter.MaterialViewHolder holder;
    final MaterialItem item;
    final MaterialStoreAdapter owner;
    final int position;

    ItemImageTarget(MaterialStoreAdapter materialStoreAdapter, int i, MaterialStoreAdapter.MaterialViewHolder materialViewHolder, MaterialItem materialItem) {
        this.owner = materialStoreAdapter;
        this.position = i;
        this.holder = materialViewHolder;
        this.item = materialItem;
    }

    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
        this.owner.markReady(this.position);
        // A null tag, or a tag set for another thumbnail, skips the update.
        if (this.holder.coverView.getTag() != null && this.holder.coverView.getTag().equals(this.item.getThumbnail())) {
            this.holder.progressWheel.stopSpinning();
            this.holder.progressWheel.setVisibility(View.GONE);
            this.holder.coverView.setImageBitmap(bitmap);
        }
    }

    /**
     * At load start the spinner is shown.
     */
    public void onLoadStarted(Drawable drawable) {
        // The super call runs first; the spinner then starts only if the view still belongs to
        // this item.
        super.onLoadStarted(drawable);
        if (this.holder.coverView.getTag() != null && this.holder.coverView.getTag().equals(this.item.getThumbnail())) {
            this.holder.progressWheel.setVisibility(View.VISIBLE);
            this.holder.progressWheel.startSpinning();
        }
    }

    /**
     * On failure the spinner stops and hides, and the cover keeps whatever it showed before this
     * load.
     */
    public void onLoadFailed(Exception exc, Drawable drawable) {
        super.onLoadFailed(exc, drawable);
        if (this.holder.coverView.getTag() != null && this.holder.coverView.getTag().equals(this.item.getThumbnail())) {
            this.holder.progressWheel.stopSpinning();
            this.holder.progressWheel.setVisibility(View.GONE);
        }
    }
}
