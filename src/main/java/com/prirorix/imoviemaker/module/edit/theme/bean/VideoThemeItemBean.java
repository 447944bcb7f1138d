/*
 * Holds one downloadable video theme: its server fields, the local folders of its unpacked
 * resources, and list state such as download progress and selection. fromJsonList builds beans
 * from a server response, registering new themes with ThemeManager and dropping ids it lists as
 * wrong, while createDefaultList builds blank placeholders. unpackTheme then binds a bean to its
 * folder under the theme directory, and assignResourcePaths fills the music, filter, animated
 * background and face sticker paths from its subfolders. The bean travels between components as a
 * Parcelable, with the Parcel constructor reading fields in exactly the order writeToParcel writes
 * them.
 */
package com.prirorix.imoviemaker.module.edit.theme.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoThemeItemBean implements Parcelable {
    /**
     * Android requires this public static CREATOR field to rebuild instances from a Parcel;
     * VideoThemeItemBeanCreator delegates to the Parcel constructor.
     */
    public static final Creator<VideoThemeItemBean> CREATOR = new VideoThemeItemBeanCreator();

    private long id;
    private String name;
    private String icon;
    private String url;
    private String folderPath;
    private String musicPath;
    /**
     * Derived by setMusicPath from the music folder; it is neither parcelled nor printed by
     * toString.
     */
    private String musicFile;
    private String filterPath;
    private String animBgPath;
    private String faceStickerPath;

    private boolean hasMusic;
    private boolean hasFilter;
    /**
     * Read from the "newTheme" key inside the JSON string stored under "extra".
     */
    private boolean isNewTheme;

    private boolean hasDownload = false;

    /**
     * Starts at 1; unpackTheme refuses to bind while it is 2 and sets it to 4 on success.
     */
    private int downloadState = 1;
    private int downloadProgress;

    private boolean isSelected;
    private boolean hasQueueHistory;

    private boolean isDownloadRecently = false;

    private boolean isSelectedRecently;

    private long oldId;

    public VideoThemeItemBean() {
    }

    /**
     * The read order must match writeToParcel field for field. musicFile, isSelectedRecently and
     * oldId are in neither, so an unparcelled bean has musicFile null, isSelectedRecently false
     * and oldId 0 even when musicPath is set.
     */
    protected VideoThemeItemBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        folderPath = in.readString();
        musicPath = in.readString();
        filterPath = in.readString();
        animBgPath = in.readString();
        faceStickerPath = in.readString();

        hasMusic = in.readByte() != 0;
        hasFilter = in.readByte() != 0;
        isNewTheme = in.readByte() != 0;

        hasDownload = in.readByte() != 0;
        downloadState = in.readInt();
        downloadProgress = in.readInt();
        isSelected = in.readByte() != 0;
        hasQueueHistory = in.readByte() != 0;

        isDownloadRecently = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    // The theme data (server JSON, parcel) carry no duration: every theme is 0, a shot of free
    // length (CameraFragment's shot-time mode).
    public long getDuration() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdString() {
        return String.valueOf(id);
    }

    public boolean hasQueueHistory() {
        return hasQueueHistory;
    }

    public void setHasQueueHistory(boolean hasHistory) {
        hasQueueHistory = hasHistory;
    }

    public void setAnimBgPath(String str) {
        animBgPath = str;
    }

    public boolean hasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean bool) {
        hasDownload = bool;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int state) {
        downloadState = state;
    }

    public void setDownloadProgress(int progress) {
        downloadProgress = progress;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public boolean hasMusic() {
        return hasMusic;
    }

    public boolean isNewTheme() {
        return isNewTheme;
    }

    public boolean hasFilter() {
        return hasFilter;
    }

    public void setFaceStickerPath(String str) {
        faceStickerPath = str;
    }

    public void setFilterPath(String str) {
        filterPath = str;
    }

    public void setFolderPath(String str) {
        folderPath = str;
    }

    public void setMusicPath(String str) {
        musicPath = str;
        // A null path leaves the previous musicFile in place; otherwise musicFile becomes the
        // first entry of the folder.
        if (musicPath != null) {
            musicFile = firstChildPath(str);
        }
    }

    public static List<VideoThemeItemBean> fromJsonList(JSONObject obj) {
        List<VideoThemeItemBean> beans = new ArrayList<>();
        try {
            // getJSONArray throws when "contents" is missing or not an array, leaving the list
            // empty. Any JSONException, including a malformed "extra" string later on, ends the
            // whole loop, and the beans parsed so far are returned.
            JSONArray contents = obj.getJSONArray("contents");
            int size = contents.length();
            for (int i = 0; i < size; i++) {
                JSONObject jSONObject = contents.getJSONObject(i);
                VideoThemeItemBean bean = new VideoThemeItemBean();
                // optLong and optString fill missing keys with 0 and "" rather than failing, so an
                // entry without an id still yields a bean with id 0.
                bean.id = jSONObject.optLong("id");
                bean.icon = jSONObject.optString("icon");
                bean.url = jSONObject.optString("url");
                bean.name = jSONObject.optString("name");
                String extra = jSONObject.optString("extra");
                if (extra != null && !extra.isEmpty()) {
                    // extra is itself a JSON document carried as a string, so it is parsed a
                    // second time here.
                    JSONObject extraObject = new JSONObject(extra);
                    bean.oldId = extraObject.optLong("oldId", 0);
                    bean.hasMusic = extraObject.optBoolean("hasMusic", false);
                    bean.hasFilter = extraObject.optBoolean("hasFilter", false);
                    bean.isNewTheme = extraObject.optBoolean("newTheme", false);
                    // The id is registered only if ThemeManager does not already hold it, so a
                    // repeated parse does not call addUnclickedNewTheme again for the same theme.
                    if (bean.isNewTheme && !ThemeManager.getInstance().getNewThemeIds().contains(bean.getId())) {
                        ThemeManager.getInstance().addNewThemeId(bean.getId());
                        ThemeManager.getInstance().addUnclickedNewTheme(bean.getId());
                    }
                }
                // Skip themes whose id is listed as wrong
                boolean isWrongTheme = false;
                for (Long wrongId : ThemeManager.getInstance().getWrongThemeIds()) {
                    // wrongId is a Long unboxed for the comparison with the primitive id, so the
                    // values are compared numerically.
                    if (wrongId == bean.getId()) {
                        isWrongTheme = true;
                        break;
                    }
                }
                if (!isWrongTheme) {
                    beans.add(bean);
                }
            }
            // If no entry was skipped, none of the listed wrong ids appeared in this response, so
            // the stored setting is cleared to an empty string. For example, 12 entries, 12 beans
            // and 2 listed wrong ids clear it.
            if (size == beans.size() && ThemeManager.getInstance().getWrongThemeIds().size() > 0) {
                AppHolder.getInstance().getSettings().put("wrong_theme_items_id", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    public static List<VideoThemeItemBean> createDefaultList() {
        List<VideoThemeItemBean> defaultThemes = new ArrayList<>();
        // Five placeholders: the first is named with the "none" string resource and the rest with
        // empty names, and all keep id 0 and download state 1.
        for (int i = 0; i < 5; i++) {
            VideoThemeItemBean item = new VideoThemeItemBean();
            if (i == 0) {
                item.setName(VideoApplication.getInstance().getResources().getString(R.string.none));
            } else {
                item.setName("");
            }
            item.setHasDownload(false);
            defaultThemes.add(item);
        }
        // Every call also sets ThemeManager's downloading flag to true.
        ThemeManager.getInstance().setDownloading(true);
        return defaultThemes;
    }

    /**
     * Returns false for an empty name, while downloadState is 2, or when the theme's folder is
     * missing or empty (not downloaded). Otherwise it marks the bean as downloaded (state 4) and
     * scans the folder for resource subfolders.
     */
    public boolean unpackTheme(String outputFile) {
        if (outputFile == null || outputFile.isEmpty()) {
            return false;
        }
        // outputFile is a name resolved against PathUtils.getThemeDir(), not a full path.
        File unpackFile = new File(PathUtils.getThemeDir(), outputFile);
        if (downloadState == 2 || !FileUtils.isNonEmptyFile(unpackFile.getPath())) {
            return false;
        } else {
            setHasDownload(true);
            setDownloadState(4);
            setFolderPath(unpackFile.getAbsolutePath());
            assignResourcePaths(unpackFile);
            return true;
        }
    }

    public void assignResourcePaths(File unpackFile) {
        File[] files = unpackFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; then no
        // resource path is changed.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Names must match exactly, case included. Other subfolders and plain files are
                // ignored, and an absent subfolder leaves its field with whatever value the bean
                // already had.
                switch (f.getName()) {
                    case "music":
                        setMusicPath(f.getAbsolutePath());
                        break;
                    case "filter":
                        setFilterPath(f.getAbsolutePath());
                        break;
                    case "animBg":
                        setAnimBgPath(f.getAbsolutePath());
                        break;
                    case "faceSticker":
                        setFaceStickerPath(f.getAbsolutePath());
                        break;
                }
            }
        }
    }

    public boolean isDownloadRecently() {
        return isDownloadRecently;
    }

    public void setDownloadRecently(boolean downloadRecently) {
        isDownloadRecently = downloadRecently;
    }

    public static String firstChildPath(String path) {
        File folder = new File(path);
        // listFiles gives entries in no guaranteed order, so the result is whichever child the
        // file system lists first; an empty folder gives null.
        if (folder.listFiles().length == 0) return null;
        return folder.listFiles()[0].getAbsolutePath();
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelectedRecently(boolean recently) {
        isSelectedRecently = recently;
    }

    public boolean isSelectedRecently() {
        return isSelectedRecently;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "VideoThemeItemBean{" +
                "mId=" + id +
                ", mName='" + name + '\'' +
                ", mIcon='" + icon + '\'' +
                ", mUrl='" + url + '\'' +
                ", mFolderPath='" + folderPath + '\'' +
                ", mMusicPath='" + musicPath + '\'' +
                ", mFilterPath='" + filterPath + '\'' +
                ", mAnimBgPath='" + animBgPath + '\'' +
                ", mFaceStickerPath='" + faceStickerPath + '\'' +
                ", mHasMusic=" + hasMusic +
                ", mHasFilter=" + hasFilter +
                ", mIsNewTheme=" + isNewTheme +
                ", mHasDownload=" + hasDownload +
                ", mDownloadState=" + downloadState +
                ", mDownloadProgress=" + downloadProgress +
                ", mIsSelected=" + isSelected +
                ", mHasQueueHistory=" + hasQueueHistory +
                ", mIsDownloadRecently=" + isDownloadRecently +
                ", mIsSelectedRecently=" + isSelectedRecently +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position in the Parcel constructor; a new
        // field has to be added to both in the same place.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(folderPath);
        dest.writeString(musicPath);
        dest.writeString(filterPath);
        dest.writeString(animBgPath);
        dest.writeString(faceStickerPath);

        dest.writeByte((byte) (hasMusic ? 1 : 0));
        dest.writeByte((byte) (hasFilter ? 1 : 0));
        dest.writeByte((byte) (isNewTheme ? 1 : 0));

        dest.writeByte((byte) (hasDownload ? 1 : 0));
        dest.writeInt(downloadState);
        dest.writeInt(downloadProgress);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (hasQueueHistory ? 1 : 0));

        dest.writeByte((byte) (isDownloadRecently ? 1 : 0));
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public String getAnimBgPath() {
        return animBgPath;
    }

    public String getFaceStickerPath() {
        return faceStickerPath;
    }
}
