/*
 * Holds the display and download state of one magic paint item and works out where its files live
 * on disk. The MagicMaterialBean constructor copies the id, name and URLs, builds the paths,
 * checks for frames already downloaded and creates the function item. The adapter reads the paths
 * and state to draw a row. The download callbacks and tasks update the state, progress, cover
 * attempt count and queue flag.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.text.TextUtils;

import com.prirorix.imoviemaker.module.FunctionItem;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.utils.FileNameUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;

public class MagicGifViewBean {
    /**
     * Percent from 0 to 100 as drawn by the row. While downloading, the adapter only lets it grow,
     * and a failure event sets it from that event's progress.
     */
    private int downloadProgress;

    private MaterialDownloadState downloadState;
    private FunctionItem magicFunction;
    private String gifCoverPath;
    private String gifFramePath;
    /**
     * Set by loadLocalFiles when the frame folder has content. Together with a non-empty
     * seekIconPath, it lets loadLocalFiles skip listing the folder again.
     */
    private boolean hasDownload;

    private String paintId;
    private String paintName;
    private String saveFolder;
    /**
     * Path of the last listed frame-folder file whose name starts with icon. It is an empty string
     * until such a file is found.
     */
    private String seekIconPath;

    /**
     * Set when the user tapped this item while another download was running. DownloadSuccessTask
     * then skips auto-selecting it.
     */
    private boolean hasQueueHistory;
    /**
     * Number of cover load attempts. onBindViewHolder stops trying once it reaches 3.
     */
    private int loadCoverCount;

    private boolean newPaint;

    private String paintFrameUrl;
    private String paintCoverUrl;
    private String oldId;
    private boolean selected;

    /**
     * An empty id marks a placeholder row: the adapter shows the launcher icon for it and a
     * network-unavailable toast when it is tapped. No paths are built.
     */
    public MagicGifViewBean() {
        paintId = "";
        paintName = "";
        downloadState = MaterialDownloadState.HAVE_NOT_DOWNLOAD;
        downloadProgress = 0;
    }

    public MagicGifViewBean(String paintId2, String paintName2) {
        paintId = paintId2;
        paintName = paintName2;
        downloadState = MaterialDownloadState.HAVE_NOT_DOWNLOAD;
        downloadProgress = 0;
    }

    /**
     * With a null bean every field keeps its Java default, including a null downloadState.
     */
    public MagicGifViewBean(MagicMaterialBean bean) {
        if (bean != null) {
            oldId = String.valueOf(bean.getOldId());
            paintId = String.valueOf(bean.getId());
            paintName = bean.getName();
            paintCoverUrl = bean.getCoverUrl();
            paintFrameUrl = bean.getMaterialUrl();
            newPaint = bean.isNew();
            downloadState = MaterialDownloadState.HAVE_NOT_DOWNLOAD;
            downloadProgress = 0;
            // loadLocalFiles needs the gifFramePath that initPaths sets, so this order is
            // required.
            initPaths();
            loadLocalFiles();
            createMagicFunction();
        }
    }

    /**
     * Returns true when the frame folder has content, marking the bean DOWNLOAD_FINISH and
     * recording an icon file if one exists. It returns true even with no icon, but then the next
     * call lists the folder again, because the fast path needs a non-empty seekIconPath.
     */
    public boolean loadLocalFiles() {
        if (hasDownload && !"".equals(seekIconPath)) {
            return true;
        }
        if (!FileUtils.isNonEmptyFile(gifFramePath)) {
            hasDownload = false;
            return false;
        }
        hasDownload = true;
        downloadState = MaterialDownloadState.DOWNLOAD_FINISH;
        File[] listFiles = new File(gifFramePath).listFiles();
        if (listFiles == null) {
            hasDownload = false;
            return false;
        }
        for (File file : listFiles) {
            if (file.getName().startsWith("icon")) {
                seekIconPath = file.getPath();
            } else {
                file.getName().endsWith(".json");
            }
        }
        return true;
    }

    public String getPaintId() {
        return paintId;
    }

    public String getPaintName() {
        return paintName;
    }

    public String getPaintIdString() {
        return paintId;
    }

    public String getSaveFolder() {
        return saveFolder;
    }

    public String getGifCoverPath() {
        return gifCoverPath;
    }

    public String getGifFramePath() {
        return gifFramePath;
    }

    public String getSeekIconPath() {
        return seekIconPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected2) {
        selected = selected2;
    }

    public void initPaths() {
        // With an empty id or name, no paths are set and they stay null.
        if (!TextUtils.isEmpty(paintId) && !TextUtils.isEmpty(paintName)) {
            if ("6008".equals(paintId)) {
                saveFolder = PathUtils.getMagicPaintDir() + "6008";
            } else {
                saveFolder = PathUtils.getMagicPaintDir() + getPaintId();
            }
            File file = new File(saveFolder);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The cover file name uses the id for id 6008 and the URL's file name for other ids,
            // falling back to the id when there is no cover URL. For example, id 42 with a URL
            // whose file name is abc gives <dir>42/abc.gif, and the frames go to <dir>42/42.
            String str = "6008".equals(paintId) ? paintId : !TextUtils.isEmpty(paintCoverUrl) ? FileNameUtils.getFileNameFromUrl(paintCoverUrl) : paintId;
            gifCoverPath = saveFolder + File.separator + str + ".gif";
            gifFramePath = saveFolder + File.separator + paintId;
            seekIconPath = "";
        }
    }

    public MaterialDownloadState getDownloadState() {
        return downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress2) {
        downloadProgress = downloadProgress2;
    }

    public void setHasQueueHistory(boolean hasQueueHistory) {
        this.hasQueueHistory = hasQueueHistory;
    }

    public boolean isHasQueueHistory() {
        return hasQueueHistory;
    }

    public boolean isNewPaint() {
        return newPaint;
    }

    public void setNewPaint(boolean newPaint2) {
        newPaint = newPaint2;
    }

    public void setDownloadState(MaterialDownloadState downloadState2) {
        downloadState = downloadState2;
    }

    public void createMagicFunction() {
        magicFunction = VideoFunction.create(paintId, paintName, VideoFunction.Magic);
    }

    public String getPaintFrameUrl() {
        return paintFrameUrl;
    }

    public int getLoadCoverCount() {
        return loadCoverCount;
    }

    public void setLoadCoverCount(int loadCoverCount2) {
        loadCoverCount = loadCoverCount2;
    }

    public String getPaintCoverUrl() {
        return paintCoverUrl;
    }

    @Override
    public String toString() {
        return "MagicGifViewBean{mOldId='" + oldId + '\'' + ", mPaintId='" + paintId + '\'' + ", mPaintName='" + paintName + '\'' + ", mPaintCoverUrl='" + paintCoverUrl + '\'' + ", mPaintFrameUrl='" + paintFrameUrl + '\'' + ", mSaveFolder='" + saveFolder + '\'' + ", mGifCoverPath='" + gifCoverPath + '\'' + ", mGifFramePath='" + gifFramePath + '\'' + ", mSeekIconPath='" + seekIconPath + '\'' + ", mSelected=" + selected + ", mHasDownload=" + hasDownload + ", mHasQueueHistory=" + hasQueueHistory + ", mDownloadState=" + downloadState + ", mDownloadProgress=" + downloadProgress + ", mIsNewPaint=" + newPaint + ", mLoadCoverCount=" + loadCoverCount + '}';
    }
}
