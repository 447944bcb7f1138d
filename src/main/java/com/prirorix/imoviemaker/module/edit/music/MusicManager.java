/*
 * Singleton holding the music picker's data: the category list with a fixed local category,
 * selection flags on categories and items, a queue of pending downloads and the on-disk music
 * directory. Categories come from a network fetch when forced or expired, from the in-memory list,
 * from a cached list file read on a worker thread, or are built from bundled resources whose audio
 * is first copied into the music directory on a background thread. Preparing a track queues it
 * while offline, otherwise downloads its mp3, or fetches its lyric zip when the mp3 already
 * exists. Selection changes are broadcast as EventBusHelper events.
 */
package com.prirorix.imoviemaker.module.edit.music;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicCategoryHolder;
import com.prirorix.imoviemaker.module.edit.music.event.MusicEmptyEvent;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.log.Logger;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MusicManager {

    public static final String[] SUPPORTED_MIME_TYPES =
            new String[]{
                    "audio/mpeg",
                    "audio/x-ms-wma",
                    "audio/mp4a-latm",
                    "audio/x-wav"
            };

    /**
     * volatile ensures a fully built manager is seen by threads taking the unlocked check in
     * getInstance.
     */
    private static volatile MusicManager instance;
    // 应用上下文对象
    Context context = VideoApplication.getContext();
    // 是否离线模式
    boolean offlineMode;
    // 是否强制刷新
    boolean forceRefresh;
    // 条目分类列表，第一个是本地
    List<MusicCategoryBean> categories = new ArrayList<>();
    // 本地分类
    MusicCategoryBean localCategory;
    // 当前选中的分类ID
    String selectedCategoryId;
    // 本地音频列表
    private List<AudioBean> localAudios = new ArrayList<>();
    // 标识分类列表是否已经加载过
    private boolean listLoaded;
    // 下载队列
    LinkedBlockingQueue<PendingDownload> downloadQueue = new LinkedBlockingQueue<>();
    // 保存音乐的文件夹目录
    private String musicDir;

    /**
     * Runs once through getInstance and creates the music directory when missing, so later copies
     * and downloads have a target.
     */
    private MusicManager() {
        initLocalCategory();
        // 初始化下载目录
        musicDir = PathUtils.getMusicDir();
        File file = new File(musicDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static MusicManager getInstance() {
        if (null == instance) {
            synchronized (MusicManager.class) {
                if (null == instance) {
                    // Checked again under the lock so two racing threads still create only one
                    // manager.
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化本地目录
     */
    private void initLocalCategory() {
        localCategory = new MusicCategoryBean();
        // The id 000 keeps the local category apart from the generated ids 0, 1, 2 and so on.
        localCategory.setCategoryId("000");
        localCategory.setCategoryName(VideoApplication.getAppContext().getString(R.string.local_music_title));
        localCategory.setPreLoadFinish(true);
    }

    /**
     * 获取不带后缀名的文件名
     *
     * @param path
     * @return
     */
    public String getNameWithoutExtension(String path) {
        // Null or empty paths give an empty string. For example /a/b/song.v2.mp3 gives song.v2, a
        // name with no dot is returned whole, and a name such as .mp3 gives an empty string.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            // 没有后缀名
            return fileName;
        }
        return fileName.substring(0, dotIndex);
    }

    /**
     * @return 获取当前选中的分类
     */
    public MusicCategoryBean getSelectedCategory() {
        // Returns the first selected category in list order, or null when none is selected.
        for (MusicCategoryBean category : categories) {
            if (category.isSelected()) {
                return category;
            }
        }
        return null;
    }

    /**
     * @return 获取本地列表
     */
    public MusicCategoryBean getLocalCategory() {
        return localCategory;
    }

    /**
     * @return 是否离线模式
     */
    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * @return 分类列表是否已经处于加载和初始化状态
     */
    public boolean isListLoaded() {
        return listLoaded;
    }

    /**
     * @return 是否强制刷新
     */
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * 把内置raw音频复制到sd卡中
     */
    public void saveRawMusicToSdCard() {
        File[] files = FileUtils.listFiles(musicDir);
        int savedCount = countRawMusicFiles();
        // The bundled library is exactly 40 tracks; when all of them are present they were copied
        // already and nothing is redone.
        if (files != null && savedCount == 40) {
            // 存在，不处理
            return;
        }
        // A partial set (1 to 39 files) is deleted by its 40 expected names, so every track is
        // copied again from scratch.
        if (files != null && savedCount != 0) {
            // 如果存在但数量不是40首
            for (int index = 0; index < 40; index++) {
                getRawMusicFile(index).delete();
            }
        }
        Logger.d("MusicManager", "saveRawMusicToSdCard");
        // The copy runs on a new thread, so this method returns before the files exist.
        new Thread(() -> {
            // Eight groups of five cover indexes 0 to 39; for example i = 2, j = 3 gives index 13
            // and the file named with that track's string plus _13.mp3.
            for (int i = 0; i < 40 / 5; i++) {
                for (int j = 0; j < 5; j++) {
                    int index = i * 5 + j;
                    // 2131558680 为首个内置音乐名称的字符串资源ID
                    String raName = context.getString(2131558680 + index);
                    File mp3File = new File(musicDir, raName + "_" + index + ".mp3");
                    // Recreated on every file in case the directory was removed.
                    FileUtils.createDirectory(musicDir);
                    // 2131492864 为首个内置音乐的raw资源ID
                    FileUtils.copyRawResource(index + 2131492864, mp3File);
                }
            }
        }).start();
    }

    /**
     * Builds the same name the copy thread writes, so the count and the delete loop match the
     * copied files.
     */
    private File getRawMusicFile(int index) {
        String raName = context.getString(2131558680 + index);
        return new File(musicDir, raName + "_" + index + ".mp3");
    }

    private int countRawMusicFiles() {
        int count = 0;
        for (int index = 0; index < 40; index++) {
            if (getRawMusicFile(index).exists()) {
                count++;
            }
        }
        return count;
    }


    /**
     * 清除所有选中的条目
     */
    public void clearSelection() {
        // Clears every selected category and item without posting any event; categories without an
        // item list are skipped.
        for (MusicCategoryBean category : categories) {
            if (category.isSelected()) {
                category.setSelected(false);
            }
            if (category.getMusicItems() != null) {
                for (MusicItemBean item : category.getMusicItems()) {
                    if (item.isSelected()) {
                        item.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * @return 是否音乐分类全部有选中的
     */
    public boolean isAllCategoriesChecked() {
        // An empty list counts as all checked.
        for (MusicCategoryBean category : categories) {
            if (!category.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取分类下条目列表
     *
     * @param categoryId
     * @return
     */
    public List<MusicItemBean> getCategoryItems(String categoryId) {
        // categoryId must not be null; an unknown id yields a new empty list rather than null.
        for (MusicCategoryBean category : categories) {
            if (categoryId.equals(category.getCategoryId())) {
                return category.getMusicItems();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 下载条目的压缩包
     *
     * @param musicItem
     * @param ratioSelected
     */
    final void downloadItem(MusicItemBean musicItem, int ratioSelected) {
        // Fetches the item's lyric archive, not its mp3; MusicDownloadListener receives the
        // outcome with the ratio passed through.
        DownloadManager.getInstance().downloadZip(
                musicItem.getLyricUrl(),
                PathUtils.getZipDir(),
                musicItem.getLyricPath(),
                true,
                new MusicDownloadListener(MusicManager.this, musicItem, ratioSelected)
        );
    }

    /**
     * 通过分类ID获取分类
     *
     * @param categoryId
     * @return
     */
    public MusicCategoryBean getCategoryById(String categoryId) {
        for (MusicCategoryBean category : categories) {
            if (category.getCategoryId().equals(categoryId)) {
                return category;
            }
        }
        return null;
    }

    /**
     * 获取条目对应的分类
     *
     * @param itemId
     * @return
     */
    public MusicCategoryBean getCategoryByItemId(String itemId) {
        // The first match in list order wins; null entries are skipped, but each non-null category
        // must have an item list.
        for (MusicCategoryBean category : categories) {
            if (category == null) {
                continue;
            }
            for (MusicItemBean item : category.getMusicItems()) {
                if (item.getMusicId().equals(itemId)) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * 加载列表（使用入口）
     *
     * @param fileSave
     */
    public void loadCategories(boolean fileSave) {
        loadCategories(fileSave, null);
    }

    /**
     * 下载队列的下一个
     */
    public void processNextDownload() {
        // Takes at most one entry per call and resets the ratio to 0; if still offline,
        // prepareMusic puts the item back at the tail of the queue.
        if (!downloadQueue.isEmpty()) {
            PendingDownload pendingDownload = downloadQueue.poll();
            if (pendingDownload == null) {
                return;
            }
            prepareMusic(pendingDownload.item, 0);
        }
    }

    /**
     * 加载条目分类列表
     *
     * @param fileSave 为true且有网络时直接请求网络
     * @param callback
     */
    public void loadCategories(boolean fileSave, LoadCallback callback) {
        // 返回的回调
        MusicCategoryLoadCallback loadCallback = new MusicCategoryLoadCallback(MusicManager.this, callback);
        // 如果强制请求网络且有网络则走网络请求
        if (fileSave && NetworkUtils.isNetworkAvailable(context)) {
            // Order of choice: forced and online, then expired cache and online, both fetch
            // remotely; otherwise a loaded in-memory list goes straight to the caller; then the
            // cache file; and last a network request made without a network check.
            loadRemoteCategories(loadCallback);
            return;
        }
        // 在线缓存已超期且有网络
        if (isOnlineCacheExpired() && NetworkUtils.isNetworkAvailable(context)) {
            loadRemoteCategories(loadCallback);
            return;
        }
        // 说明加载完数据了
        if (!categories.isEmpty()) {
            // 直接返回数据
            if (callback != null) {
                // This path skips MusicCategoryLoadCallback and reports fromNet false; with a null
                // callback it does nothing.
                callback.onSuccess(false, categories);
            }
            return;
        }
        // 获取本地缓存文件并尝试加载
        String moduleListPath = musicDir + "music_category_list.txt";
        // A missing or empty cache file falls through to a network request.
        if (FileUtils.isNonEmptyFile(moduleListPath)) {
            loadCategoriesFromFile(moduleListPath, loadCallback);
        } else {
            // 无缓存则发起请求
            loadRemoteCategories(loadCallback);
        }
    }

    /**
     * 设置分类列表是否已经处于加载和初始化状态
     *
     * @param value false说明未曾加载过，true说明加载过
     */
    public void setListLoaded(boolean value) {
        listLoaded = value;
    }

    /**
     * 重置数据
     */
    public void reset() {
        // localCategory, the offline and force-refresh flags and the download queue are kept.
        categories.clear();
        localAudios.clear();
        selectedCategoryId = null;
        listLoaded = false;
    }

    /**
     * 是否在线请求缓存超期了
     *
     * @return
     */
    public boolean isOnlineCacheExpired() {
        // With no stored time the default is now, so a missing value never counts as expired. The
        // limit 8 * 60 * 60 * 1000 is 28,800,000 ms, eight hours; a list updated nine hours ago is
        // expired.
        long lastUpdateTime = AppHolder.getInstance().getPrefs().getLong("key_online_music_list_last_update_time", System.currentTimeMillis());
        return (System.currentTimeMillis() - lastUpdateTime) > 8 * 60 * 60 * 1000;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * 入队下载
     *
     * @param musicItemBean
     */
    public void enqueueDownload(MusicItemBean musicItemBean) {
        PendingDownload pendingDownload = new PendingDownload(musicItemBean);
        // offer on this unbounded queue never blocks, and the same item can be queued more than
        // once.
        downloadQueue.offer(pendingDownload);
    }

    /**
     * 加载远端列表
     *
     * @param listener
     */
    private void loadRemoteCategories(ModuleLoader.ModuleLoadListener listener) {
        // 文件名
        String fileName = "music_category_list.txt";
        // 保存在音乐目录
        String targetFile = musicDir;
        ModuleLoader.getInstance().load(VideoHttpModuleResBean.class, VideoHttpResourceBean.class, ServerAddress.url("music/list?%s"), targetFile, fileName, listener);
    }

    /**
     * 加载文件的资源分类列表
     *
     * @param filePath 文件路径
     */
    private void loadCategoriesFromFile(String filePath, ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> callback) {
        // LocalMusicLoadRunnable reads the file on a worker thread, so results arrive later
        // through the callback.
        TaskRunner.postToWorker(new LocalMusicLoadRunnable(MusicManager.this, filePath, callback));
    }

    /**
     * 创建本地分类列表
     *
     * @return
     */
    public List<MusicCategoryBean> createLocalCategories(int count) {
        // 内置音乐复制到音乐目录后才能播放
        saveRawMusicToSdCard();
        List<MusicCategoryBean> cetegoryList = new ArrayList<>();
        // The local category comes first, then count generated ones; count = 8 gives 9 entries
        // with ids 000 and 0 to 7.
        cetegoryList.add(localCategory);
        for (int i = 0; i < count; i++) {
            MusicCategoryBean categoryBean = new MusicCategoryBean();
            categoryBean.setCategoryId(String.valueOf(i));
            // 分类封面和名称的资源ID连续排列
            categoryBean.setIcon(2131231356 + i);
            categoryBean.setCategoryName(context.getString(2131558671 + i));
            categoryBean.setPreLoadFinish(true);
            List<MusicItemBean> items = new ArrayList<>();
            // 每个分类5首
            for (int j = 0; j < 5; j++) {
                // Item ids run on across categories, so category 1 holds ids 5 to 9, the same
                // indexes the raw copy uses.
                int index = (i * 5) + j;
                MusicItemBean item = new MusicItemBean();
                item.setCategoryTypeId(categoryBean.getCategoryId());
                item.setMusicId("" + index);
                // 条目封面和名称的资源ID连续排列
                item.setIcon(2131231364 + index);
                item.setMusicName(context.getString(2131558680 + index));
                // Marked fully downloaded, so once the copied file exists prepareMusic skips the
                // mp3 download.
                item.setDownloadMusicProgress(100);
                item.setHasDownload(true);
                // 播放地址为saveRawMusicToSdCard复制出的文件
                item.setLocalPath(musicDir + item.getLocalFileName());
                items.add(item);
            }
            categoryBean.setMusicItems(items);
            cetegoryList.add(categoryBean);
        }
        // Replaces the shared list in place, so anyone holding the list sees the new content.
        categories.clear();
        categories.addAll(cetegoryList);
        return cetegoryList;
    }

    /**
     * 准备音乐文件
     *
     * @param item
     * @param ratioSelected
     */
    public void prepareMusic(MusicItemBean item, int ratioSelected) {
        // Offline items wait in the queue for processNextDownload instead of downloading.
        if (offlineMode) {
            // 离线时入队等待下载
            item.setDownloading(false);
            enqueueDownload(item);
            return;
        }
        // 获取文件名
        String fileName = buildLocalFileName(item);
        // 网络非离线
        if (FileUtils.fileExists(musicDir + fileName) && item.isHasDownload()) {
            // 进度设为100
            item.setDownloadMusicProgress(100);
            // With the mp3 already present only the lyric archive is fetched.
            downloadItem(item, ratioSelected);
        } else {
            //  改变下载状态并开始下载
            MusicDownloadCallback downloadCallback = new MusicDownloadCallback(MusicManager.this, item, ratioSelected);
            DownloadManager.getInstance().downloadMp3(item.getMusicUrl(), musicDir, fileName, downloadCallback);
        }
    }

    /**
     * @param category
     * @return 获取被选中的条目
     */
    public MusicItemBean getSelectedItem(MusicCategoryBean category) {
        // The category must have an item list; returns the first selected item or null.
        for (MusicItemBean item : category.getMusicItems()) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 寻找对应条目
     *
     * @param categoryId
     * @param itemId
     * @return
     */
    public MusicItemBean findItem(String categoryId, String itemId) {
        for (MusicItemBean musicItemBean : getCategoryItems(categoryId)) {
            if (musicItemBean.getMusicId().equals(itemId)) {
                return musicItemBean;
            }
        }
        return null;
    }

    /**
     * 外部通过itemId选取
     *
     * @param itemId
     */
    public void selectItemById(String itemId) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        MusicCategoryBean category = getCategoryByItemId(itemId);
        if (category != null) {
            // 取消全部分类的选中
            for (MusicCategoryBean musicCategoryBean : categories) {
                if (musicCategoryBean != null) {
                    musicCategoryBean.setSelected(false);
                }
            }
            category.setSelected(true);
            // Within the owner, exactly the items whose id matches end up selected.
            for (MusicItemBean item : category.getMusicItems()) {
                if (item.getMusicId().equals(itemId)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            // 发送选择完成通知
            EventBusHelper.post(new MusicCategoryHolder(category));
        }
    }

    /**
     * 清空选中
     */
    public void clearCategorySelection() {
        // Only the first selected category is cleared and one MusicEmptyEvent is posted; with none
        // selected, nothing is posted.
        for (MusicCategoryBean categoryBean : categories) {
            if (categoryBean.isSelected()) {
                // 取消分类及其条目的选中
                categoryBean.setSelected(false);
                for (MusicItemBean item : categoryBean.getMusicItems()) {
                    item.setSelected(false);
                }
                // 发送取消的通知
                EventBusHelper.post(new MusicEmptyEvent());
                break;
            }
        }
    }

    /**
     * 保存的文件名
     *
     * @param item
     * @return
     */
    public String buildLocalFileName(MusicItemBean item) {
        // checkHasDownload looks for this name
        return item.getLocalFileName();
    }

    /**
     * 待下载条目
     */
    class PendingDownload {
        public MusicItemBean item;

        public PendingDownload(MusicItemBean item) {
            this.item = item;
        }
    }

    /**
     * 数据加载回调
     */
    public interface LoadCallback {
        /**
         * 加载成功
         *
         * @param fromNet
         * @param categories
         */
        void onSuccess(boolean fromNet, List<MusicCategoryBean> categories);

        /**
         * 加载失败
         */
        void onFailure();
    }

}
