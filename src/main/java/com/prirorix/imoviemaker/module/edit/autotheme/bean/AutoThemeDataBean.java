/*
 * Holds one automatic theme's metadata (name, cover, music and zip details) along with the UI and
 * download flags that ThemeAdapter reads and writes. The readiness checks look at the file system:
 * isMusicReady needs complete music metadata, a non-empty music file and a ready theme zip. As a
 * side effect it records the music file path in mMusicPath. The empty theme is marked by the
 * mIsNull flag, not by a null reference.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.bean;

import android.text.TextUtils;

import com.prirorix.imoviemaker.module.FunctionItem;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

public class AutoThemeDataBean {
    private int mThemeId;
    private String mThemeName = "";
    private String mCoverPath;
    private String mMusicPath;
    /**
     * Stays -1 until a download starts; ThemeAdapter.startDownload sets it to 0.
     */
    private int mProgress = -1;
    private FunctionItem mMusicInfo;
    private String mMusicUrl = "";
    private String mMusicName = "";
    private String mMusicId = "";
    private String mZipName = "";
    private String mZipUrl = "";
    private String mThemePicPath = "";
    private boolean mIsSelected;
    private boolean mIsNull;
    private boolean mIsDownloading;
    private boolean mIsShowProgress;
    private boolean mIsDownloadFail;
    private boolean mIsPro;
    private boolean locked;

    public void setMusicInfo(FunctionItem info) {
        this.mMusicInfo = info;
    }

    public void setThemeId(int themeId) {
        this.mThemeId = themeId;
    }

    public void setNull(boolean aNull) {
        this.mIsNull = aNull;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public void setShowProgress(boolean showProgress) {
        this.mIsShowProgress = showProgress;
    }

    public FunctionItem getMusicInfo() {
        return this.mMusicInfo;
    }

    public void setZipUrl(String zipUrl) {
        this.mZipUrl = zipUrl;
    }

    public String getMusicName() {
        return this.mMusicName;
    }

    public String getMusicUrl() {
        return this.mMusicUrl;
    }

    public int getProgress() {
        return this.mProgress;
    }

    public int getThemeId() {
        return this.mThemeId;
    }

    public String getThemeName() {
        return this.mThemeName;
    }

    /**
     * The folder the theme zip is unpacked into ("pack.zip" unpacks into "pack" beside it), where
     * the builders read the theme pictures. Concatenated with no separator, so the zip dir is
     * expected to end with one.
     */
    public String getZipPath() {
        String path = PathUtils.getZipDir() + this.mZipName;
        return path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path;
    }

    public String getZipName() {
        return this.mZipName;
    }

    public String getZipUrl() {
        return this.mZipUrl;
    }

    public boolean isDownloadFail() {
        return this.mIsDownloadFail;
    }

    public boolean isDownloading() {
        return this.mIsDownloading;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isNull() {
        return this.mIsNull;
    }

    public boolean isPro() {
        return this.mIsPro;
    }

    @Override
    public String toString() {
        // locked, mMusicInfo and mZipUrl are left out of the text.
        return "AutoThemeDataBean{mThemeId=" + this.mThemeId + ", mThemeName='" + this.mThemeName + '\'' + ", mCoverPath='" + this.mCoverPath + '\'' + ", mMusicPath='" + this.mMusicPath + '\'' + ", mProgress=" + this.mProgress + ", mMusicUrl='" + this.mMusicUrl + '\'' + ", mMusicName='" + this.mMusicName + '\'' + ", mMusicId='" + this.mMusicId + '\'' + ", mZipName='" + this.mZipName + '\'' + ", mThemePicPath='" + this.mThemePicPath + '\'' + ", mIsSelected=" + this.mIsSelected + ", mIsNull=" + this.mIsNull + ", mIsDownloading=" + this.mIsDownloading + ", mIsShowProgress=" + this.mIsShowProgress + ", mIsDownloadFail=" + this.mIsDownloadFail + ", mIsPro=" + this.mIsPro + '}';
    }

    public boolean isSelected() {
        return this.mIsSelected;
    }

    public boolean isShowProgress() {
        return this.mIsShowProgress;
    }

    public void setDownloadFail(boolean mIsDownloadFail) {
        this.mIsDownloadFail = mIsDownloadFail;
    }

    public void setDownloading(boolean mIsDownloading) {
        this.mIsDownloading = mIsDownloading;
    }

    public void setMusicName(String mMusicName) {
        this.mMusicName = mMusicName;
    }

    public void setMusicUrl(String musicUrl) {
        this.mMusicUrl = musicUrl;
    }

    public void setThemeName(String themeName) {
        this.mThemeName = themeName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getMusicId() {
        return this.mMusicId;
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public void setMusicId(String mMusicId) {
        this.mMusicId = mMusicId;
    }

    public boolean isMusicComplete() {
        // Id, name and url must all be non-empty; both the file name and the ready check depend on
        // them.
        return !TextUtils.isEmpty(this.mMusicId) && !TextUtils.isEmpty(this.mMusicName) && !TextUtils.isEmpty(this.mMusicUrl);
    }

    public String getMusicFileName() {
        String name;
        // The extension comes from the last dot in the url: name "Rain", id "7" and a url ending
        // in "song.m4a" give "Rain_7.m4a". With no url, or no dot in it, the extension falls back
        // to ".mp3", giving "Rain_7.mp3".
        if (TextUtils.isEmpty(this.mMusicUrl) || this.mMusicUrl.lastIndexOf(".") < 0) {
            name = this.mMusicName + "_" + this.mMusicId + ".mp3";
        } else {
            name = this.mMusicName + "_" + this.mMusicId + this.mMusicUrl.substring(this.mMusicUrl.lastIndexOf("."));
        }
        return name;
    }

    public String getCoverPath() {
        return this.mCoverPath;
    }

    public void setZipName(String mZipName) {
        this.mZipName = mZipName;
    }

    public void setPro(boolean mIsPro) {
        this.mIsPro = mIsPro;
    }

    public void setCoverPath(String mCoverPath) {
        this.mCoverPath = mCoverPath;
    }

    public boolean isZipReady() {
        // A theme with neither a zip name nor a zip url has nothing to unpack and counts as ready.
        if (TextUtils.isEmpty(this.mZipName) && TextUtils.isEmpty(this.mZipUrl)) {
            return true;
        }
        // Checks the unpacked folder from getZipPath, not the zip file itself.
        String name = getZipPath();
        return FileUtils.fileExists(name);
    }

    public boolean isMusicReady() {
        if (!isMusicComplete()) {
            // mMusicPath is cleared on every failing path, so it is non-empty only after the music
            // file was found.
            this.mMusicPath = "";
            return false;
        }
        this.mMusicPath = PathUtils.getMusicDir() + getMusicFileName();
        if (FileUtils.isNonEmptyFile(this.mMusicPath)) {
            // The music file alone is not enough: the theme zip must also be ready, or the adapter
            // keeps showing the download icon.
            return isZipReady();
        }
        this.mMusicPath = "";
        return false;
    }
}
