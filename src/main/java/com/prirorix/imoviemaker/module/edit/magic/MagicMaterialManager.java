/*
 * Holds the magic materials fetched from the resource store and the subset, in display order,
 * offered to the editor. loadMaterials returns selectedMaterials at once when it is non-empty,
 * else starts a fetch whose MagicMaterialLoadCallback fills both lists. Zip downloads go through
 * download one at a time: while downloading is set, further requests wait in downloadQueue until
 * processDownloadQueue runs, and downloading is cleared only through setDownloading.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.net.DownloadState;
import com.prirorix.imoviemaker.net.DownloadTask;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MagicMaterialManager {
    private static volatile MagicMaterialManager instance;
    /**
     * Every material from the last successful fetch; package-visible so MagicMaterialLoadCallback
     * can replace it.
     */
    List<MagicGifViewBean> materials;
    /**
     * Fallback bean created lazily by createMaterialList and matched by both lookup methods.
     */
    private MagicGifViewBean defaultMaterial;
    private boolean downloading;
    private LinkedBlockingQueue<DownloadTask> downloadQueue;
    private String cacheDir;
    /**
     * True while a fetch is in flight; loadMaterials returns at once while it is set.
     */
    boolean loading;
    boolean loadFailed;
    /**
     * Set by selectMaterial; once true, a fetch no longer reorders selectedMaterials from the A/B
     * config.
     */
    boolean hasSelection;
    /**
     * The list handed to callers; after applyAbOrder it can be the same object as materials, so
     * adding to or clearing one also changes the other.
     */
    List<MagicGifViewBean> selectedMaterials;

    private MagicMaterialManager() {
        materials = new ArrayList<>();
        selectedMaterials = new ArrayList<>();
        downloadQueue = new LinkedBlockingQueue<>();
        cacheDir = PathUtils.getMagicDir();

        // Creates the cache directory at construction so later downloads have a folder to write
        // into.
        File cacheFolder = new File(cacheDir);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
    }

    public static MagicMaterialManager getInstance() {
        if (instance == null) {
            synchronized (MagicMaterialManager.class) {
                instance = new MagicMaterialManager();
            }
        }
        return instance;
    }

    /**
     * Searches the fetched materials by paint id, then the default bean; returns null when neither
     * matches, and the first match wins if ids repeat.
     */
    public MagicGifViewBean findMaterial(String paintId) {
        for (MagicGifViewBean material : materials) {
            if (material.getPaintIdString().equals(paintId)) {
                return material;
            }
        }
        if (defaultMaterial != null
            && defaultMaterial.getPaintIdString().equals(paintId)) {
            return defaultMaterial;
        }
        return null;
    }

    /**
     * Loads the bean's local files and appends it to selectedMaterials, so selecting the same id
     * twice adds it twice. Returns false when the id is unknown.
     */
    public boolean selectMaterial(String paintId) {
        MagicGifViewBean material = findMaterial(paintId);
        if (material != null) {
            material.loadLocalFiles();
            selectedMaterials.add(material);
            hasSelection = true;
            return true;
        }
        return false;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * Same lookup as findMaterial, but over selectedMaterials.
     */
    public MagicGifViewBean findSelectedMaterial(String paintId) {
        for (MagicGifViewBean material : selectedMaterials) {
            if (material.getPaintIdString().equals(paintId)) {
                return material;
            }
        }
        if (defaultMaterial != null
            && defaultMaterial.getPaintIdString().equals(paintId)) {
            return defaultMaterial;
        }
        return null;
    }

    /**
     * Reads '#'-separated paint ids from the config; an empty value or "{}" keeps the fetched
     * order. Example: "12#7" with materials [7, 12, 30] gives [12, 7], dropping 30, while "12#99"
     * falls back to all of materials because 99 is missing.
     */
    public void applyAbOrder() {
        String abOrder = AppHolder.getInstance().getConfig().getString("magic_effect_ab_cfg", "");
        if (TextUtils.isEmpty(abOrder) || "{}".equals(abOrder)) {
            selectedMaterials = materials;
            return;
        }
        String[] orderIds = abOrder.split("#");
        int orderCount = orderIds.length;
        List<MagicGifViewBean> reordered = new ArrayList<>();
        int materialCount = materials.size();
        for (int i = 0; i < orderCount; i++) {
            boolean found = false;
            for (int j = 0; j < materialCount; j++) {
                MagicGifViewBean m = materials.get(j);
                if (m.getPaintIdString().equals(orderIds[i])) {
                    reordered.add(m);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // One unknown id discards the partial reorder and uses the whole fetched list
                // instead.
                reordered = materials;
                break;
            }
        }
        selectedMaterials = reordered;
    }

    /**
     * With selectedMaterials non-empty, the list is returned synchronously after reloading each
     * bean's local files; otherwise the result arrives through MagicMaterialLoadCallback. A call
     * made while a fetch runs is dropped, and its callback is never invoked.
     */
    public void loadMaterials(MagicMaterialsCallback callback) {
        if (loading) return;
        loading = true;
        if (!selectedMaterials.isEmpty()) {
            loading = false;
            if (callback != null) {
                for (MagicGifViewBean m : selectedMaterials) {
                    m.loadLocalFiles();
                }
                callback.onMaterialsLoaded(selectedMaterials);
            }
            return;
        }
        // Delegates to the resource store's manager of the same simple name; the fully qualified
        // name keeps it apart from this class.
        com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager.getInstance().fetchMaterials(false, new MagicMaterialLoadCallback(this, callback));
    }

    public interface MagicMaterialsCallback {
        void onMaterialsLoaded(List<MagicGifViewBean> materials);
    }

    /**
     * Only queues the task in waiting state; nothing starts it until processDownloadQueue runs.
     */
    public void enqueueDownload(String url, String saveDir, String fileName, DownloadListener listener) {
        DownloadTask task = new DownloadTask(url, DownloadState.STATE_WAITING);
        task.setSaveFolder(saveDir);
        task.setFileName(fileName);
        task.setListener(listener);
        downloadQueue.offer(task);
    }

    /**
     * Starts a GIF download directly, bypassing the downloading flag and the queue; a blank url,
     * folder or file name returns without action.
     */
    public void startDownload(String url, String saveDir, String fileName, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) return;
        DownloadManager.getInstance().downloadGif(url, saveDir, fileName, listener);
    }

    /**
     * Starts at most one queued task per call, through download; since downloading is not cleared
     * here, the caller must reset it first or the task goes straight back into the queue.
     */
    public void processDownloadQueue() {
        if (!downloadQueue.isEmpty()) {
            DownloadTask task = downloadQueue.poll();
            if (task == null) return;
            download(task.getTaskUrl(), task.getSaveFolder(), task.getFileName(), task.getListener());
        }
    }

    public LinkedBlockingQueue<DownloadTask> getDownloadQueue() {
        return downloadQueue;
    }

    /**
     * Blank arguments are ignored. A request while one is active is queued instead of started,
     * keeping zip downloads one at a time.
     */
    public void download(String url, String saveDir, String fileName, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) return;
        if (downloading) {
            enqueueDownload(url, saveDir, fileName, listener);
        } else {
            downloading = true;
            DownloadManager.getInstance().downloadZip(url, saveDir, fileName, true, listener);
        }
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Index 0 holds the default bean, created and loaded once and then reused; every other slot is
     * a new bean with empty id and name. A size of 0 gives an empty list.
     */
    public List<MagicGifViewBean> createMaterialList(int size) {
        List<MagicGifViewBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                if (defaultMaterial == null) {
                    defaultMaterial = new MagicGifViewBean("6008", "Boom");
                    defaultMaterial.initPaths();
                    defaultMaterial.loadLocalFiles();
                }
                list.add(defaultMaterial);
            } else {
                list.add(new MagicGifViewBean("", ""));
            }
        }
        return list;
    }

    /**
     * Empties both lists and the pending queue; defaultMaterial, loading and hasSelection keep
     * their values, so a later fetch still skips the A/B reorder if a selection was made.
     */
    public void clear() {
        materials.clear();
        selectedMaterials.clear();
        downloadQueue.clear();
    }
}
