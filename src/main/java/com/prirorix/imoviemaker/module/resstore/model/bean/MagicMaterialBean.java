/*
 * Describes one magic material built from the generic module bean, whose inherited id,
 * description, extra and contents fields it parses. parseAll must run after those inherited fields
 * are filled. It reads the flags and price from the extra JSON, the intro and detail text from the
 * description JSON, and the download, cover, video and preview image URLs from the resource list.
 * Download state, progress and byte count are kept alongside for the UI. The object is passed
 * around as a Parcelable, and writeToParcel and the Parcel constructor share one fixed field
 * order.
 */
package com.prirorix.imoviemaker.module.resstore.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魔法素材
 */
public class MagicMaterialBean extends VideoHttpModuleResBean<VideoHttpResourceBean> {
    /**
     * 旧的模板id
     */
    protected long oldId;
    /**
     * 封面url
     */
    protected String coverUrl;
    /**
     * true:new
     */
    protected boolean isNew;
    /**
     * 价格
     */
    protected String price;
    /**
     * 简要介绍描述
     */
    protected String intro;
    /**
     * 压缩包下载地址
     */
    protected String materialUrl;
    /**
     * 详情描述
     */
    protected String detailDesc;
    /**
     * 演示视频
     */
    protected String videoUrl;
    /**
     * 展示用的图片
     */
    protected List<String> showImgUrls = new ArrayList<>();
    /**
     * 本地压缩包路径
     */
    protected String materialPath;
    /**
     * 本地演示视频路径
     */
    protected String videoPath;
    /**
     * true:内置魔法
     */
    private boolean innerMagic;

    /**
     * 该Magic模板的下载状态
     */
    private MaterialDownloadState downloadState = MaterialDownloadState.HAVE_NOT_DOWNLOAD;
    /**
     * 该Magic模板正在下载的进度
     */
    private float downloadProgress;
    /**
     * Private with no setter, so outside the default of zero its value only comes from a parcel,
     * through writeToParcel and the Parcel constructor.
     */
    private long currentDownloadBytes;

    /**
     * 设置下载状态
     * @param downloadState 下载状态
     */
    public void setDownloadState(MaterialDownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public void setShowImgUrls(List<String> showImgUrls) {
        // Stores the caller's list reference as given. parseResourceList or parseAll may later
        // replace it with a fixed-size list from Arrays.asList.
        this.showImgUrls = showImgUrls;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl(){
        return coverUrl;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public MaterialDownloadState getDownloadState() {
        return downloadState;
    }

    public String getPrice() {
        return price;
    }

    public String getIntro() {
        return intro;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public long getOldId() {
        return oldId;
    }

    /**
     * Returns the stored list itself. After parsing it can be a fixed-size Arrays.asList view, so
     * adding to it or removing from it throws UnsupportedOperationException.
     */
    public List<String> getShowImgUrls() {
        return showImgUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 解析数据
     */
    public void parseAll() {
        // The three parsers write separate fields, except that parseResourceList and the id check
        // below both set coverUrl and showImgUrls; the id check runs last, so its values win.
        parseExtraJson();
        parseIntroJson();
        parseResourceList();
        // For id 6008 the cover and preview images come from MagicMaterialManager's constants,
        // replacing whatever the resource list supplied.
        if (String.valueOf(mId).equals("6008")) {
            coverUrl=MagicMaterialManager.BANNER_PATH;
            showImgUrls= Arrays.asList(MagicMaterialManager.IMAGE_PATHS);
        }
    }

    public boolean isInnerMagic() {
        return innerMagic;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * 解析描述中json
     */
    public void parseIntroJson() {
        // An empty or "{}" description is skipped, which leaves intro and detailDesc unchanged
        // (null unless set earlier).
        if (TextUtils.isEmpty(mDescription) || "{}".equals(mDescription)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(mDescription);
            // optString returns an empty string for a missing key, so a description without intro
            // or desc still overwrites the old value with "".
            intro = jsonObject.optString("intro");
            detailDesc = jsonObject.optString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json
     */
    public void parseExtraJson() {
        // Uses the same guard as parseIntroJson. A malformed extra string is only logged, and all
        // four fields keep their previous values.
        if (TextUtils.isEmpty(mExtra) || "{}".equals(mExtra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mExtra);
            // Missing or mistyped keys fall back to 0, false or "", so an extra object that holds
            // only some keys resets the others to these defaults.
            oldId = jsonObject.optLong("oldId");
            isNew = jsonObject.optBoolean("newMagic");
            price = jsonObject.optString("price");
            innerMagic = jsonObject.optBoolean("innerMagic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析资源列表
     */
    public void parseResourceList() {
        if (mContents == null || mContents.size() == 0) {
            return;
        }
        // Each resource is routed by its name prefix, and a later match overwrites an earlier one.
        // Example: with names "material_a" then "show_1", materialUrl comes from the first, and
        // the cover, video and images come from the second.
        for (VideoHttpResourceBean httpResourceBean : mContents) {
            if (httpResourceBean == null || TextUtils.isEmpty(httpResourceBean.getName())) {
                continue;
            }
            if (httpResourceBean.getName().startsWith("material")) {
                materialUrl = httpResourceBean.getUrl();
            } else if (httpResourceBean.getName().startsWith("show")) {
                // The image URLs arrive as one "#"-separated string, for example "a.jpg#b.jpg"
                // becomes [a.jpg, b.jpg].
                String[] imageUrls = httpResourceBean.getImages().split("#");
                if (imageUrls != null && imageUrls.length > 0) {
                    showImgUrls = Arrays.asList(imageUrls);
                }
                coverUrl = httpResourceBean.getIcon();
                videoUrl = httpResourceBean.getUrl();
            }
        }
    }

    @Override
    public String toString() {
        return "MagicMaterialBean{" +
                "mOldId=" + oldId +
                ", mCoverUrl='" + coverUrl + '\'' +
                ", mIsNew=" + isNew +
                ", mPrice='" + price + '\'' +
                ", mIntro='" + intro + '\'' +
                ", mMaterialUrl='" + materialUrl + '\'' +
                ", mDetailDesc='" + detailDesc + '\'' +
                ", mVideoUrl='" + videoUrl + '\'' +
                ", mShowImgUrls=" + showImgUrls +
                ", mMaterialPath='" + materialPath + '\'' +
                ", mVideoPath='" + videoPath + '\'' +
                ", mIsInnerMagic=" + innerMagic +
                ", mDownloadState=" + downloadState +
                ", mDownloadProgress=" + downloadProgress +
                ", mCurrentDownloadBytes=" + currentDownloadBytes +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, and the Parcel constructor calls super(in) first
        // too. When a field is added, both sides must keep exactly the same order and types.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.oldId);
        dest.writeString(this.coverUrl);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.price);
        dest.writeString(this.intro);
        dest.writeString(this.materialUrl);
        dest.writeString(this.detailDesc);
        dest.writeString(this.videoUrl);
        dest.writeStringList(this.showImgUrls);
        dest.writeString(this.materialPath);
        dest.writeString(this.videoPath);
        dest.writeByte(this.innerMagic ? (byte) 1 : (byte) 0);
        // A null state is written as -1, otherwise as the enum ordinal. Reordering the
        // MaterialDownloadState constants changes which state a given ordinal maps to.
        dest.writeInt(this.downloadState == null ? -1 : this.downloadState.ordinal());
        dest.writeFloat(this.downloadProgress);
        dest.writeLong(this.currentDownloadBytes);
    }

    public MagicMaterialBean() {
    }

    public void setInnerMagic(boolean innerMagic) {
        this.innerMagic = innerMagic;
    }

    /**
     * Mirrors writeToParcel step by step. Every read must match the write at the same position, or
     * all later fields receive shifted data.
     */
    protected MagicMaterialBean(Parcel in) {
        super(in);
        this.oldId = in.readLong();
        this.coverUrl = in.readString();
        this.isNew = in.readByte() != 0;
        this.price = in.readString();
        this.intro = in.readString();
        this.materialUrl = in.readString();
        this.detailDesc = in.readString();
        this.videoUrl = in.readString();
        this.showImgUrls = in.createStringArrayList();
        this.materialPath = in.readString();
        this.videoPath = in.readString();
        this.innerMagic = in.readByte() != 0;
        int tmpDownloadState = in.readInt();
        // -1 maps back to null; any other value indexes MaterialDownloadState.values() by ordinal.
        this.downloadState = tmpDownloadState == -1 ? null : MaterialDownloadState.values()[tmpDownloadState];
        this.downloadProgress = in.readFloat();
        this.currentDownloadBytes = in.readLong();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; the work is delegated to
     * MagicMaterialBeanCreator.
     */
    public static final Parcelable.Creator<MagicMaterialBean> CREATOR = new MagicMaterialBeanCreator();
}
