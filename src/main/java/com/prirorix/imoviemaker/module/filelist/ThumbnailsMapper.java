/*
 * Mapping step of the counting stream: it turns the chosen list into three counts that
 * ThumbnailsConsumer reports.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Counts the chosen items: [all, videos (type 4), photos].
 */
class ThumbnailsMapper implements Function<ArrayList<ThumbnailBean>, int[]> {
    private final VideoFileListActivity activity;

    ThumbnailsMapper(VideoFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int[] apply(ArrayList<ThumbnailBean> thumbnails) {
        int videos = 0;
        for (ThumbnailBean thumbnail : thumbnails) {
            // Null entries are not counted as videos, so they end up in the photo count. Example:
            // 5 items with 2 of type 4 give [5, 2, 3].
            if (thumbnail != null && thumbnail.getType() == 4) {
                videos++;
            }
        }
        return new int[]{thumbnails.size(), videos, thumbnails.size() - videos};
    }
}
