/*
 * Receives thumbnail results from FilterBitmapCache for one FilterAdapter item. onReady loads the
 * given uri into the item's image with Glide, without animation. onSaved posts an
 * ItemRefreshRunnable, which rebinds the item and so runs loadThumbnail for it again.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.base.adapter.BaseViewHolder;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.filter.cache.FilterBitmapCache;

class ItemThumbnailCallback implements FilterBitmapCache.ThumbnailCallback {
    final FilterAdapter adapter;
    final int position;
    final BaseViewHolder viewHolder;
    final ImageView imageView;

    ItemThumbnailCallback(FilterAdapter adapter, int position, BaseViewHolder viewHolder, ImageView imageView) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
        this.imageView = imageView;
    }

    @Override
    public void onReady(String uri) {
        DrawableTypeRequest<String> builder = Glide.with(imageView.getContext()).load(uri);
        builder.dontAnimate();
        builder.into(imageView);
    }

    @Override
    public void onSaved(String uri) {
        // Adapter notifications have to run on the main thread, hence the post.
        TaskRunner.postToMain(new ItemRefreshRunnable(this));
    }
}
