/*
 * Finds the device's photos and videos and groups them into folders for the file-list screen,
 * behind one lazily created instance. load decides whether to reuse the current folder list or
 * start a ScanFoldersTask on the shared EXECUTOR. scanFiles spreads DirectoryScanTask jobs over
 * that pool to collect subdirectories, while queryVideos and queryPhotos read the MediaStore. Each
 * finished folder scan is reported through onFolderScanned, which counts completions. On the last
 * one it merges the scanned items with the database lists, rebuilds the folder list and pushes it
 * to the RxJava consumers. videoList, photoList, folders and completedScans carry state between
 * these steps.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.utils.VideoUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileListLoader {

    /**
     * Fixed roots under external storage, filled by initPaths; load only starts a real scan when
     * at least one of them exists.
     */
    List<File> scanDirectories;
    /**
     * SQL LIKE pattern ending in %, so any query that uses it drops every path starting with the
     * SVideoEditor directory under external storage.
     */
    private String excludedPathPattern;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile FileListLoader INSTANCE;
    ScanCallback callback;
    /**
     * Counts onFolderScanned calls for the current scan; load resets it to zero before each scan,
     * and the merge runs when it equals the task count.
     */
    int completedScans;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For 4 CPUs, core = max(2, min(8, 8)) = 8 and max = max(8, 10) = 10; for 2 CPUs, both are 6.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT + 4, 8));
    private static final int MAX_POOL_SIZE = Math.max(CORE_POOL_SIZE, 2 * CPU_COUNT + 2);
    private static final ThreadFactory THREAD_FACTORY = new ManagerThreadFactory();
    /**
     * Unbounded, so ThreadPoolExecutor queues extra work rather than adding threads beyond
     * CORE_POOL_SIZE.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();

    static final ThreadPoolExecutor EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 300L, TimeUnit.MILLISECONDS, WORK_QUEUE, THREAD_FACTORY);
        // Lets even core threads end after 300 ms idle, so the pool holds no threads between
        // scans.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private long scanStartTime;

    /**
     * Minimum gap in ms (20 s) between real scans; inside it, load re-dispatches the cached
     * folders.
     */
    private final int minScanInterval = 20 * 1000;

    /**
     * Collects the directory and its subdirectories down to the given depth.
     */
    static class DirectoryScanTask implements Runnable {
        final CountDownLatch latch;
        final List<String> results;
        final int depth;
        final File directory;

        public DirectoryScanTask(File directory, List<String> results, CountDownLatch latch, int depth) {
            this.results = results;
            this.latch = latch;
            this.directory = directory;
            this.depth = depth;
        }

        @Override
        public void run() {
            // Builds the list level by level: children starts as the immediate subdirectories plus
            // the directory itself, and each of the depth - 1 further rounds lists the
            // subdirectories of the previous round and appends them. With depth 2 on /DCIM holding
            // Camera, the result is Camera, /DCIM, then Camera's own subdirectories.
            try {
                if (directory.exists()) {
                    String path = directory.getAbsolutePath();
                    List<String> children = FileUtils.listSubDirectories(path, true);
                    List<String> parents = new ArrayList<>();
                    List<String> childrenCopy = new ArrayList<>();
                    parents.addAll(children);
                    children.add(path);
                    for (int i = 0; i < depth - 1; i++) {
                        childrenCopy.clear();
                        for (String parent : parents) {
                            List<String> child = FileUtils.listSubDirectories(parent, true);
                            childrenCopy.addAll(child);
                        }
                        children.addAll(childrenCopy);
                        parents.clear();
                        parents.addAll(childrenCopy);
                    }
                    // Results reach the shared list only after the whole walk succeeds; an
                    // exception midway adds nothing for this root.
                    results.addAll(children);
                }
            }  catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counted down in finally, so scanFiles is released even when the directory is
                // missing or listing throws.
                latch.countDown();
            }
        }
    }

    int mediaCount;
    int loadCount;
    long scanEndTime;
    /**
     * Folder list handed to both dispatchers; buildFolders clears and refills it in place, with
     * the 'all' folder first.
     */
    List<VideoPhotoFolderBean> folders = Collections.emptyList();
    /**
     * Path-to-folder index used only while buildFolders groups items; it is emptied again at the
     * end.
     */
    private HashMap<String, VideoPhotoFolderBean> folderMap = new HashMap<>();
    final Object lock = new Object();

    long lastScanTime;
    long lastStatisticsTime = 0;
    private static final String LAST_STATISTICS_TIME_SP_KEY = "KEY_VIDEO_LIST_LAST_STATISTICS_TIME";

    private int state = -1;

    private FileListLoader() {
        // Restores the last statistics time from preferences, 0 when never stored.
        lastStatisticsTime = AppHolder.getInstance().getPreferences().getLong(LAST_STATISTICS_TIME_SP_KEY, 0L);
        initPaths();
    }

    private void initPaths() {
        scanDirectories = new ArrayList<>();
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "Tumblr"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "inshort"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "AzRecorderFree"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "recordmaster"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "Mobizen"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "PowerDirector" + File.separator + "projects"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "Movies"));
        scanDirectories.add(new File(Environment.getExternalStorageDirectory() + File.separator + "Snapchat"));
        excludedPathPattern = Environment.getExternalStorageDirectory() + File.separator + "SVideoEditor%";
    }

    /**
     * Returns true at the first scan root that exists, false when none does.
     */
    private boolean hasScanDirectory() {
        boolean exist = false;
        for (int i = 0; i < scanDirectories.size(); i++) {
            if (scanDirectories.get(i).exists()) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Wraps the current folders reference, maps it through ThumbnailFilterFunction on the io
     * scheduler and delivers the result to FolderListConsumer on the main thread.
     */
    final void dispatchFolders() {
        Flowable.just(folders)
                .subscribeOn(Schedulers.io())
                .map(new ThumbnailFilterFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FolderListConsumer(this));
    }

    /**
     * Same pipeline shape as dispatchFolders but through VideoStatisticsFunction and
     * ListRefreshConsumer; it runs just before dispatchFolders at the end of a scan.
     */
    private void dispatchCachedFolders() {
        Flowable.just(folders)
                .subscribeOn(Schedulers.io())
                .map(new VideoStatisticsFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListRefreshConsumer(this));
    }

    public static FileListLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (FileListLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileListLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @return state of video list loader.
     */
    public int getState() {
        return state;
    }

    /**
     * Replaces the callback even while a scan runs, so a running scan reports to the newest
     * caller; onStart fires on every call, before any check.
     */
    public void load(ScanCallback callback, boolean forceScan) {
        synchronized (lock) {
            this.callback = callback;
        }

        if (this.callback != null) {
            this.callback.onStart();
        }

        // Any busy pool thread is taken as a scan under way, so this call starts nothing new.
        if (EXECUTOR.getActiveCount() != 0) {
            return;
        }

        if (hasScanDirectory()) {
            scanStartTime = System.currentTimeMillis();
            completedScans = 0;

            // Example: lastScanTime 5 s ago gives 20000 > 5000, so with a non-empty videoList and
            // no forceScan the existing folders are re-dispatched instead of scanning.
            if (minScanInterval > System.currentTimeMillis() - lastScanTime && !forceScan
                    && !videoList.isEmpty()) {
                dispatchFolders();
                return;
            }

            EXECUTOR.execute(new ScanFoldersTask(this, callback));
        } else {
            // No scan root exists, so nothing is scanned and the current folders are dispatched as
            // they are.
            dispatchFolders();
        }
    }

    /**
     * 扫描合格的图片
     */
    public ArrayList<ThumbnailBean> queryPhotos(boolean isAll) {
        ArrayList<ThumbnailBean> photoList = new ArrayList<>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = VideoApplication.getInstance().getContentResolver();
        String[] projections = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        Cursor cursor = null;
        // isAll true adds the path exclusion, dropping files under the SVideoEditor directory;
        // false keeps them. Both keep only jpg, jpeg or png of at least 1024 bytes, newest first.
        if (isAll) {
            cursor = contentResolver.query(imageUri, projections,
                "(" + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=? " + ") and " + MediaStore.Images.Media.SIZE
                + ">= 1024" + " and "
                + MediaStore.Images.Media.DATA + " not like ?",
                new String[]{"image/jpg", "image/jpeg", "image/png", excludedPathPattern}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } else {
            cursor = contentResolver.query(imageUri, projections,
                "(" + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=? " + ") and " + MediaStore.Images.Media.SIZE
                + ">= 1024",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        }
        // A null cursor leaves the returned list empty.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (TextUtils.isEmpty(imagePath)) {
                    continue;
                }
                File imageFile = new File(imagePath);
                // Rows whose file is no longer on disk are skipped.
                if (!imageFile.exists()) {
                    continue;
                }
                ThumbnailBean thumbnailBean = new ThumbnailBean();
                thumbnailBean.setPath(imagePath);
                thumbnailBean.setUri(Uri.fromFile(new File(imagePath)));
                // Type 0 marks a photo; buildFolders files anything other than 4 as a photo.
                thumbnailBean.setType(0);
                // DATE_MODIFIED is in seconds, so a value of 60 becomes 60000 ms.
                thumbnailBean.setDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000);
                photoList.add(thumbnailBean);
            }
            cursor.close();
        }
        return photoList;
    }

    /**
     * Videos from the last scan; load only reuses cached folders while this is non-empty.
     */
    List<ThumbnailBean> videoList = Collections.emptyList();

    /**
     * 扫描合格的视频，不区分目录
     */
    final ArrayList<ThumbnailBean> queryVideos() {
        // This local list shadows the field; the caller decides where the result goes.
        ArrayList<ThumbnailBean> videoList = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = VideoApplication.getInstance().getContentResolver();
        String[] projections = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
        // Only mp4 rows with a positive duration and outside the excluded directory, newest first.
        Cursor cursor = contentResolver.query(videoUri, projections,
                        MediaStore.Video.Media.MIME_TYPE + "=? " + "and"
                        + " " + MediaStore.Video.Media.DATA + " "
                        + "not like ?" + " and "
                        + MediaStore.Video.Media.DURATION + " > 0",
                new String[]{"video/mp4", excludedPathPattern}, MediaStore.Video.Media.DATE_MODIFIED + " desc");

        if (null != cursor) {
            while (cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                if (TextUtils.isEmpty(videoPath)) {
                    continue;
                }

                File videoFile = new File(videoPath);
                // Besides the database row, the file must exist, be a readable regular file, pass
                // VideoUtils.isValidVideo and be non-empty.
                if (!videoFile.exists() || !videoFile.isFile() || !videoFile.canRead() || !VideoUtils.isValidVideo(videoFile)) {
                    continue;
                }

                if (videoFile.length() == 0) {
                    continue;
                }

                ThumbnailBean thumbnailBean = new ThumbnailBean();
                thumbnailBean.setPath(videoFile.getAbsolutePath());
                thumbnailBean.setUri(Uri.fromFile(new File(videoFile.getAbsolutePath())));
                thumbnailBean.setType(4);
                // Date comes from the file itself in ms, unlike photos, which use the MediaStore
                // column.
                thumbnailBean.setDate(videoFile.lastModified());
                thumbnailBean.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                // The duplicate check relies on ThumbnailBean.equals and scans the whole list for
                // each item.
                if (!videoList.contains(thumbnailBean)) {
                    videoList.add(thumbnailBean);
                }
            }
            cursor.close();
        }
        return videoList;
    }

    List<ThumbnailBean> photoList;

    /**
     * Synchronized because scan tasks on several pool threads report here; each call adds one
     * folder's items and bumps completedScans, and a null folder still counts. With taskCount 3,
     * the third call merges, sorts by ThumbnailBean's natural order, rebuilds folders and runs
     * both dispatch pipelines.
     */
    final synchronized void onFolderScanned(VideoPhotoFolderBean folder, int taskCount,
                                            List<ThumbnailBean> dbVideoList,
                                            List<ThumbnailBean> dbPhotoList) {
        if (folder != null && folder.getVideos().size() > 0) {
            videoList.addAll(folder.getVideos());
        }

        if (folder != null && folder.getPhotos().size() > 0) {
            photoList.addAll(folder.getPhotos());
        }

        completedScans++;

        // After the merges, videoList and photoList refer to the database lists with the scanned
        // extras appended.
        if (completedScans == taskCount) {
            // merge video list.
            videoList = mergeInto(videoList, dbVideoList);
            // merge photo list.
            photoList = mergeInto(photoList, dbPhotoList);
            List<ThumbnailBean> allList = new ArrayList<>();
            allList.addAll(videoList);
            allList.addAll(photoList);
            Collections.sort(allList);
            // build video folders.
            buildFolders(allList);

            dispatchCachedFolders();
            dispatchFolders();
        }
    }

    // 进行数组合并的算法可优化
    private List<ThumbnailBean> mergeInto(List<ThumbnailBean> from, List<ThumbnailBean> into) {
        // Appends each non-null item of from whose path is not yet in into, mutating and returning
        // into. Example: from A, B and into B, C give B, C, A. It makes up to len(from) ×
        // len(into) comparisons.
        for (ThumbnailBean fromBean : from) {
            if (fromBean != null) {
                boolean exist = false;
                for (int j = 0; j < into.size(); j++) {
                    ThumbnailBean bean = into.get(j);
                    if (bean != null && !TextUtils.isEmpty(bean.getPath())
                            && bean.getPath().equals(fromBean.getPath())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    into.add(fromBean);
                }
            }
        }

        return into;
    }

    private void buildFolders(List<ThumbnailBean> thumbnailList) {
        // Cleared and refilled in place rather than replaced with a new list.
        folders.clear();
        if (folderMap == null) {
            folderMap = new HashMap<>();
        }
        folderMap.clear();
        // add the 'all' folder.
        VideoPhotoFolderBean folder = new VideoPhotoFolderBean(VideoApplication.getInstance().getString(R.string.video_list_title), null);
        // The 'all' folder has a null path and holds every item in its thumbnails, even ones the
        // loop skips for an empty parent path.
        folder.getThumbnails().addAll(thumbnailList);

        for (ThumbnailBean thumbnailBean : thumbnailList) {

            if (thumbnailBean == null) {
                return;
            }

            File file = new File(thumbnailBean.getPath());
            String folderPath = file.getParentFile().getAbsolutePath();
            if (TextUtils.isEmpty(folderPath)) {
                continue;
            }

            if (thumbnailBean.getType() == 4) {
                folder.getVideos().add(thumbnailBean);
            } else {
                folder.getPhotos().add(thumbnailBean);
            }

            // Grouping key is the absolute parent path, so two directories with the same name stay
            // separate. Example: .../Camera/a.mp4 and .../Camera/b.jpg give one folder named
            // Camera with one video and one photo.
            VideoPhotoFolderBean videoFolder = folderMap.get(folderPath);
            if (videoFolder != null) {
                if (thumbnailBean.getType() == 4) {
                    videoFolder.getVideos().add(thumbnailBean);
                } else {
                    videoFolder.getPhotos().add(thumbnailBean);
                }
                videoFolder.getThumbnails().add(thumbnailBean);
            } else {
                videoFolder = new VideoPhotoFolderBean(file.getParentFile().getName(), folderPath);
                if (thumbnailBean.getType() == 4) {
                    videoFolder.getVideos().add(thumbnailBean);
                } else {
                    videoFolder.getPhotos().add(thumbnailBean);
                }
                videoFolder.getThumbnails().add(thumbnailBean);
                folders.add(videoFolder);
                folderMap.put(folderPath, videoFolder);
            }
        }
        // Directory folders are sorted by name first, then the 'all' folder goes to index 0 so it
        // stays on top.
        Collections.sort(folders, VideoPhotoFolderBean.NAME_COMPARATOR);
        folders.add(0, folder);
        folderMap.clear();
    }

    /**
     * Starts one DirectoryScanTask per root and waits at most 4000 ms for all of them. On timeout,
     * whatever has been gathered is returned, and late tasks may still add to the list afterwards.
     * An empty fileList gives a zero latch and returns at once.
     */
    List<String> scanFiles(List<File> fileList, int scanDepth) {
        // filled by several scan tasks at once
        List<String> res = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch latch = new CountDownLatch(fileList.size());
        final int timeout = 4000;
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            EXECUTOR.execute(new DirectoryScanTask(file, res, latch, scanDepth));
        }
        try {
            latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the partial list is returned.
            e.printStackTrace();
        }
        return res;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * load calls onStart on each request; the other methods are invoked by the scan and dispatch
     * code.
     */
    public interface ScanCallback {
        void onStart();

        void onError(String e);

        void onFoldersLoaded(List<VideoPhotoFolderBean> folders);

        void onFinish();
    }
}
