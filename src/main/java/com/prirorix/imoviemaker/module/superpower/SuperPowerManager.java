/*
 * Singleton that keeps the super power material list in memory and decides whether to take it from
 * the server, the cached list file or memory. It also maps each material to its files under the
 * base path. Material zips and preview videos are downloaded into a per-material folder named by
 * getIdString. loadEffects, isMaterialDownloaded and deleteMaterial read the same layout back.
 */
package com.prirorix.imoviemaker.module.superpower;

import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.camera.superCamera.SuperEffectInfo;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.net.ModuleLoader.ModuleLoadListener;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SuperPowerManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile SuperPowerManager instance;
    /**
     * Set by refreshMaterials and cleared only by resetLoading, and while it is true every refresh
     * request is dropped.
     */
    boolean loading = false;
    List<SuperPowerBean> materialList = new ArrayList();

    public static final String ONE_PIECE_ZIP_PATH = "super" + File.separator + "onepiece.zip";
    public static final String IMAGE_ZIP_PATH = "super" + File.separator + "image.zip";
    public static final String COVER_PATH = PathUtils.getBasePath() + "9666" + File.separator + "cover.jpg";
    private String rootDir = PathUtils.getBasePath();


    /**
     * Creates the base directory if it is missing, so that downloads and the cached list file have
     * somewhere to go.
     */
    private SuperPowerManager() {
        File rootDir = new File(this.rootDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }


    public static SuperPowerManager getInstance() {
        if (instance == null) {
            synchronized (SuperPowerManager.class) {
                if (instance == null) {
                    instance = new SuperPowerManager();
                }
            }
        }
        return instance;
    }


    public String getVideoPath(SuperPowerBean data) {
        // Null for a null bean. Otherwise it is the path downloadVideo writes to, for example base
        // + idString + / + 42.mp4 for id 42.
        return data != null ? rootDir + data.getIdString() + File.separator + data.getId() + ".mp4" : null;
    }


    public List<SuperEffectInfo> loadEffects(SuperPowerBean material) {
        ArrayList effectInfoArrayList = new ArrayList();
        if (material != null) {
            // Effects sit two levels down: a getIdString folder inside the material's own
            // getIdString folder, with one subfolder per effect.
            String rootPath = rootDir + material.getIdString() + File.separator + material.getIdString() + File.separator;
            List<String> assetDirs = FileUtils.listSubDirectoryNames(rootPath);
            List<String> fileDirs = new ArrayList<>();
            if (assetDirs != null && assetDirs.size() > 0) {
                for (String name : assetDirs) {
                    fileDirs.add(rootPath + name);
                }
                for (String temp : fileDirs) {
                    // Only subfolders that pass FileUtils.isNonEmptyFile become effects, each with
                    // animBg, music and holder.png paths inside it. A null material or an empty
                    // folder gives an empty list, never null.
                    if (!TextUtils.isEmpty(temp) && FileUtils.isNonEmptyFile(temp)) {
                        SuperEffectInfo info = new SuperEffectInfo();
                        info.setAnimBgPath(temp + File.separator + "animBg");
                        info.setMusicPath(temp + File.separator + "music");
                        info.setHolderPath(temp + File.separator + "holder.png");
                        info.setId(String.valueOf(material.getId()));
                        info.setName(material.getName());
                        effectInfoArrayList.add(info);
                    }
                }
            }

        }
        return effectInfoArrayList;

    }

    public void resetLoading(){
        loading = false;
    }


    public List<SuperPowerBean> getMaterialList() {
        return materialList;
    }

    public void refreshMaterials(boolean forceUpdate) {
        if (loading) {
            return;
        }
        // The flag is set before fetching, so a refresh requested while the fetch runs is ignored
        // too.
        loading = true;
        fetchMaterials(forceUpdate, new MaterialListLoadListener(this));
    }

    public void deleteMaterial(SuperPowerBean bean) {
        if (bean != null) {
            // Removes only the unpacked folder base + idString + / + id, not the sibling id.mp4
            // path that getVideoPath returns.
            FileUtils.deleteDirectory(rootDir + bean.getIdString() + File.separator + bean.getId());
        }
    }

    public void fetchMaterials(boolean forceUpdate, ModuleLoadListener moduleLoadListener) {
        // Sources are tried in this order: the server when forced and online, the server when the
        // list is stale and online, the in-memory list (reported with false), the cached file
        // parsed on a worker, and finally the server even when offline.
        if (forceUpdate && NetworkUtils.isNetworkAvailable(VideoApplication.getContext())) {
            requestMaterialList(moduleLoadListener);
        } else if (isListExpired() && NetworkUtils.isNetworkAvailable(VideoApplication.getContext())) {
            requestMaterialList(moduleLoadListener);
        } else if (materialList.size() > 0) {
            moduleLoadListener.onSuccess(false, materialList);
        } else {
            // Fall back to the cached list file before asking the server
            File materialListFile = new File(rootDir, "SuperPowerMaterialList.txt");
            if (materialListFile.exists()) {
                parseMaterialListFile(materialListFile, moduleLoadListener);
            } else {
                requestMaterialList(moduleLoadListener);
            }
        }
    }

    public void requestMaterialList(ModuleLoadListener<SuperPowerBean> moduleLoadListener) {
        // ModuleLoader is given rootDir and the same SuperPowerMaterialList.txt name that
        // fetchMaterials looks for as its cache.
        ModuleLoader.getInstance().load(SuperPowerBean.class, VideoHttpResourceBean.class, ServerAddress.url("superpower/list?%s"), rootDir, "SuperPowerMaterialList.txt", moduleLoadListener);
    }


    public void parseMaterialListFile(File listFile, ModuleLoadListener<SuperPowerBean> moduleLoadListener) {
        TaskRunner.postToWorker(new ParseMaterialListTask(this, listFile, moduleLoadListener));
    }


    public boolean isMaterialDownloaded(SuperPowerBean materialBean) {
        String dir = null;
        if (materialBean != null) {
            dir = rootDir + materialBean.getIdString() + File.separator + materialBean.getId();
        }
        // False for a null bean. Otherwise it checks the same folder that deleteMaterial removes
        // and SuperPowerBean.checkDownloaded inspects.
        return !TextUtils.isEmpty(dir) ? FileUtils.isNonEmptyFile(dir) : false;
    }


    /**
     * The bean must be non-null, because its zip URL and id are read without a check. The zip is
     * saved as id.zip in the material's idString folder.
     */
    public void downloadMaterial(SuperPowerBean materialBean, long materialId, int usage) {
        MaterialZipDownloadListener downloadListener = new MaterialZipDownloadListener(this, materialBean, materialId, usage);
        DownloadManager.getInstance().download(materialBean.getZipUrl(), rootDir + materialBean.getIdString(), materialBean.getId() + ".zip", true, downloadListener);
    }

    public void downloadVideo(String url, SuperPowerBean bean, DownloadListener listener) {
        // A null bean or an empty id string makes this a no-op, and the listener is never called.
        if (bean != null && !TextUtils.isEmpty(bean.getIdString())) {
            // A paused download of the same URL is resumed, so the destination given below only
            // applies to fresh downloads.
            if (DownloadManager.getInstance().isPaused(url)) {
                DownloadManager.getInstance().resume(url, false, listener);
            } else {
                DownloadManager.getInstance().downloadMp4(url, rootDir + bean.getIdString(), bean.getId() + ".mp4", listener);
            }
        }

    }

    public void setMaterialList(List<SuperPowerBean> materialList) {
        this.materialList = materialList;
    }


    // The list counts as stale eight hours after the last update
    public boolean isListExpired() {
        // A missing timestamp defaults to now, so the difference is about zero and the list is not
        // stale. Past the limit of 28,800,000 ms it is.
        long lastUpdateTime = AppHolder.getInstance().getPreferences().getLong("super_power_material_list_last_update_time", System.currentTimeMillis());
        return System.currentTimeMillis() - lastUpdateTime > 8L * 60L * 60L * 1000L;
    }


    public void release() {
    }
}
