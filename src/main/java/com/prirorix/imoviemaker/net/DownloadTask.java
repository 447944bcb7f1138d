/*
 * Mutable record of one download, keyed by URL in DownloadManager's task map.
 * DownloadManager.pause creates it with only the URL and STATE_PAUSE. DownloadCallback then calls
 * configure with the offset, folder, name, unzip flag and listener, and DownloadManager.resume
 * reads them back to restart the request.
 */
package com.prirorix.imoviemaker.net;

public class DownloadTask {

    private DownloadState mDownloadState;

    //断点续传  从哪儿开始请求数据
    private long mBeginBytes;
    private String mTaskUrl;
    //保存路径
    private String mSaveFolder;
    //文件名称
    private String mFileName;

    private boolean mNeedUnzip;

    /**
     * Listener handed to the restarted request; resume replaces it with the caller's listener
     * before starting.
     */
    private DownloadListener mOnGoDownloadListener;

    public DownloadTask(String taskUrl, DownloadState downloadState) {
        this.mTaskUrl = taskUrl;
        this.mDownloadState = downloadState;
    }

    /**
     * Called by DownloadCallback once a paused call stops; until then the offset is 0 and folder,
     * name and listener are null.
     */
    public void configure(long beginBytes, String saveFolder, String fileName, boolean needUnzip, DownloadListener onGoDownloadListener) {
        this.mBeginBytes = beginBytes;
        this.mSaveFolder = saveFolder;
        this.mFileName = fileName;
        this.mNeedUnzip = needUnzip;
        this.mOnGoDownloadListener = onGoDownloadListener;
    }

    public DownloadState getState() {
        return mDownloadState;
    }

    public String getFileName() {
        return mFileName;
    }

    public DownloadListener getListener() {
        return mOnGoDownloadListener;
    }

    public String getSaveFolder() {
        return mSaveFolder;
    }

    public String getTaskUrl() {
        return mTaskUrl;
    }

    public boolean isNeedUnzip() {
        return mNeedUnzip;
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mDownloadState=" + mDownloadState +
                ", mBeginBytes=" + mBeginBytes +
                ", mTaskUrl='" + mTaskUrl + '\'' +
                ", mSaveFolder='" + mSaveFolder + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mNeedUnzip=" + mNeedUnzip +
                ", mOnGoDownloadListener=" + mOnGoDownloadListener +
                '}';
    }

    public void setSaveFolder(String saveFolder) {
        mSaveFolder = saveFolder;
    }

    public void setState(DownloadState state) {
        mDownloadState = state;
    }

    public long getBeginBytes() {
        return mBeginBytes;
    }

    /**
     * resume sets this to 0 when the caller asks to discard the partial file.
     */
    public void setBeginBytes(long beginBytes) {
        this.mBeginBytes = beginBytes;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setListener(DownloadListener onGoDownloadListener) {
        this.mOnGoDownloadListener = onGoDownloadListener;
    }
}
