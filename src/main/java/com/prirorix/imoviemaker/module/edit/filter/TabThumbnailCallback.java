package com.prirorix.imoviemaker.module.edit.filter;

import com.bumptech.glide.f_2;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.filter.cache.FilterBitmapCache;

/**
 * Thumbnail callback for TabAdapter rows; it loads into the holder's thumbnail image.
 */
class TabThumbnailCallback implements FilterBitmapCache.Callback2 {
    final TabAdapter adapter;
    final int position;
    final TabAdapter.TabViewHolder viewHolder;

    TabThumbnailCallback(TabAdapter adapter, int position, TabAdapter.TabViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onReady(String uri) {
        f_2 builder = com.bumptech.glide.m.b(adapter.context).a(uri);
        builder.f();
        builder.a(viewHolder.thumbnail);
    }

    @Override
    public void onSaved(String uri) {
        // Posted to the main thread before notifying the adapter.
        TaskRunner.postToMain(new TabRefreshRunnable(this));
    }
}
