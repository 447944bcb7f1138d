/*
 * Span lookup for the adapter's grid: with a span count of 4, a type-2000 item spans all 4 columns
 * and any other item spans 1.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.support.v7.widget.GridLayoutManager;

class AdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final VideoListAdapter adapter;

    final GridLayoutManager layoutManager;

    AdapterSpanSizeLookup(VideoListAdapter fileListAdapter, GridLayoutManager gridLayoutManager) {
        this.adapter = fileListAdapter;
        this.layoutManager = gridLayoutManager;
    }

    // Items of view type 2000 take the full row
    @Override
    public int getSpanSize(int i) {
        if (this.adapter.getItemViewType(i) == 2000) {
            return this.layoutManager.getSpanCount();
        }
        return 1;
    }
}
