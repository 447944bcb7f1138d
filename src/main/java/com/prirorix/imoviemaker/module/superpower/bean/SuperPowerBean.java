/*
 * Server-listed material that extends the generic module resource bean with cover, intro, preview
 * video and zip URLs plus an effect type. It also carries a download progress: -1 when its files
 * are absent and 100 when they are present. parseResources fills the extra fields from the
 * inherited extra JSON and content list, then checks the disk. Instances cross screens as
 * Parcelables, with the extra fields written after the parent's.
 */
package com.prirorix.imoviemaker.module.superpower.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPowerBean extends VideoHttpModuleResBean<VideoHttpResourceBean> {
    /**
     * Progress shared across all instances, keyed by material id, and reconciled with each bean's
     * own value in getProgressFor.
     */
    public static HashMap<Long, Integer> progressMap = new HashMap();
    public static final Parcelable.Creator<SuperPowerBean> CREATOR = new SuperPowerBeanCreator();
    /**
     * -1 means not downloaded. It is not parceled, so a bean rebuilt from a Parcel starts at -1.
     */
    private int progress = -1;

    protected String coverUrl,intro, videoUrl, zipUrl;
    protected int effectType;

    public SuperPowerBean() {

    }

    /**
     * The icon fills coverUrl; the zip and video URLs stay null until parseResourceUrls runs.
     */
    public SuperPowerBean(long id, String name, String icon) {
        this.mId = id;
        this.mName = name;
        this.coverUrl = icon;
        this.effectType = 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    /**
     * Checks the same folder as SuperPowerManager.isMaterialDownloaded and sets progress to 100 if
     * it is found and -1 if not.
     */
    public boolean checkDownloaded() {
        String dir = PathUtils.getBasePath() + getIdString() + File.separator + getId();
        boolean downloaded = !TextUtils.isEmpty(dir) ? FileUtils.isNonEmptyFile(dir) : false;
        if (downloaded) {
            setProgress(100);
            return downloaded;
        }
        setProgress(-1);
        return downloaded;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    protected SuperPowerBean(Parcel parcel) {
        super(parcel);
        this.coverUrl = parcel.readString();
        this.zipUrl = parcel.readString();
        this.videoUrl = parcel.readString();
        this.intro = parcel.readString();
        this.effectType = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matters: the disk check runs last, after the URLs and extra info have been filled in.
     */
    public void parseResources() {
        parseExtraInfo();
        parseStatus();
        parseResourceUrls();
        checkDownloaded();
    }

    public void parseStatus() {
        if (!TextUtils.isEmpty(mDescription) && "{}".equals(mDescription)) {

        }
    }


    public void parseExtraInfo() {
        // Skipped when empty or "{}". Absent keys give "" for intro and 0 for the effect type, and
        // malformed JSON leaves both fields unchanged.
        if (!TextUtils.isEmpty(mExtra) && !"{}".equals(mExtra)) {
            try {
                JSONObject json = new JSONObject(mExtra);
                this.intro = json.optString("intro");
                this.effectType = json.optInt("effecTtype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseResourceUrls() {
        List<VideoHttpResourceBean> resourceBeans = mContents;
        if (resourceBeans != null && resourceBeans.size() != 0) {
            for (VideoHttpResourceBean temp : mContents) {
                if (temp != null && !TextUtils.isEmpty(temp.getName())) {
                    // Names starting with material give the zip URL, names starting with show give
                    // the cover icon and video URL, and later entries override earlier ones.
                    if (temp.getName().startsWith("material")) {
                        this.zipUrl = temp.getUrl();
                    } else if (temp.getName().startsWith("show")) {
                        this.coverUrl = temp.getIcon();
                        this.videoUrl = temp.getUrl();
                    }
                }
            }
        }
    }


    @Override
    public String toString() {
        return "SuperPowerBean{mCoverUrl='" + this.coverUrl + '\'' + ", mZipUrl='" + this.zipUrl + '\'' + ", mVideoUrl='" + this.videoUrl + '\'' + ", mIntro='" + this.intro + '\'' + ", mEffecTtype=" + this.effectType + '}' + "\n super==" + super.toString();
    }

    /**
     * The field order here must match the parcel constructor: cover, zip, video, intro,
     * effectType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.coverUrl);
        dest.writeString(this.zipUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.intro);
        dest.writeInt(this.effectType);
    }

    /**
     * Example: a map value of 100 with bean progress -1 returns -1, while 100 with 100 returns
     * 100. A map value of 40 returns 40, and a missing entry returns the bean's own progress.
     */
    public static int getProgressFor(SuperPowerBean materialBean, long materialId) {
        Integer progress = progressMap.get(materialId);
        int result = progress != null ? progress : materialBean.progress;
        // A cached "finished" state does not count once the files are gone
        if (progress != null && result == 100) {
            int current = materialBean.progress;
            if (current == -1 && current != result) {
                return current;
            }
        }
        return result;
    }
}
