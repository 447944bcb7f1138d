package com.prirorix.imoviemaker.filter.cache;

import android.graphics.Bitmap;

import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.utils.BitmapUtils;

/**
 * Renders one local filter thumbnail on demand, saves it, and then reports the file path to the
 * callback.
 */
class ThumbnailLoadTask implements Runnable {

    final FilterBitmapCache cache;
    final FilterBean filter;
    final String path;
    final FilterBitmapCache.ThumbnailCallback callback;

    ThumbnailLoadTask(FilterBitmapCache cache, FilterBean filter, String path, FilterBitmapCache.ThumbnailCallback cb) {
        this.cache = cache;
        this.filter = filter;
        this.path = path;
        callback = cb;
    }

    @Override
    public void run() {
        GPUFilter f = FilterManager.createFilter(cache.context, filter);

        Bitmap bp;
        // A batch that ends while this task waits releases the tiles: they are rebuilt, and read
        // under the lock that release() takes.
        synchronized (cache) {
            cache.ensureBitmaps();
            // Types 0–2 pick a tile explicitly. Any other value, including 3, falls through to the
            // scenery tile.
            if (filter.getFilterType() == 0) {
                bp = GpuImageController.applyFilter(cache.bitmapWoman, f);
            } else if (filter.getFilterType() == 1) {
                bp = GpuImageController.applyFilter(cache.bitmapTemp, f);
            } else if (filter.getFilterType() == 2) {
                bp = GpuImageController.applyFilter(cache.bitmapArt, f);
            } else {
                bp = GpuImageController.applyFilter(cache.bitmapScenery, f);
            }
        }

        BitmapUtils.saveBitmapToFile(bp, path);
        bp.recycle();

        // The callback runs on the executor thread, not the main thread.
        callback.onSaved(path);

        // The path is marked true only after the file is written; loadThumbnail treats only a
        // true entry as ready. The map is null once release() has run.
        synchronized (cache) {
            if (cache.loadedPaths != null) {
                cache.loadedPaths.put(path, true);
            }
        }
    }
}
