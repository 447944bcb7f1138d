/*
 * Renders filter thumbnails synchronously by calling ThumbnailLoadTask.run on the test thread,
 * then checks that a non-empty file exists at the requested path. The first test feeds every
 * built-in filter from one solid tile and counts the onSaved reports. The second releases the
 * cache between building a task and running it.
 */
package com.prirorix.imoviemaker.filter.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A thumbnail is rendered through each built-in filter from a test bitmap and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoadTaskTest {

    @Test
    public void thumbnailIsProducedForEachBuiltInFilter() {
        Context context = RuntimeEnvironment.getApplication();
        FilterBitmapCache cache = new FilterBitmapCache(context);
        Bitmap tile = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.rgb(200, 120, 40));
        // All four source bitmap fields share one 16 by 16 solid tile, so a filter finds a bitmap
        // whichever field it reads.
        cache.bitmapWoman = cache.bitmapTemp = cache.bitmapArt = cache.bitmapScenery = tile;

        final List<String> saved = new ArrayList<>();
        FilterBitmapCache.ThumbnailCallback callback = new FilterBitmapCache.ThumbnailCallback() {
            @Override
            public void onReady(String thumbPath) {
            }

            @Override
            public void onSaved(String thumbPath) {
                saved.add(thumbPath);
            }
        };
        File dir = new File(context.getCacheDir(), "thumbs");
        dir.mkdirs();
        List<FilterBean> builtIn = FilterManager.getActiveFilters();
        for (FilterBean bean : builtIn) {
            String path = new File(dir, bean.getFilterId() + ".jpg").getPath();
            // run is called directly, not through an executor, so the file is written before the
            // length check below.
            new ThumbnailLoadTask(cache, bean, path, callback).run();
            assertTrue(path, new File(path).length() > 0);
        }
        // One onSaved per filter: the test expects the active list to hold 27 filters, each
        // reporting its save once.
        assertEquals(27, saved.size());
    }

    @Test
    public void thumbnailQueuedBeforeTheBatchReleasedTheTilesIsStillRendered() {
        Context context = RuntimeEnvironment.getApplication();
        FilterBitmapCache cache = new FilterBitmapCache(context);
        File path = new File(context.getCacheDir(), "late.jpg");
        // A file left by an earlier run would pass the length check on its own, so it is deleted
        // first.
        path.delete();
        FilterBitmapCache.ThumbnailCallback callback = new FilterBitmapCache.ThumbnailCallback() {
            @Override
            public void onReady(String thumbPath) {
            }

            @Override
            public void onSaved(String thumbPath) {
            }
        };
        ThumbnailLoadTask task = new ThumbnailLoadTask(cache, FilterManager.getActiveFilters().get(0),
                path.getPath(), callback);

        // the batch's last thumbnail releases the tiles before the queued task runs
        cache.release();
        // The task was built before release, yet it must still produce its file from the first
        // active filter.
        task.run();

        assertTrue(path.length() > 0);
    }
}
