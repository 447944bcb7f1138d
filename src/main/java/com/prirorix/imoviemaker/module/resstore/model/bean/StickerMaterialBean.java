/*
 * Describes one sticker material parsed from the generic module bean's description, extra and
 * contents fields. parseAll reads the new flag, span count and built-in flag from the extra JSON,
 * the detail text from the description JSON, and the download URL, cover and preview images from
 * the resource list. It then applies an override for one id. Download state and progress sit
 * alongside for the UI, and writeToParcel and the Parcel constructor share one field order.
 */
package com.prirorix.imoviemaker.module.resstore.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸素材
 */
public class StickerMaterialBean extends VideoHttpModuleResBean<VideoHttpResourceBean> {

    /**
     * 一行几个
     */
    protected int spanCount;
    /**
     * 本地路径
     */
    protected String materialPath;
    /**
     * 是否是新的
     */
    protected boolean isNew;
    /**
     * 封面
     */
    protected String coverUrl;
    /**
     * 下载地址
     */
    protected String materialUrl;
    /**
     * 描述
     */
    protected String detailDesc;
    /**
     * 展示用的图片
     */
    protected List<String> showImgUrls = new ArrayList<>();
    /**
     * 是否是内置
     */
    private boolean innerSticker;

    /**
     * 该贴纸素材的下载状态
     */
    private MaterialDownloadState downloadState = MaterialDownloadState.HAVE_NOT_DOWNLOAD;
    /**
     * 该贴纸素材正在下载的进度
     */
    private float downloadProgress;

    public StickerMaterialBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after super(in) has
     * consumed the inherited fields. A mismatch shifts every field that follows.
     */
    protected StickerMaterialBean(Parcel in) {
        super(in);
        this.spanCount = in.readInt();
        this.materialPath = in.readString();
        this.isNew = in.readByte() != 0;
        this.coverUrl = in.readString();
        this.materialUrl = in.readString();
        this.detailDesc = in.readString();
        this.showImgUrls = in.createStringArrayList();
        this.innerSticker = in.readByte() != 0;
        int tmpDownloadState = in.readInt();
        // -1 stands for a null state; any other value is an ordinal into
        // MaterialDownloadState.values().
        this.downloadState = tmpDownloadState == -1 ? null : MaterialDownloadState.values()[tmpDownloadState];
        this.downloadProgress = in.readFloat();
    }

    /**
     * Android rebuilds instances from a Parcel through this, delegating to
     * StickerMaterialBeanCreator.
     */
    public static final Parcelable.Creator<StickerMaterialBean> CREATOR = new StickerMaterialBeanCreator();

    public void setInnerSticker(boolean innerSticker) {
        this.innerSticker = innerSticker;
    }

    public void setShowImgUrls(List<String> showImgUrls) {
        this.showImgUrls = showImgUrls;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public MaterialDownloadState getDownloadState() {
        return downloadState;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }


    /**
     * Returns the stored list itself. After parsing it may be a fixed-size Arrays.asList view that
     * rejects add and remove.
     */
    public List<String> getShowImgUrls() {
        return showImgUrls;
    }

    /**
     * 解析数据
     */
    public void parseAll() {
        parseExtraJson();
        parseDescJson();
        parseResourceList();

        // For id 6036 the cover and preview images come from StickerRepository's constants.
        // Because this runs last, it overrides what parseResourceList set.
        if (String.valueOf(mId).equals("6036")) {
            coverUrl=StickerRepository.BANNER_PATH;
            showImgUrls= Arrays.asList(StickerRepository.IMAGE_PATHS);
        }
    }

    public boolean isInnerSticker() {
        return innerSticker;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * 解析描述中json
     */
    public void parseDescJson() {
        // An empty or "{}" description is skipped. Otherwise only the desc key is read, and a
        // missing key yields an empty string.
        if (TextUtils.isEmpty(mDescription) || "{}".equals(mDescription)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(mDescription);
            detailDesc = jsonObject.optString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析extra
     */
    public void parseExtraJson() {
        // Skipped when empty or "{}". A parse failure is logged and leaves isNew, spanCount and
        // innerSticker unchanged.
        if (TextUtils.isEmpty(mExtra) || "{}".equals(mExtra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mExtra);
            isNew = jsonObject.optBoolean("newSticker");
            // A missing or non-numeric spanCount yields 0.
            spanCount = jsonObject.optInt("spanCount");
            innerSticker = jsonObject.optBoolean("innerSticker");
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
        // Routes each named resource by its prefix, and later matches overwrite earlier ones.
        // Unlike the magic bean, a "show" entry sets only the cover and images, with no video URL.
        for (VideoHttpResourceBean httpResourceBean : mContents) {
            if (TextUtils.isEmpty(httpResourceBean.getName())) {
                continue;
            }
            if (httpResourceBean.getName().startsWith("material")) {
                materialUrl = httpResourceBean.getUrl();
            } else if (httpResourceBean.getName().startsWith("show")) {
                coverUrl = httpResourceBean.getIcon();
                // The images field is "#"-separated, for example "x.png#y.png" gives a two-element
                // list.
                String[] imageUrls = httpResourceBean.getImages().split("#");
                if (imageUrls != null && imageUrls.length > 0) {
                    showImgUrls = Arrays.asList(imageUrls);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "StickerMaterialBean{" +
                "mSpanCount=" + spanCount +
                ", mMaterialPath='" + materialPath + '\'' +
                ", mNewSticker=" + isNew +
                ", mCoverUrl='" + coverUrl + '\'' +
                ", mMaterialUrl='" + materialUrl + '\'' +
                ", mDetailDesc='" + detailDesc + '\'' +
                ", mShowImgUrls=" + showImgUrls +
                ", mIsInnerSticker=" + innerSticker +
                ",mDownloadState=" + downloadState +
                ", mDownloadProgress=" + downloadProgress +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited fields go first, and this order must match the Parcel constructor field for
        // field.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.spanCount);
        dest.writeString(this.materialPath);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverUrl);
        dest.writeString(this.materialUrl);
        dest.writeString(this.detailDesc);
        dest.writeStringList(this.showImgUrls);
        dest.writeByte(this.innerSticker ? (byte) 1 : (byte) 0);
        // Null is encoded as -1, otherwise as the enum ordinal, which the Parcel constructor
        // decodes.
        dest.writeInt(this.downloadState == null ? -1 : this.downloadState.ordinal());
        dest.writeFloat(this.downloadProgress);
    }

    public void setDownloadState(MaterialDownloadState downloadState) {
        this.downloadState = downloadState;
    }

}
