/*
 * Holds one resource record with an id and string fields for name, icon, url, images, description
 * and extra. populate copies these from a JSONObject into an existing bean. That lets
 * VideoHttpModuleResBean.parse fill instances of whatever subclass it created by reflection. The
 * same seven values are written to and read from a Parcel in one fixed order.
 */
package com.prirorix.imoviemaker.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class VideoHttpResourceBean implements Parcelable {
    protected long mId;
    protected String mName;
    protected String mIcon;
    protected String mUrl;
    protected String mDescription;
    protected String mExtra;
    /**
     * Kept as the raw string from the images key, with no splitting.
     */
    protected String mImages;

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setImages(String images) {
        mImages = images;
    }

    public static final Creator<VideoHttpResourceBean> CREATOR = new VideoHttpResourceBeanCreator();

    public String getImages() {
        return mImages;
    }

    public long getId() {
        return mId;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }


    public static <T extends VideoHttpResourceBean> T populate(JSONObject object, T bean) {
        // Both arguments are required; a null throws IllegalArgumentException before any field is
        // touched.
        if (object == null || bean == null) {
            throw new IllegalArgumentException("argument can not be null");
        }
        String body = object.toString();
        // An empty object serializes to {}, so it leaves the bean as it was instead of resetting
        // every field.
        if (!TextUtils.isEmpty(body) && !"{}".equals(body)) {
            // Absent keys become 0 or empty text. For example, {"id":5,"url":"u"} gives id 5, url
            // "u" and empty name, icon, images, description and extra.
            bean.setId(object.optLong("id"));
            bean.setName(object.optString("name"));
            bean.setIcon(object.optString("icon"));
            bean.setUrl(object.optString("url"));
            bean.setImages(object.optString("images"));
            bean.setDescription(object.optString("description"));
            bean.setExtra(object.optString("extra"));
        }
        return bean;
    }

    @Override
    public String toString() {
        return "GoHttpResourceBean{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mImages='" + mImages + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mExtra='" + mExtra + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field, or values are read into the
        // wrong fields.
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mIcon);
        dest.writeString(mUrl);
        dest.writeString(mImages);
        dest.writeString(mDescription);
        dest.writeString(mExtra);
    }

    public VideoHttpResourceBean() {
    }

    protected VideoHttpResourceBean(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mIcon = in.readString();
        mUrl = in.readString();
        mImages = in.readString();
        mDescription = in.readString();
        mExtra = in.readString();
    }
}
