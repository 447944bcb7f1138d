/*
 * Singleton that builds the app's list of media folders from the file system and MediaStore and
 * publishes it through a LoadListener. load() stores the listener, then either re-publishes cached
 * data or queues a ScanTask on the shared pool. ScanTask and FolderLoadTask report back through
 * onFolderScanned. When the last folder arrives, it merges the results, rebuilds folders and
 * starts two RxJava pipelines: one filters and publishes on the main thread, the other fills in
 * durations and signals completion. Most fields are package-visible because those helper classes
 * read and write them directly.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import android.annotation.SuppressLint;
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
import com.prirorix.imoviemaker.utils.Log2;
import com.prirorix.imoviemaker.utils.MediaFileUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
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

/**
 * This class manages media folders scan task.
 *
 */

public class PortfolioListManager {

    /**
     * 单例对象
     */
    private volatile static PortfolioListManager instance;

    /**
     * 线程池
     */
    static final ThreadPoolExecutor executor;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is cpuCount + 4 clamped to the range 2 to 8, so it is never below 5; for example,
     * 1 cpu gives 5 and 4 or more cpus give 8.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount + 4, 8));
    /**
     * For example, 4 cpus give max(8, 10) = 10. A ThreadPoolExecutor adds threads beyond its core
     * size only when the queue refuses a task, and an unbounded LinkedBlockingQueue does not
     * refuse, so the core size is the working limit.
     */
    private static final int maxPoolSize = Math.max(corePoolSize, cpuCount * 2 + 2);
    private static final ThreadFactory threadFactory = new VideoListThreadFactory();
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * 扫描文件夹列表
     */
    List<File> storagePaths;
    /**
     * 每隔20秒读取一次，减轻读取压力
     */
    private final int cacheValidMillis = 1000 * 20;

    static {
        // allowCoreThreadTimeOut lets even core threads exit after 300 ms idle, so the pool
        // shrinks to zero between scans. load() uses getActiveCount() to detect a running scan.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 300,
                TimeUnit.MILLISECONDS,
                workQueue,
                threadFactory);
        executor.allowCoreThreadTimeOut(true);
    }


    /**
     * 所有视频图片文件
     */
    List<ThumbnailBean> thumbnails = new ArrayList<>();
    /**
     * 当前的文件数量
     */
    int fileCount;
    /**
     * 文件夹列表
     */
    List<VideoPhotoFolderBean> folders = new ArrayList<>();
    /**
     * Maps a parent directory path to its folder while buildFolders groups thumbnails; it is
     * emptied again at the end of each build.
     */
    private HashMap<String, VideoPhotoFolderBean> folderMap = new HashMap<>();

    /**
     * 已完成扫描的文件夹数量
     */
    int finishedFolderCount;
    /**
     * 排除的文件夹( 即我们APP的文件夹 )
     */
    private String excludePattern;

    /**
     * 监听器
     */
    LoadListener listener;

    /**
     * Guards the listener assignment in load() and the onFinished call in LoadCompleteConsumer.
     */
    final Object listenerLock = new Object();

    /***
     * 上一次更新UI的时间，单位毫秒
     */
    long lastPublishTime;
    /***
     * 上一次发送完成数据的时间，单位毫秒
     */
    long lastFinishTime;


    private long scanStartTime;

    long lastStatisticsTime = 0;


    private int lastCheckedIndex = -1;


    //记录当前的有效数据数量
    int recordCount = 0;


    /**
     * 构造函数
     */
    private PortfolioListManager() {
        // Restores the time StatisticsFunction last saved. The value is 0 when nothing was stored,
        // which makes the next duration pass save a new time.
        lastStatisticsTime = AppHolder.getInstance().getPreferences().getLong("KEY_VIDEO_LIST_LAST_STATISTICS_TIME", 0L);

        initPaths();
    }

    /**
     * 初始化扫描文件目录
     */
    private void initPaths() {
        storagePaths = new ArrayList<>();

        // The app's SVideoEditor directory is the only scan root. The exclude pattern ends in %,
        // making it a SQL LIKE prefix, so the "not like" clauses in the MediaStore queries drop
        // every file whose path starts with the SVideoEditor directory on external storage.
        storagePaths.add(new File(String.format("%sSVideoEditor", PathUtils.APP_ROOT_PATH)));

        // 排除的目录，在加载图片的时候，增加一个相当于文件过滤器的功能。
        excludePattern = Environment.getExternalStorageDirectory() +
                File.separator + "SVideoEditor%";
    }

    /**
     * Returns true as soon as any storage root exists; when none exists, load() re-publishes
     * without scanning.
     */
    private boolean hasExistingFolder() {
        boolean exists = false;
        for (int i = 0; i < storagePaths.size(); i++) {
            if (storagePaths.get(i).exists()) {
                exists = true;
                break;
            }
        }
        return exists;
    }


    /**
     * Emits the current folders list once, prunes it on an io thread with FilterFolderFunction,
     * and delivers it on the main thread with ListLoadConsumer. The returned Disposable is not
     * kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    final void filterAndPublish() {
        Flowable.just(folders).subscribeOn(Schedulers.io())
                .map(new FilterFolderFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListLoadConsumer(this));

    }

    /**
     * Same pipeline shape, but StatisticsFunction fills in missing durations and
     * LoadCompleteConsumer fires onFinished. Both pipelines subscribe on the io scheduler
     * independently, so the order in which onLoaded and onFinished reach the main thread is not
     * fixed.
     */
    @SuppressLint("CheckResult")
    private void refreshDurations() {
        Flowable
                .just(folders)
                .subscribeOn(Schedulers.io())
                .map(new StatisticsFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadCompleteConsumer(this));

    }


    /**
     * Queries MediaStore for video/mp4 rows with a positive duration outside the app directory,
     * newest first. It keeps only rows whose file exists, is a readable regular file, passes
     * MediaFileUtils.isMp4File and is not empty.
     */
    final ArrayList<ThumbnailBean> queryVideos() {
        ArrayList<ThumbnailBean> newVideoInfo = new ArrayList<>();
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED,
        };
        Cursor query = VideoApplication.getInstance().getContentResolver().query(
                externalContentUri,
                columns,
                "mime_type=? and _data not like ? and duration > 0",
                new String[]{"video/mp4", excludePattern},
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        if (query != null) {
            while (query.moveToNext()) {
                String path = query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);

                if (file.exists() && file.isFile() && file.canRead()) {
                    if (!MediaFileUtils.isMp4File(file)) {
                        continue;
                    }
                } else {
                    continue;
                }
                if (file.length() == 0) {
                    continue;
                }
                ThumbnailBean fb0 = new ThumbnailBean();
                fb0.setPath(file.getAbsolutePath());
                fb0.setUri(Uri.fromFile(file));
                // Type 4 marks a video; buildFolders uses it to split videos from photos.
                fb0.setType(4);
                // Unlike queryImages, the date comes from the file's own lastModified in
                // milliseconds, not from the MediaStore column.
                fb0.setDate(file.lastModified());
                int duration = query.getInt(query.getColumnIndex(MediaStore.Video.Media.DURATION));
                fb0.setDuration(duration);

                // What counts as a duplicate here depends on ThumbnailBean's equals.
                if (!newVideoInfo.contains(fb0)) {
                    newVideoInfo.add(fb0);
                }
            }
            query.close();
        }
        return newVideoInfo;
    }


    /**
     * get singleton instance.
     *
     * @return PortfolioListManager instance.
     */
    public static PortfolioListManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second null check stops two threads from both constructing one.
        if (instance == null) {
            synchronized (PortfolioListManager.class) {
                if (instance == null) {
                    instance = new PortfolioListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载媒体文件数据
     *
     * @param listener      监听器
     * @param forceRefresh  是否强制刷新
     */
    public void load(LoadListener listener, boolean forceRefresh) {
        // Each call replaces the listener. A scan already running delivers onLoaded and onFinished
        // through manager.listener, so only the latest caller receives them.
        synchronized (listenerLock) {
            this.listener = listener;
        }

        if (this.listener != null) {
            // onStart fires before any early return, so the caller sees it even when nothing new
            // is queued.
            this.listener.onStart();
        }
        // 如果线程池中有正在执行的任务，那么直接返回
        if (PortfolioListManager.executor.getActiveCount() != 0) {
            // A busy pool means a scan is in progress. Its results will reach the new listener
            // through the field, so no second scan is queued.
            return;
        }
        // 判断是否存在文件夹
        if (hasExistingFolder()) {
            scanStartTime = System.currentTimeMillis();
            // 重置已完成的文件夹数量
            finishedFolderCount = 0;
            // 如果时间没有过期，则直接返回
            if (cacheValidMillis > System.currentTimeMillis() - lastPublishTime && !forceRefresh) {
                if (!thumbnails.isEmpty()){
                    filterAndPublish();
                    return;
                }
            }
            //本地缓存时间过期，那么重新获取。
            PortfolioListManager.executor.execute(new ScanTask(this, listener));
        } else {
            // No storage root exists, so the current folder list is re-published without scanning.
            filterAndPublish();
        }
    }

    /**
     * 获得所有的图片
     *
     * @param excludeApp 是否排除APP的文件夹
     * @return 图片列表
     */
    public ArrayList<ThumbnailBean> queryImages(boolean excludeApp) {
        // Returns jpg, jpeg and png images of at least 1024 bytes from MediaStore, newest first,
        // skipping rows whose file no longer exists. excludeApp adds the same LIKE filter that
        // queryVideos uses.
        ArrayList<ThumbnailBean> fbs = new ArrayList<>();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE
        };

        Cursor query;

        if (excludeApp) {
            query = VideoApplication.getInstance().getContentResolver().query(externalContentUri, columns,
                    "(mime_type=? or mime_type=? or mime_type=? ) and _size>= 1024 and _data not like ?",
                    new String[]{"image/jpg", "image/jpeg", "image/png"
                            , excludePattern}, MediaStore.Images.Media.DATE_MODIFIED
                            + " desc");
        } else {
            query = VideoApplication.getInstance().getContentResolver().query(externalContentUri, columns,
                    "(mime_type=? or mime_type=? or mime_type=? ) and _size>= 1024",
                    new String[]{"image/jpg", "image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        }

        if (query != null) {

            while (query.moveToNext()) {
                String path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                ThumbnailBean fb0 = new ThumbnailBean();
                fb0.setPath(path);
                fb0.setUri(Uri.fromFile(file));
                // Type 0 marks a photo for buildFolders.
                fb0.setType(0);
                // DATE_MODIFIED is stored in seconds, so multiplying by 1000 gives milliseconds to
                // match the video dates; for example, 1,500 becomes 1,500,000.
                long dateTaken = query.getLong(query.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                fb0.setDate(dateTaken);
                fbs.add(fb0);
            }
            query.close();
        }

        return fbs;
    }

    /**
     * Called once per FolderLoadTask from pool threads. It is synchronized so one thread at a time
     * updates the count and thumbnails. folderCount is the total number of folder tasks, so only
     * the last call (for example, the 7th of 7) merges, rebuilds and publishes.
     */
    final synchronized void onFolderScanned(VideoPhotoFolderBean folder, int folderCount, List<ThumbnailBean> newVideoInfo, List<ThumbnailBean> newImageInfo) {
        if (folder != null && folder.getVideos().size() > 0) {
            thumbnails.addAll(folder.getVideos());
        }
        this.finishedFolderCount += 1;
        Log2.Logger.e("PortfolioListManager", "finish count = " + finishedFolderCount + ", folder size = " + folderCount);
        if (finishedFolderCount == folderCount) {
            // Appends to newVideoInfo (the MediaStore result that ScanTask shares with every task)
            // each scanned video whose path it lacks, then adopts that list as thumbnails.
            mergeUnique(thumbnails, newVideoInfo);//如果存在，则不加入到列表
            thumbnails = newVideoInfo;
            // Sorting a copy leaves thumbnails in merge order; the order comes from
            // ThumbnailBean's compareTo.
            ArrayList<ThumbnailBean> ll = new ArrayList<>();
            ll.addAll(thumbnails);
            Collections.sort(ll);
            Log2.Logger.d("PortfolioListManager", "finish Collections.sort(mAllVideoPhotoList) size=" + ll.size());
            buildFolders(ll);
            // Both pipelines start only after buildFolders has refilled folders, so each one reads
            // the rebuilt list.
            refreshDurations();
            filterAndPublish();
        }
    }

    /**
     * Appends each non-null item of resource whose path is not already in to. It compares paths
     * with equals and never matches entries with empty paths. Items appended earlier in the same
     * call are checked too, so repeated paths within resource are added once. The nested scan
     * costs up to n times m checks; for example, 100 items against 500 is up to 50,000. It mutates
     * and returns to.
     */
    private List<ThumbnailBean> mergeUnique(List<ThumbnailBean> resource, List<ThumbnailBean> to) {
        for (ThumbnailBean bm : resource) {
            if (bm == null) {
                continue;
            }
            boolean exists = false;
            for (int i = 0; i < to.size(); i++) {
                ThumbnailBean fm = to.get(i);
                if (fm != null) {
                    if (!TextUtils.isEmpty(fm.getPath()) && fm.getPath().equals(bm.getPath())) {
                        exists = true;
                        break;
                    }
                }
            }

            if (exists == false) {
                to.add(bm);
            }
        }
        return to;
    }

    /**
     * Rebuilds folders from the sorted items: one folder per parent directory, named after that
     * directory and sorted by NAME_COMPARATOR. A default folder, titled from video_list_title and
     * with a null path, goes at index 0 and holds every item; FilterFolderFunction depends on that
     * position.
     */
    private void buildFolders(List<ThumbnailBean> mAllVideoPhotoList) {

        // Drops the previous folders before rebuilding them.
        folders.clear();
        if (folderMap == null) {
            folderMap = new HashMap<>();
        }
        folderMap.clear();


        VideoPhotoFolderBean defaultFolder = new VideoPhotoFolderBean(VideoApplication.getInstance().getString(R.string.video_list_title), null);
        defaultFolder.getThumbnails().addAll(mAllVideoPhotoList);

        for (ThumbnailBean selectedPhoto : mAllVideoPhotoList) {
            if (selectedPhoto == null) {
                return;
            }
            File file = new File(selectedPhoto.getPath());
            String folderPath = file.getParentFile().getAbsolutePath();
            if (!TextUtils.isEmpty(folderPath)) {
                // Type 4 goes to videos and any other type to photos; each item lands in both the
                // default folder and its directory's folder.
                if (selectedPhoto.getType() == 4) {
                    defaultFolder.getVideos().add(selectedPhoto);
                } else {
                    defaultFolder.getPhotos().add(selectedPhoto);
                }
                // The first item from a directory creates that directory's folder; later items
                // find it in the map and append to it.
                VideoPhotoFolderBean folder = folderMap.get(folderPath);
                if (folder != null) {
                    if (selectedPhoto.getType() == 4) {
                        folder.getVideos().add(selectedPhoto);
                    } else {
                        folder.getPhotos().add(selectedPhoto);
                    }
                    folder.getThumbnails().add(selectedPhoto);
                } else {
                    folder = new VideoPhotoFolderBean(file.getParentFile().getName(), folderPath);
                    if (selectedPhoto.getType() == 4) {
                        folder.getVideos().add(selectedPhoto);
                    } else {
                        folder.getPhotos().add(selectedPhoto);
                    }
                    folder.getThumbnails().add(selectedPhoto);
                    folders.add(folder);
                    folderMap.put(folderPath, folder);
                }
            }
        }

        // The sort runs before the default folder is inserted, so the default folder stays first
        // regardless of its name.
        Collections.sort(folders, VideoPhotoFolderBean.NAME_COMPARATOR);
        folders.add(0, defaultFolder);
        folderMap.clear();
    }


    /**
     * Queues one FolderScanTask per root on the shared pool and waits up to 4000 ms for their
     * latch. After a timeout or an interrupt, it returns whatever paths have been added so far.
     * The caller, ScanTask, occupies a pool thread while it waits, so the scan tasks run on other
     * threads; the core size is at least 5.
     */
    List<String> collectFilePaths(final List<File> roots, int depth) {

        List<String> paths = new ArrayList<>();
        CountDownLatch countDownLatch = new CountDownLatch(roots.size());

        for (int i = 0; i < roots.size(); i++) {
            executor.execute(new FolderScanTask(roots.get(i), paths, countDownLatch, depth));
        }

        try {
            countDownLatch.await(4000,
                    TimeUnit.MILLISECONDS
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return paths;
    }


    /**
     * Callbacks of a load: onStart at the start of load(), onLoaded with the folder list,
     * onFinished after durations are filled in, and onError with the exception text when a scan
     * fails.
     */
    public interface LoadListener {
        void onFinished();

        void onLoaded(List<VideoPhotoFolderBean> data);

        void onError(String errorString);

        void onStart();
    }


    /**
     * Lists directories below one root breadth-first, depth levels deep. It counts the latch down
     * in finally, so a failure does not make collectFilePaths wait for the full timeout.
     */
    static class FolderScanTask implements Runnable {

        final List<String> paths;
        final CountDownLatch latch;

        final File folder;

        final int depth;

        public FolderScanTask(File folder, List<String> paths, CountDownLatch latch, int depth) {
            this.paths = paths;
            this.latch = latch;
            this.folder = folder;
            this.depth = depth;
        }

        @Override
        public void run() {
            try {
                if (folder.exists()) {
                    String ff = folder.getAbsolutePath();
                    List<String> newly = FileUtils.listSubDirectories(ff, true);
                    List<String> emptyTmp0 = new ArrayList<>();
                    List<String> emptyTmp1 = new ArrayList<>();
                    // emptyTmp0 holds the current level, starting with the root's direct
                    // subdirectories; the root itself is added to the result as well.
                    emptyTmp0.addAll(newly);
                    newly.add(ff);
                    // Each of the depth - 1 passes lists the children of the previous level. For
                    // example, depth 3 yields the root plus levels 1, 2 and 3 below it.
                    for (int i = 0; i < depth - 1; i++) {
                        emptyTmp1.clear();
                        for (String s : emptyTmp0) {
                            emptyTmp1.addAll(FileUtils.listSubDirectories(s, true));
                        }
                        newly.addAll(emptyTmp1);
                        emptyTmp0.clear();
                        emptyTmp0.addAll(emptyTmp1);
                    }
                    // Only a root scanned without an exception adds anything; an exception
                    // anywhere drops all of that root's paths.
                    paths.addAll(newly);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
        }
    }
}
