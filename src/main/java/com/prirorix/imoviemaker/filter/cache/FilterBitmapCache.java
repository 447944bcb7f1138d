/*
 * Renders filter preview thumbnails as JPEG files and answers requests for them. createBitmaps
 * draws three source drawables into four square tiles; the woman picture serves both type 0 and
 * type 1. A save or load task later runs a GPU filter over one tile and writes the result into a
 * folder for its type, named by filter id. saveAllThumbnails queues a save task for each built-in
 * filter whose file is missing and counts the rest; release recycles the tiles when that count
 * reaches 27. loadThumbnail serves one request and shares loadedPaths with its load tasks, which
 * update it under the cache's lock.
 */
package com.prirorix.imoviemaker.filter.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.utils.BitmapUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FilterBitmapCache {

    /**
     * Built-in thumbnails handled since construction, whether found on disk here or written by a
     * save task; 27 is the total size of FilterManager's four built-in lists (5 + 5 + 8 + 9).
     */
    int savedCount;
    private Paint paint;
    private int tileWidth;
    private int tileHeight;
    private Rect bounds;
    Context context;

    /**
     * One tile per filter type index. createBitmaps fills them, release recycles them and sets
     * them to null, and the render tasks read them directly.
     */
    Bitmap bitmapWoman;
    Bitmap bitmapTemp;
    Bitmap bitmapArt;
    Bitmap bitmapScenery;

    /**
     * Maps a thumbnail path to its state: false while a load task renders it, true once the file
     * is written or a remote icon path was handed out. release clears the map and sets it to null.
     */
    HashMap<String, Boolean> loadedPaths;

    public FilterBitmapCache(Context context) {
        this.context = context;
        loadedPaths = new HashMap<>();

        tileWidth = tileHeight = DensityUtils.dpToPx(this.context, 64.0f);
        bounds = new Rect(0, 0, tileWidth, tileWidth);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        savedCount = 0;
    }

    /**
     * The file name is the filter id, e.g. id 17 in <root>/scenery gives <root>/scenery/17.jpg; a
     * missing file queues a render and an existing one is only counted.
     */
    private void saveFilterBitmap(FilterBean filter, String folder) {
        if (filter == null) {
            return;
        }

        String path = folder + File.separator + filter.getFilterId() + ".jpg";
        if (!FileUtils.fileExists(path)) {
            // The tiles must exist before the task starts, because the save task reads them
            // without rebuilding them.
            ensureBitmaps();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new ThumbnailSaveTask(this, filter, path));
        } else {
            // Files already on disk count toward the same 27 as finished renders, so the tiles are
            // released even when some or all thumbnails were written in an earlier run.
            savedCount++;
            if (27 == savedCount) {
                release();
            }
        }
    }

    /**
     * A single missing or recycled tile rebuilds all four, since createBitmaps always redraws
     * every tile.
     */
    void ensureBitmaps() {
        if (bitmapWoman == null || bitmapArt == null || bitmapTemp == null || bitmapScenery == null
            || bitmapWoman.isRecycled() || bitmapArt.isRecycled() || bitmapTemp.isRecycled() ||bitmapScenery.isRecycled()) {
            createBitmaps();
        }
    }

    public void saveAllThumbnails() {
        String rootPath = PathUtils.getFilterThumbnailDir();
        int filterWoman = 0;
        int filterTemp = 1;
        int filterArt = 2;
        int filterScenery = 3;
        PreferenceStore prefsStore = AppHolder.getInstance().getPreferenceStore();
        // When this flag is set, each type's second folder (people, art or view) is deleted before
        // saving, and the flag is cleared only after all four types have run.
        boolean needSave = prefsStore.getBoolean("need_to_save_filter_bitmap", false);

        // Type 2 writes into the color folder, so folder names do not follow the type names, and
        // loadThumbnail builds the same paths.
        for (int type = 0; type < 4; type++) {
            List<FilterBean> list;
            String path;
            String deletePath;
            if (type == filterWoman) {
                list = FilterManager.getWomanFilters();
                path = rootPath + File.separator + "woman";
                deletePath = rootPath + File.separator + "people";
            } else if (type == filterTemp) {
                list = FilterManager.getTempFilters();
                path = rootPath + File.separator + "temp";
                deletePath = rootPath + File.separator + "people";
            } else if (type == filterArt) {
                list = FilterManager.getArtFilters();
                path = rootPath + File.separator + "color";
                deletePath = rootPath + File.separator + "art";
            } else {
                list = FilterManager.getSceneryFilters();
                path = rootPath + File.separator + "scenery";
                deletePath = rootPath + File.separator + "view";
            }

            // delete old filters
            if (needSave) {
                FileUtils.deleteDirectory(deletePath);
            }

            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            int size = list.size();
            for (int i = 0; i < size; ++i) {
                FilterBean filterBean = list.get(i);
                if (filterBean != null) {
                    saveFilterBitmap(filterBean, path);
                }
            }
        }
        if (needSave) {
            prefsStore.putBoolean("need_to_save_filter_bitmap", false);
        }
    }

    /**
     * Each pass decodes a source drawable, allocates a new ARGB_8888 tile and draws into it; src
     * starts as the whole source image and is adjusted by centerRectToRatio with ratio 1.0 before
     * being scaled into bounds.
     */
    public void createBitmaps() {
        int filterWoman = 0;
        int filterTemp = 1;
        int filterArt = 2;
        for (int orient = 0; orient < 4; ++orient) {
            Bitmap ori;
            Bitmap bitmapR;
            if (orient == filterWoman) {
                ori = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_ori_woman);
                bitmapWoman = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                bitmapR = bitmapWoman;
            } else if (orient == filterTemp) {
                ori = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_ori_woman);
                bitmapTemp = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                bitmapR = bitmapTemp;
            } else if (orient == filterArt) {
                ori = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_ori_art);
                bitmapArt = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                bitmapR = bitmapArt;
            } else {
                ori = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_ori_scenery);
                bitmapScenery = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                bitmapR = bitmapScenery;
            }
            Rect src = new Rect(0, 0, ori.getWidth(), ori.getHeight());
            BitmapUtils.centerRectToRatio(src, 1.0f);
            Canvas canvas = new Canvas(bitmapR);
            canvas.drawBitmap(ori, src, bounds, paint);
        }
    }

    /**
     * Non-local filters get their icon path back synchronously through onReady. Local ones map
     * type to the same folders saveAllThumbnails uses, e.g. type 2 and id 21 give
     * <root>/color/21.jpg. An existing or ready file goes to onReady at once; otherwise a load
     * task renders it and reports through onSaved on an executor thread.
     */
    public void loadThumbnail(int type, FilterBean filter, ThumbnailCallback callback) {
        if (!filter.isLocal()) {
            loadedPaths.put(filter.getIconPath(), true);
            callback.onReady(filter.getIconPath());
            return;
        }

        String rootPath = PathUtils.getFilterThumbnailDir();
        String subFolder;
        int filterWoman = 0;
        int filterTemp = 1;
        int filterArt = 2;
        if (type == filterWoman) {
            subFolder = rootPath + File.separator + "woman";
        } else if (type == filterTemp) {
            subFolder = rootPath + File.separator + "temp";
        } else if (type == filterArt) {
            subFolder = rootPath + File.separator + "color";
        } else {
            subFolder = rootPath + File.separator + "scenery";
        }
        String path = subFolder + File.separator + filter.getFilterId() + ".jpg";
        // Only a true entry or an existing file counts as present here. A false entry means the
        // render is still running or did not produce the file.
        if (FileUtils.fileExists(path) || Boolean.TRUE.equals(loadedPaths.get(path))) {
            loadedPaths.put(path, true);
            callback.onReady(path);
        } else {
            // This marks the path as in flight until the render makes it ready.
            loadedPaths.put(path, false);
            // The type folder is made here too: the batch that also makes it is not always run first.
            new File(subFolder).mkdirs();
            // A finished save batch may have recycled the tiles, so they are rebuilt before
            // queuing; the task checks again under the lock.
            ensureBitmaps();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new ThumbnailLoadTask(this, filter, path, callback));
        }
    }

    /**
     * Synchronized on the cache, the same lock the load task holds while it renders, so a tile
     * cannot be recycled during that render; ensureBitmaps can rebuild the tiles afterwards.
     */
    public synchronized void release() {
        loadedPaths.clear();
        loadedPaths = null;

        if (bitmapWoman != null) {
            bitmapWoman.recycle();
            bitmapWoman = null;
        }

        if (bitmapTemp != null) {
            bitmapTemp.recycle();
            bitmapTemp = null;
        }

        if (bitmapArt != null) {
            bitmapArt.recycle();
            bitmapArt = null;
        }

        if (bitmapScenery != null) {
            bitmapScenery.recycle();
            bitmapScenery = null;
        }
    }

    /**
     * onReady gets a path usable at once; onSaved gets a path a load task has just written, on the
     * executor thread.
     */
    public interface ThumbnailCallback {
        void onReady(String thumbPath);

        void onSaved(String thumbPath);
    }
}
