/*
 * Completes one TabAdapter row's thumbnail load. onReady shows the uri in the row's thumbnail
 * through Glide, using the adapter's context and no animation. onSaved posts a TabRefreshRunnable
 * to the main thread so the row is rebound if it is still in place.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.filter.cache.FilterBitmapCache;

class TabThumbnailCallback implements FilterBitmapCache.ThumbnailCallback {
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
        DrawableTypeRequest<String> builder = Glide.with(adapter.context).load(uri);
        builder.dontAnimate();
        builder.into(viewHolder.thumbnail);
    }

    @Override
    public void onSaved(String uri) {
        TaskRunner.postToMain(new TabRefreshRunnable(this));
    }
}
