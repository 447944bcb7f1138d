/*
 * Background loader that asks BitmapCallbacks for the given number of thumbnails across all
 * session clips, sized to the bar height, and delivers them through a weak-reference callback.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.BitmapCallbacks;

import java.lang.ref.WeakReference;

class ThumbnailTask implements Runnable {
    final ThumbnailLayoutTask owner;
    final int count;

    ThumbnailTask(ThumbnailLayoutTask layoutTask, int amount) {
        owner = layoutTask;
        count = amount;
    }

    @Override
    public void run() {
        int _count = count;
        // The callback holds the fragment only weakly, so a fragment discarded during loading is
        // not kept alive and is skipped on delivery.
        BitmapCallbacks.loadThumbnails(VideoEditDataManager.getInstance().getVideoPaths(),
                VideoEditDataManager.getInstance().getVideoTimeInfos(),
                VideoEditDataManager.getInstance().getTotalDurationMs(), _count,
                owner.progressFragment.thumbnailBar.getHeight(),
                new VideoEditProgressFragment.WeakThumbnailCallback(new WeakReference<>(owner.progressFragment)));
    }
}
