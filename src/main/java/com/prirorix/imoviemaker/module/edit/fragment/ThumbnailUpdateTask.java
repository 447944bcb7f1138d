/*
 * Delivers loaded thumbnails to the progress fragment held by the callback's weak reference, and
 * drops them if that fragment has already been collected.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import java.util.List;

class ThumbnailUpdateTask implements Runnable {
    final VideoEditProgressFragment.WeakThumbnailCallback progressHandler;
    final List thumbnails;

    ThumbnailUpdateTask(VideoEditProgressFragment.WeakThumbnailCallback progressHandler,List thumbnails) {
        super();
        this.progressHandler = progressHandler;
        this.thumbnails = thumbnails;
    }

    @Override
    public void run() {
        if (progressHandler.activityRef.get() != null) {
            (progressHandler.activityRef.get()).setThumbnails(thumbnails);
        }
    }
}
