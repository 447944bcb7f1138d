package com.prirorix.imoviemaker.module.resstore.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.b.h;
import com.prirorix.imoviemaker.module.resstore.entity.MaterialItem;

/**
 * Glide target for a row cover. Views are reused between rows, so each callback checks that the
 * cover's tag still equals this item's thumbnail before touching it.
 */
class ItemImageTarget extends h<Bitmap> {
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

    public void a(Bitmap bitmap, com.bumptech.glide.request.a.c_2<? super Bitmap> animation) {
        // The position is marked loaded even when the view has been reused for another item.
        this.owner.markImageLoaded(this.position);
        if (this.holder.coverView.getTag() != null && this.holder.coverView.getTag().equals(this.item.getThumbnail())) {
            this.holder.progressWheel.stopSpinning();
            this.holder.progressWheel.setVisibility(8);
            this.holder.coverView.setImageBitmap(bitmap);
        }
    }

    /**
     * At load start the spinner is shown (0 is View.VISIBLE).
     */
    public void a(Drawable drawable) {
        super.a(drawable);
        if (this.holder.coverView.getTag() != null && this.holder.coverView.getTag().equals(this.item.getThumbnail())) {
            this.holder.progressWheel.setVisibility(0);
            this.holder.progressWheel.startSpinning();
        }
    }

    /**
     * On failure it stops spinning and hides the wheel, with no image set.
     */
    public void a(Exception exc, Drawable drawable) {
        super.a(exc, drawable);
        if (this.holder.coverView.getTag() != null && this.holder.coverView.getTag().equals(this.item.getThumbnail())) {
            this.holder.progressWheel.stopSpinning();
            this.holder.progressWheel.setVisibility(8);
        }
    }
}
