/*
 * Single shared holder of the magic material catalogue. It loads the list from the network, a
 * cached file or memory, and keeps a display order saved in preferences. It also builds up to five
 * banners and tracks which materials were shown or clicked. refreshMaterials guards against
 * overlapping loads and hands MagicListCallback to fetchMaterials, which picks the source. The
 * callback stores the list and calls restoreDisplayOrder, after which buildBannerList,
 * recordEverShown and hasNewMaterial read displayList. The built-in material with id 6008 exists
 * only after createBoomMaterial, and lookups fall back to it when no list entry matches.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.resstore.model.bean.LoadMaterialBannerBean;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.utils.FileNameUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MagicMaterialManager {

    private static volatile MagicMaterialManager instance;
    /**
     * The built-in material's banner and preview image live in its "6008" folder under the cache
     * directory, where InnerMagicUnzipTask extracts them.
     */
    public static final String BANNER_PATH = (PathUtils.getCacheDir() + "6008" + File.separator + "banner.png");
    public static final String[] IMAGE_PATHS = {PathUtils.getCacheDir() + "6008" + File.separator + "image_01.png"};

    /**
     * True while a list load runs. refreshMaterials sets it, and MagicListCallback clears it on
     * success or failure.
     */
    boolean loading;
    /**
     * Full list as last loaded. setMagicList and MagicReadTask replace the object rather than
     * filling it.
     */
    List<MagicMaterialBean> magicList;
    /**
     * Built-in material kept outside magicList. It stays null until createBoomMaterial runs.
     */
    private MagicMaterialBean boomMaterial;
    /**
     * Either the same object as magicList or a reordered subset of it, assigned by
     * restoreDisplayOrder.
     */
    private List<MagicMaterialBean> displayList;
    private String cacheDir;
    private List<LoadMaterialBannerBean> bannerList;
    private Context context;

    public static MagicMaterialManager getInstance() {
        if (instance == null) {
            synchronized (MagicMaterialManager.class) {
                instance = new MagicMaterialManager();
            }
        }
        return instance;
    }

    /**
     * Uses the application as context and makes sure the cache directory exists before any list
     * file or banner is written into it.
     */
    private MagicMaterialManager() {
        this.magicList = new ArrayList();
        this.displayList = new ArrayList();
        this.bannerList = new ArrayList();
        this.context = VideoApplication.getInstance();
        this.cacheDir = PathUtils.getCacheDir();
        File dir = new File(this.cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Searches the full list first, then the built-in material. Returns null when neither has the
     * id.
     */
    public MagicMaterialBean findMaterialById(long materialId) {
        Iterator<MagicMaterialBean> it = this.magicList.iterator();
        while (it.hasNext()) {
            MagicMaterialBean bean = it.next();
            if (bean.getId() == materialId) {
                return bean;
            }
        }
        return (this.boomMaterial == null || this.boomMaterial.getId() != materialId) ? null : this.boomMaterial;
    }

    /**
     * Same lookup over the display list, which can hold fewer items than magicList when a saved
     * order applies.
     */
    public MagicMaterialBean findDisplayedMaterialById(long materialId) {
        Iterator<MagicMaterialBean> it = this.displayList.iterator();
        while (it.hasNext()) {
            MagicMaterialBean bean = it.next();
            if (bean.getId() == materialId) {
                return bean;
            }
        }
        return (this.boomMaterial != null && this.boomMaterial.getId() == materialId) ? this.boomMaterial : null;
    }

    /**
     * Clicked ids form one '#'-separated preference string. An id is appended only if its text is
     * not already contained, e.g. "12#" becomes "12#34#" after clicking 34.
     */
    public void markNewClicked(long magicId) {
        String mark = AppHolder.getInstance().getPrefs().getString("new_clicked_magic_paint", "");
        if (!mark.contains(String.valueOf(magicId))) {
            AppHolder.getInstance().getPrefs().putString("new_clicked_magic_paint", mark + magicId + "#");
        }
    }

    public List<MagicMaterialBean> getDisplayList() {
        return this.displayList;
    }

    public List<LoadMaterialBannerBean> getBannerList() {
        return this.bannerList;
    }

    /**
     * If FileUtils reports the built-in folder non-empty, the material is created at once.
     * Otherwise the folder is made and the assets are unpacked on a new thread, which creates the
     * material when done.
     */
    public void initInnerMaterial() {
        String path = PathUtils.getCacheDir();
        File dir = new File(path, "6008");
        if (FileUtils.isNonEmptyFile(dir.getPath())) {
            createBoomMaterial();
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        new Thread(new InnerMagicUnzipTask(this, dir), "initInnerMagic").start();
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Rebuilds the banners from the first five displayed materials, or fewer if the display list
     * is shorter.
     */
    public void buildBannerList() {
        this.bannerList.clear();
        int count = Math.min(this.displayList.size(), 5);
        for (int i = 0; i < count; i++) {
            boolean needDownload;
            MagicMaterialBean bean = this.displayList.get(i);
            LoadMaterialBannerBean item = new LoadMaterialBannerBean();
            // The built-in banner is already on disk from the unpacked assets. It is marked
            // finished, BANNER_PATH serves as its URL and nothing is downloaded.
            if (String.valueOf(bean.getId()).equals("6008")) {
                item.setBannerName("banner.png");
                item.setBannerSavePath(PathUtils.getCacheDir() + bean.getIdString());
                item.setDownloadFinish(true);
                item.setBannerUrl(BANNER_PATH);
                this.bannerList.add(item);
            } else {
                String fileName;
                // A missing cover URL gives an empty file name. The empty URL also keeps the
                // download check below from starting a download.
                if (TextUtils.isEmpty(bean.getCoverUrl())) {
                    fileName = "";
                } else {
                    fileName = FileNameUtils.getFileName(bean.getCoverUrl());
                }
                // Path relative to the cache directory, e.g. "123/cover.png" for id 123 when
                // FileNameUtils derives cover.png from the URL.
                String path = bean.getIdString() + File.separator + fileName;
                item.setBannerUrl(bean.getCoverUrl());
                item.setBannerSavePath(PathUtils.getCacheDir() + bean.getIdString());
                item.setBannerName(fileName);
                if (isFileCached(path)) {
                    item.setDownloadFinish(true);
                    needDownload = false;
                } else {
                    item.setDownloadFinish(false);
                    needDownload = true;
                }
                this.bannerList.add(item);
                // MagicImageDownloadListener later marks the item finished on success, so banners
                // may still be unfinished when this method returns.
                if (!TextUtils.isEmpty(item.getBannerUrl()) && needDownload) {
                    DownloadManager.getInstance().download(item.getBannerUrl(), item.getBannerSavePath(), item.getBannerName(), false, new MagicImageDownloadListener(this, item));
                }
            }
        }
    }

    /**
     * Appends each displayed id not yet in the '#'-separated "ever shown" preference.
     * hasNewMaterial reads the same string, so after this call it returns false for the current
     * display list.
     */
    public void recordEverShown() {
        String ever = AppHolder.getInstance().getPrefs().getString("ever_magic_paint_ids", "");
        StringBuilder sb = new StringBuilder(ever);
        Iterator<MagicMaterialBean> it = this.displayList.iterator();
        while (it.hasNext()) {
            VideoHttpModuleResBean bean = it.next();
            if (!ever.contains(String.valueOf(bean.getId()))) {
                sb.append(bean.getId()).append("#");
            }
        }
        AppHolder.getInstance().getPrefs().putString("ever_magic_paint_ids", sb.toString());
    }

    public void restoreDisplayOrder() {
        String cfg = AppHolder.getInstance().getPrefs().getString("material_magic_cfg", "");
        // An empty or "{}" value means no saved order, so the full list is shown as loaded.
        if (TextUtils.isEmpty(cfg) || "{}".equals(cfg)) {
            this.displayList = this.magicList;
            return;
        }
        // The saved order is '#'-separated ids matched against magicList in turn, e.g. "7#3" with
        // a list of ids 3, 5, 7 gives 7, 3.
        String[] ids = cfg.split("#");
        int length = ids.length;
        List<MagicMaterialBean> temp = new ArrayList();
        int listSize = this.magicList.size();
        for (int i = 0; i < length; i++) {
            int j = 0;
            while (j < listSize) {
                MagicMaterialBean bean = this.magicList.get(j);
                if (String.valueOf(bean.getId()).equals(ids[i])) {
                    temp.add(bean);
                    break;
                }
                j++;
            }
            // a configured id is missing: fall back to the full list
            if (j >= listSize) {
                temp = this.magicList;
                break;
            }
        }
        // Materials in magicList that the saved order does not name are left out of the display
        // list.
        this.displayList = temp;
    }

    /**
     * A call during a running load is dropped rather than queued.
     */
    public void refreshMaterials(boolean forceNet) {
        if (!this.loading) {
            this.loading = true;
            fetchMaterials(forceNet, new MagicListCallback(this));
        }
    }

    public void createBoomMaterial() {
        this.boomMaterial = new MagicMaterialBean();
        // The id matches the "6008" folder name used for its assets and banner.
        this.boomMaterial.setId(Long.valueOf("6008").longValue());
        this.boomMaterial.setName("Boom");
        this.boomMaterial.setCoverUrl(BANNER_PATH);
        this.boomMaterial.setShowImgUrls(Arrays.asList(IMAGE_PATHS));
        this.boomMaterial.setInnerMagic(true);
    }

    /**
     * With no stored time the default is now, so a list never fetched from the network counts as
     * fresh.
     */
    public boolean isCacheExpired() {
        long updateTime = AppHolder.getInstance().getPrefs().getLong("magic_material_list_last_update_time", System.currentTimeMillis());
        // 8 hours
        return System.currentTimeMillis() - updateTime > 28800000;
    }

    /**
     * Empties the lists in place. When displayList is the same object as magicList, both
     * references see the cleared list.
     */
    public void clearAll() {
        this.magicList.clear();
        this.displayList.clear();
        this.bannerList.clear();
    }

    /**
     * Source order: a forced network load, then the network if the cache is older than eight
     * hours, then the in-memory list, then the cached list file, and the network as last resort.
     * Without a connection the first two are skipped.
     */
    public void fetchMaterials(boolean forceNet, ModuleLoader.ModuleLoadListener listener) {
        if (forceNet && NetworkUtils.isNetworkAvailable(this.context)) {
            requestMaterialsFromNet(listener);
        } else if (isCacheExpired() && NetworkUtils.isNetworkAvailable(this.context)) {
            requestMaterialsFromNet(listener);
        } else if (this.magicList.size() > 0) {
            // In-memory results pass false, so the refresh time is not updated.
            listener.onSuccess(false, this.magicList);
        } else {
            File target = new File(this.cacheDir, "MagicMaterialList.txt");
            if (target.exists()) {
                loadMaterialsFromFile(target, listener);
            } else {
                requestMaterialsFromNet(listener);
            }
        }
    }

    public void requestMaterialsFromNet(ModuleLoader.ModuleLoadListener<MagicMaterialBean> listener) {
        // The loader gets the cache directory and the MagicMaterialList.txt name, the same file
        // fetchMaterials checks for.
        ModuleLoader.getInstance().load(MagicMaterialBean.class, VideoHttpResourceBean.class, ServerAddress.url("magic/list?%s"), this.cacheDir, "MagicMaterialList.txt", listener);
    }

    public void loadMaterialsFromFile(File file, ModuleLoader.ModuleLoadListener<MagicMaterialBean> listener) {
        // MagicReadTask reads and parses on a worker thread and reports through the listener.
        TaskRunner.postToWorker(new MagicReadTask(this, file, listener));
    }

    public void downloadMaterial(String url, String savePath, String fileName, long id, String name, String category) {
        // Progress, completion and failure reach subscribers as MaterialDownloadEvent posts from
        // this listener.
        MagicDownloadListener listener = new MagicDownloadListener(this, id, name, category);
        DownloadManager.getInstance().download(url, savePath, fileName, true, listener);
    }

    public void setMagicList(List<MagicMaterialBean> magicList) {
        // Keeps the given list object itself, so a later clearAll empties the caller's list too.
        this.magicList = magicList;
    }

    /**
     * Returns null when there are no banners or none match. Otherwise it returns the full path of
     * the first finished banner whose save path contains the id text.
     */
    public String getDownloadedPath(long type, String filePath) {
        if (this.bannerList == null || this.bannerList.size() == 0) {
            return null;
        }
        for (LoadMaterialBannerBean bean : this.bannerList) {
            if (bean.isDownloadFinish() && bean.getBannerSavePath().contains(type + "")) {
                return bean.getBannerSavePath() + File.separator + bean.getBannerName();
            }
        }
        return null;
    }

    /**
     * True as soon as one displayed id is absent from the "ever shown" string that recordEverShown
     * writes.
     */
    public boolean hasNewMaterial() {
        String ever = AppHolder.getInstance().getPrefs().getString("ever_magic_paint_ids", "");
        for (MagicMaterialBean bean : this.displayList) {
            if (!ever.contains(String.valueOf(bean.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring test against the '#'-separated string that markNewClicked writes.
     */
    public boolean isNewClicked(long magicId) {
        return AppHolder.getInstance().getPrefs().getString("new_clicked_magic_paint", "").contains(String.valueOf(magicId));
    }

    /**
     * path is joined to cacheDir without a separator, the same way the rest of the class builds
     * paths from getCacheDir().
     */
    public boolean isFileCached(String path) {
        return FileUtils.isNonEmptyFile(this.cacheDir + path);
    }

    /**
     * A material counts as ready if its content file exists in the cache at <id>/<id>. It also
     * counts if the file exists in the material directory under a folder named by the old id,
     * optionally followed by '_' and a suffix.
     */
    public boolean isMaterialReady(MagicMaterialBean bean) {
        String contentUrl = this.cacheDir + bean.getIdString() + File.separator + bean.getId();
        String newContentUrl = "";
        File materialDir = new File(PathUtils.getMaterialDir());
        if (materialDir.exists()) {
            for (String materialName : materialDir.list()) {
                if (materialName.equals(String.valueOf(bean.getOldId())) || materialName.startsWith(bean.getOldId() + "_")) {
                    // For a folder "42_abc" the file checked is 42_abc/abc. For a bare "42",
                    // indexOf returns -1, so substring keeps the whole name and the file is 42/42.
                    newContentUrl = materialDir.getPath() + File.separator + materialName + File.separator + materialName.substring(materialName.indexOf("_") + 1);
                    break;
                }
            }
        }
        return FileUtils.isNonEmptyFile(contentUrl) || FileUtils.isNonEmptyFile(newContentUrl);
    }
}
