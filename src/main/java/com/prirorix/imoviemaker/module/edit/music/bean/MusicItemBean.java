/*
 * Describes one downloadable music track: server ids and URLs, the local file it maps to, optional
 * lyric data, and the download and selection state used by the music lists. checkHasDownload
 * derives the local path from the music directory and getLocalFileName, then decides from the
 * recorded music progress whether a finished file is present. Progress is kept in three ints that
 * start at -1; getOverallProgress combines the music and zip parts, and setDownloadProgress resets
 * them when a download starts over. Instances come from a server resource, from a Parcel through
 * MusicItemCreator, or from the no-arg constructor plus setters.
 */
package com.prirorix.imoviemaker.module.edit.music.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

public class MusicItemBean implements Parcelable {

    private String musicId;
    private String musicName;
    private String coverUrl;
    private String musicUrl;
    private String categoryTypeId;
    private String localPath;
    private int downloadProgress = -1;
    /**
     * -1 means no download has been recorded yet; checkHasDownload treats -1 and 100 alike when a
     * file exists.
     */
    private int downloadMusicProgress = -1;
    private int downloadZipProgress = -1;
    private String lyricUrl;
    private String lyricPath;
    private boolean hasDownload;
    private boolean singleDownload = true;
    private boolean selected;

    private int position;
    // Built-in tracks: cover drawable id.
    private int coverResId;
    private boolean downloading;
    // tapped while not downloaded: selected once the download succeeds
    private boolean selectAfterDownload;

    public MusicItemBean() {
    }

    /**
     * Overwrites localPath on every call, so a value from setLocalPath lasts only until the next
     * check. A non-empty file counts only when music progress is -1 or 100, so a partial file with
     * progress at, say, 40 is not taken as done. When the file is missing or empty, a stale 100
     * drops back to -1.
     */
    public boolean checkHasDownload() {
        localPath = PathUtils.getMusicDir() + getLocalFileName();
        if (FileUtils.isNonEmptyFile(localPath) && (downloadMusicProgress == -1 || downloadMusicProgress == 100)) {
            hasDownload = true;
            downloadMusicProgress = 100;
        } else {
            if (downloadMusicProgress == 100) {
                downloadMusicProgress = -1;
            }
            hasDownload = false;
        }
        return hasDownload;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Builds name_id plus the URL's extension, taken from the last dot of the path's final segment,
     * or ".mp3" if that segment has no dot. For example, "Song", "12" and ".../a.m4a" give "Song_12.m4a".
     */
    public String getLocalFileName() {
        String fileName;

        // Only the encoded path is kept, so a query string never becomes part of the extension; a
        // null or empty musicUrl leaves lastSegment empty and falls to the .mp3 branch.
        String urlPath = TextUtils.isEmpty(musicUrl) ? null : Uri.parse(musicUrl).getEncodedPath();
        String lastSegment = urlPath == null ? "" : urlPath.substring(urlPath.lastIndexOf("/") + 1);
        if (lastSegment.lastIndexOf(".") >= 0) {
            fileName = musicName + "_" + musicId + lastSegment.substring(lastSegment.lastIndexOf("."));
        } else {
            fileName = musicName + "_" + musicId + ".mp3";
        }
        return fileName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getPosition() {
        return position;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSingleDownload() {
        return singleDownload;
    }

    @Override
    public String toString() {
        return "MusicItemBean{" +
                "mMusicId='" + musicId + '\'' +
                ", mMusicName='" + musicName + '\'' +
                ", mMusicCoverUrl='" + coverUrl + '\'' +
                ", mMusicUrl='" + musicUrl + '\'' +
                ", mCategoryTypeId='" + categoryTypeId + '\'' +
                ", mLocalPath='" + localPath + '\'' +
                ", mDownloadMusicProgress=" + downloadMusicProgress +
                ", mDownloadZipProgress=" + downloadZipProgress +
                ", mDownloadProgress=" + downloadProgress +
                ", mHasDownload=" + hasDownload +
                ", mSingleDownload=" + singleDownload +
                ", mSelected=" + selected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve values go out in this order, matched by the Parcel constructor. lyricUrl,
        // lyricPath, position, coverResId, downloading and selectAfterDownload are not written, so
        // a copy from a parcel has them null, 0 or false.
        dest.writeString(this.musicId);
        dest.writeString(this.musicName);
        dest.writeString(this.coverUrl);
        dest.writeString(this.musicUrl);
        dest.writeString(this.categoryTypeId);
        dest.writeString(this.localPath);
        dest.writeInt(this.downloadProgress);
        dest.writeInt(this.downloadMusicProgress);
        dest.writeInt(this.downloadZipProgress);
        dest.writeByte(this.hasDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.singleDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public void setDownloadZipProgress(int downloadZipProgress) {
        this.downloadZipProgress = downloadZipProgress;
    }

    public String getCategoryTypeId() {
        return categoryTypeId;
    }

    protected MusicItemBean(Parcel in) {
        this.musicId = in.readString();
        this.musicName = in.readString();
        this.coverUrl = in.readString();
        this.musicUrl = in.readString();
        this.categoryTypeId = in.readString();
        this.localPath = in.readString();
        this.downloadProgress = in.readInt();
        this.downloadMusicProgress = in.readInt();
        this.downloadZipProgress = in.readInt();
        this.hasDownload = in.readByte() != 0;
        this.singleDownload = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    public static final Creator<MusicItemBean> CREATOR = new MusicItemCreator();

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    /**
     * Uses music progress alone when neither lyric field is set. If either is set, both parts are
     * halved with integer division first, so 100 and 100 give 100, 51 and 51 give 50, and -1 and
     * -1 give 0.
     */
    public int getOverallProgress() {
        if (TextUtils.isEmpty(lyricPath) && TextUtils.isEmpty(lyricUrl)) {
            return downloadMusicProgress;
        } else {
            return downloadMusicProgress / 2 + downloadZipProgress / 2;
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Needs both lyric fields non-empty, while getOverallProgress already splits progress when
     * only one of them is set.
     */
    public boolean hasLyric() {
        return !TextUtils.isEmpty(lyricPath) && !TextUtils.isEmpty(lyricUrl);
    }

    /**
     * 0 or -1 marks a fresh or reset download, so both part progresses are set to 0 rather than
     * -1. From then on checkHasDownload rejects an existing file until music progress is set to
     * 100.
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
        if (downloadProgress == 0 || downloadProgress == -1) {
            downloadMusicProgress = 0;
            downloadZipProgress = 0;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setDownloadMusicProgress(int downloadMusicProgress) {
        this.downloadMusicProgress = downloadMusicProgress;
    }

    /**
     * 方便通过HTTP的啊资源包转换
     */
    public MusicItemBean(VideoHttpResourceBean resourceBean) {
        // The category id and local path are not set here; MusicCategoryBean fills the category id
        // and runs checkHasDownload after this.
        musicId = String.valueOf(resourceBean.getId());
        musicName = resourceBean.getName();
        musicUrl = resourceBean.getUrl();
        coverUrl = resourceBean.getIcon();
    }

    public void setSingleDownload(boolean singleDownload) {
        this.singleDownload = singleDownload;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCategoryTypeId(String categoryTypeId) {
        this.categoryTypeId = categoryTypeId;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public int getCoverResId() {
        return coverResId;
    }

    public void setIcon(int coverResId) {
        this.coverResId = coverResId;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isSelectAfterDownload() {
        return selectAfterDownload;
    }

    public void setSelectAfterDownload(boolean selectAfterDownload) {
        this.selectAfterDownload = selectAfterDownload;
    }
}
