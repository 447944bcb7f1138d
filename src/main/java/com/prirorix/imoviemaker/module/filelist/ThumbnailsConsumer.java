/*
 * End of the counting stream: it receives ThumbnailsMapper's [all, videos, photos] counts and
 * reports them, in that order, with a fixed 0 as the fourth value.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Reports how many videos and photos were confirmed.
 */
class ThumbnailsConsumer implements Consumer<int[]> {
    private final VideoFileListActivity activity;
    private final ArrayList<ThumbnailBean> thumbnails;

    ThumbnailsConsumer(VideoFileListActivity activity, ArrayList<ThumbnailBean> thumbnails) {
        this.activity = activity;
        this.thumbnails = thumbnails;
    }

    @Override
    public void accept(int[] counts) {
        // The indexes rely on the order of ThumbnailsMapper's array.
        FileListStatistics.reportListSizes(counts[0], counts[1], counts[2], 0);
    }
}
