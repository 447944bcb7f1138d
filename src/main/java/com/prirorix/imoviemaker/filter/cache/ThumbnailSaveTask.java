/*
 * Renders one built-in filter thumbnail on an executor thread: it builds the GPU filter for the
 * bean, runs it over the tile picked by the bean's type, writes the JPEG and recycles the rendered
 * bitmap. Whichever task raises the cache's savedCount to 27 releases the tiles.
 */
package com.prirorix.imoviemaker.filter.cache;

import android.graphics.Bitmap;

import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.utils.BitmapUtils;

class ThumbnailSaveTask implements Runnable {

    final FilterBitmapCache cache;
    final FilterBean filter;
    final String path;

    ThumbnailSaveTask(FilterBitmapCache cache, FilterBean filter, String path) {
        this.cache = cache;
        this.filter = filter;
        this.path = path;
    }

    @Override
    public void run() {
        GPUFilter f = FilterManager.createFilter(cache.context, filter);

        Bitmap bp;
        // Types 0, 1 and 3 pick their own tile; any other value, including 2, uses the art tile.
        if (filter.getFilterType() == 0) {
            bp = GpuImageController.applyFilter(cache.bitmapWoman, f);
        } else if (filter.getFilterType() == 1) {
            bp = GpuImageController.applyFilter(cache.bitmapTemp, f);
        } else if (filter.getFilterType() == 3){
            bp = GpuImageController.applyFilter(cache.bitmapScenery, f);
        } else {
            bp = GpuImageController.applyFilter(cache.bitmapArt, f);
        }

        BitmapUtils.saveBitmapToFile(bp, path);
        bp.recycle();

        // release the source bitmaps once all 27 built-in thumbnails are handled
        cache.savedCount++;
        if (27 == cache.savedCount) {
            cache.release();
        }
    }
}
