/*
 * A single shared repository for sticker materials. It loads the list from memory, a cached text
 * file or the server, and builds an ordered visible list from a stored "#"-joined id config. From
 * the first three visible entries it builds up to three banners, downloading banner images that
 * are not on disk. It also sets up the built-in "6036" sticker from local files and keeps seen and
 * clicked ids as "#"-joined strings in the app store. Call setStickers, then
 * restoreVisibleStickers, before refreshBanners, saveEverStickerIds or hasNewStickers, because
 * those read visibleStickers.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.resstore.model.bean.LoadMaterialBannerBean;
import com.prirorix.imoviemaker.module.resstore.model.bean.StickerMaterialBean;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.utils.FileNameUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StickerRepository {

    /**
     * The root path and "6036" are joined with no separator in between, so the folder name is
     * added straight onto whatever getRootPath returns.
     */
    public static final String BANNER_PATH =
            PathUtils.getRootPath() + "6036" + File.separator + "banner.jpg";


    public static final String[] IMAGE_PATHS = {
            PathUtils.getRootPath() + "6036" + File.separator + "image_01.jpg",
            PathUtils.getRootPath() + "6036" + File.separator + "image_02.jpg",
            PathUtils.getRootPath() + "6036" + File.separator + "image_03.jpg"
    };

    /**
     * volatile lets the double-checked lock in getInstance hand other threads only a fully built
     * object.
     */
    private static volatile StickerRepository instance;
    private Context context;
    private StickerMaterialBean innerSticker;
    private String stickerDir;

    List<StickerMaterialBean> stickers = new ArrayList<>();
    /**
     * restoreVisibleStickers can make this the very same list object as stickers, so changes to
     * one then show in the other.
     */
    private List<StickerMaterialBean> visibleStickers = new ArrayList<>();
    private List<LoadMaterialBannerBean> banners = new ArrayList<>();

    /**
     * This class only ever sets it to true, and startStickerLoad returns early while it stays
     * true.
     */
    boolean loading;

    /**
     * The root folder is created up front so later file checks and downloads have a place to go;
     * the mkdirs result is not checked.
     */
    private StickerRepository() {
        context = VideoApplication.getContext();
        stickerDir = PathUtils.getRootPath();
        File dirFile = new File(stickerDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    public static StickerRepository getInstance() {
        if (instance == null) {
            synchronized (StickerRepository.class) {
                if (instance == null) {
                    instance = new StickerRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The loaded list is searched before the built-in sticker and the first matching id wins; null
     * means neither matched, and also covers the built-in sticker before createInnerSticker has
     * run.
     */
    public StickerMaterialBean findSticker(long stickerId) {
        for (StickerMaterialBean sticker : stickers) {
            if (sticker.getId() == stickerId) {
                return sticker;
            }
        }
        if (innerSticker != null && innerSticker.getId() == stickerId) {
            return innerSticker;
        }
        return null;
    }

    public void markClicked(long id) {
        String sticker = AppHolder.get().getStore().getString("new_clicked_sticker", "");
        // Membership is a substring test on the "#"-joined text, so with "123#" stored, id 12 also
        // counts as present and is not added.
        if (sticker.contains(String.valueOf(id))) return;
        sticker += id + "#";
        AppHolder.get().getStore().putString("new_clicked_sticker", sticker);
    }

    public void createInnerSticker() {
        innerSticker = new StickerMaterialBean();
        innerSticker.setId(Long.valueOf("6036"));
        innerSticker.setName("Emoji");
        // The cover and preview addresses are local file paths under the "6036" folder, not web
        // URLs.
        innerSticker.setCoverUrl(BANNER_PATH);
        innerSticker.setShowImgUrls(Arrays.asList(IMAGE_PATHS));
        innerSticker.setInnerSticker(true);
    }

    public List<StickerMaterialBean> getVisibleStickers() {
        return visibleStickers;
    }

    public List<LoadMaterialBannerBean> getBanners() {
        return banners;
    }

    // 初始化内置贴纸，目录已有文件时直接创建，否则在后台线程准备
    public void loadInnerSticker() {
        String baseFolder = PathUtils.getRootPath();
        File stickerFolder = new File(baseFolder, "6036");
        // If this check fails, the folder is made and StickerUnzipTask runs on its own named
        // thread. This method does not call createInnerSticker on that path, so innerSticker stays
        // null here.
        if (FileUtils.isNonEmptyFile(stickerFolder.getPath())) {
            createInnerSticker();
        } else {
            if (!stickerFolder.exists()) {
                stickerFolder.mkdirs();
            }
            new Thread(new StickerUnzipTask(this, stickerFolder), "initInnerSticker").start();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 生成前三个贴纸的banner，本地没有的banner图去下载
     */
    public void refreshBanners() {
        // Rebuilt from scratch each time, e.g. 5 visible stickers give 3 banners, 2 give 2 and an
        // empty list gives none.
        banners.clear();
        int loopSize = Math.min(visibleStickers.size(), 3);
        for (int i = 0; i < loopSize; i++) {
            StickerMaterialBean materialBean = visibleStickers.get(i);
            LoadMaterialBannerBean bannerBean = new LoadMaterialBannerBean();
            boolean needDownload = true;
            String cover = "";
            // The built-in sticker is matched by its id text and points at BANNER_PATH, already
            // marked finished, so it never triggers a download.
            if (String.valueOf(materialBean.getId()).equals("6036")) {
                bannerBean.setBannerName("banner.jpg");
                bannerBean.setBannerSavePath(PathUtils.getRootPath()  + materialBean.getIdString());
                bannerBean.setDownloadFinish(true);
                bannerBean.setBannerUrl(BANNER_PATH);
                banners.add(bannerBean);
            } else {
                if (!TextUtils.isEmpty(materialBean.getCoverUrl())) {
                    // With an empty cover URL, cover stays "" and the banner URL is empty, so the
                    // download guard below skips it.
                    cover = FileNameUtils.getFileName(materialBean.getCoverUrl());
                }
                bannerBean.setBannerUrl(materialBean.getCoverUrl());
                bannerBean.setBannerSavePath(PathUtils.getRootPath() + materialBean.getIdString());
                bannerBean.setBannerName(cover);
                // The path checked is root + id string + separator + cover name, e.g. id "77" and
                // cover "a.jpg" gives root + "77/a.jpg".
                if (isLocalFileExists(materialBean.getIdString() + File.separator + cover)) {
                    bannerBean.setDownloadFinish(true);
                    needDownload = false;
                } else {
                    bannerBean.setDownloadFinish(false);
                }
                banners.add(bannerBean);

                // A download starts only when there is a URL and no non-empty local file; the
                // callback sets the finished flag when it completes.
                if (!TextUtils.isEmpty(bannerBean.getBannerUrl()) && needDownload) {
                    DownloadManager.getInstance().download(bannerBean.getBannerUrl(),
                            bannerBean.getBannerSavePath(), bannerBean.getBannerName(), false,
                            new StickerDownloadCallback(this, bannerBean));
                }
            }

        }
    }

    /**
     * 记录列表中所有贴纸的id，
     * 不管本地有没有这个贴纸都直接记录
     */
    public void saveEverStickerIds() {
        String everIds = AppHolder.get().getStore().getString("ever_sticker_ids", "");
        StringBuilder builder = new StringBuilder(everIds);
        for (StickerMaterialBean bean : visibleStickers) {
            // The test reads the stored text, not the builder, so if an id appears twice in
            // visibleStickers it is appended twice. With "1#2#" stored and ids 2 and 3 visible,
            // the result is "1#2#3#".
            if (!everIds.contains(String.valueOf(bean.getId()))) {
                builder.append(bean.getId());
                builder.append("#");
            }
        }
        AppHolder.get().getStore().putString("ever_sticker_ids", builder.toString());
    }

    /**
     * 按配置的id顺序生成显示列表，配置中有找不到的id时显示全部贴纸
     */
    public void restoreVisibleStickers() {
        String cfg = AppHolder.get().getStore().getString("material_sticker_cfg", "");
        // An empty config or "{}" shows every sticker, and visibleStickers then refers to the same
        // list object as stickers.
        if (TextUtils.isEmpty(cfg) || "{}".equals(cfg)) {
            visibleStickers = stickers;
        } else {
            // Config "5#9" with stickers 9, 5, 7 gives [5, 9]. If any id, such as "8", has no
            // match, the partial list is dropped and all stickers are shown.
            String[] values = cfg.split("#");
            int length = values.length;

            List<StickerMaterialBean> newList = new ArrayList<>();
            int listSize = stickers.size();
            for (int i = 0; i < length; i++) {
                int index = 0;
                for (index = 0; index < listSize; index++) {
                    StickerMaterialBean stickerModuleBean = stickers.get(index);
                    if (String.valueOf(stickerModuleBean.getId()).equals(values[i])) {
                        newList.add(stickerModuleBean);
                        break;
                    }
                }
                // index only reaches listSize when the inner loop found no match for this id.
                if (index >= listSize) {
                    newList = stickers;
                    break;
                }
            }
            visibleStickers = newList;
        }
    }

    public void startStickerLoad(boolean forceUpdate) {
        if (loading) {
            return;
        }

        // The flag is set before loading starts, so repeated calls cannot start a second load
        // while this one is under way.
        loading = true;
        loadStickers(forceUpdate, new StickerListCallback(this));
    }

    public void clearCache() {
        stickers.clear();
        visibleStickers.clear();
        banners.clear();
    }

    public boolean isUpdateDue() {
        long lastTime = AppHolder.get().getStore()
                .getLong("sticker_material_list_last_update_time", System.currentTimeMillis());
        return System.currentTimeMillis() - lastTime > TimeUnit.HOURS.toMillis(8);
    }

    public void loadStickers(boolean forceUpdate,
                             ModuleLoader.ModuleLoadListener<StickerMaterialBean> listener) {
        // Sources in order: a forced update with network goes to the server; otherwise the
        // in-memory list is returned with false; then a due update with network; then the cached
        // file; and with no file, a server fetch even without network.
        if (forceUpdate && NetworkUtils.isNetworkAvailable(context)) {
            fetchRemoteStickers(listener);
        } else if (stickers.size() > 0) {
            if (listener != null) {
                listener.onSuccess(false, stickers);
            }
        } else if (isUpdateDue() && NetworkUtils.isNetworkAvailable(context)) {
            fetchRemoteStickers(listener);
        } else {
            File file = new File(stickerDir, "StickerMaterialList.txt");
            if (file.exists()) {
                readStickersFromFile(file, listener);
            } else {
                fetchRemoteStickers(listener);
            }
        }
    }


    public void fetchRemoteStickers(
            ModuleLoader.ModuleLoadListener<StickerMaterialBean> listener) {
        // The directory and file name given here are the same ones loadStickers checks for its
        // cached list file.
        ModuleLoader.getInstance().load(StickerMaterialBean.class,
                VideoHttpResourceBean.class, ServerAddress.url("sticker/list?%s"), stickerDir,
                "StickerMaterialList.txt", listener);
    }

    public void readStickersFromFile(
            File file, ModuleLoader.ModuleLoadListener<StickerMaterialBean> listener) {
        // Parsing the file runs on a worker thread through StickerReadTask, so the listener is not
        // called before this method returns.
        TaskRunner.postToWorker(new StickerReadTask(this, file, listener));
    }

    public void downloadSticker(String url, String localPath, String modelId, long stickerId) {
        StickerDownloadListener listener = new StickerDownloadListener(this, stickerId);
        // Each sticker download gets its own listener tied to that sticker id.
        DownloadManager.getInstance().download(url, localPath, modelId, true, listener);
    }
    public String findLocalStickerPath(long stickerId, String modelId) {
        if (!(banners == null || banners.size() == 0)) {
            for (LoadMaterialBannerBean banner : banners) {
                // Only finished banners whose save path contains "id_model" match, e.g. stickerId
                // 12 and modelId "a" look for "12_a". The result is the save path + separator +
                // banner name, or null when nothing matches.
                if (banner.isDownloadFinish() && banner.getBannerSavePath().contains(stickerId + "_" + modelId)) {
                    return banner.getBannerSavePath() + File.separator + banner.getBannerName();
                }
            }
        }
        return null;
    }

    public void setStickers(List<StickerMaterialBean> stickerList) {
        // Only the reference is swapped; visibleStickers still points at the old list until
        // restoreVisibleStickers runs.
        stickers = stickerList;
    }

    /**
     * Returns true when any visible id is missing from the saved text. Call it before
     * saveEverStickerIds, because saving makes it false for the same list.
     */
    public boolean hasNewStickers() {
        String everIds = AppHolder.get().getStore().getString("ever_sticker_ids", "");
        boolean hasNewItem = false;
        for (StickerMaterialBean bean : visibleStickers) {
            if (!everIds.contains(String.valueOf(bean.getId()))) {
                hasNewItem = true;
                break;
            }
        }
        return hasNewItem;
    }

    public boolean wasClicked(long stickerId) {
        // Id 0 always counts as clicked, whatever is in the store.
        if (stickerId == 0) return true;
        String clicked = AppHolder.get().getStore().getString("new_clicked_sticker", "");
        return clicked.contains(String.valueOf(stickerId));
    }
    public boolean isLocalFileExists(String modelId) {
        // The argument is a path relative to the root and is appended with no separator.
        return FileUtils.isNonEmptyFile(PathUtils.getRootPath()+modelId);
    }

}
