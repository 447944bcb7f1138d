/*
 * Represents one item of a module: id, name, icon, banner, description, extra and a list of
 * resources of type T. parse fills a caller-supplied instance from JSON text and builds each
 * resource by reflection from cls. It hands field copying to VideoHttpResourceBean.populate.
 * writeToParcel and the Parcel constructor handle the same seven values in the same order, and
 * resources are rebuilt by VideoHttpResourceBean.CREATOR.
 */
package com.prirorix.imoviemaker.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoHttpModuleResBean<T extends VideoHttpResourceBean> implements Parcelable {
    protected long mId;
    protected String mName;
    protected String mIcon;
    protected String mBanner;
    protected String mDescription;
    protected String mExtra;
    protected List<T> mContents;

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setBanner(String banner) {
        mBanner = banner;
    }

    public VideoHttpModuleResBean() {
        // Starts with an empty list, so getContents returns non-null until setContents or parse
        // replaces it.
        this.mContents = new ArrayList<>();
    }

    protected VideoHttpModuleResBean(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mIcon = in.readString();
        mBanner = in.readString();
        mDescription = in.readString();
        mExtra = in.readString();
        // The raw cast stores the list built by the base creator as List<T>; a list written as
        // null is read back as null.
        mContents = (List) in.createTypedArrayList(VideoHttpResourceBean.CREATOR);
    }

    public static final Creator<VideoHttpModuleResBean> CREATOR = new VideoHttpModuleResBeanCreator();

    public long getId() {
        return mId;
    }

    public String getIdString() {
        // Decimal text of the id: 42 gives "42", and an unset id gives "0".
        return "" + mId;
    }

    public String getExtra() {
        return mExtra;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public List<T> getContents() {
        return mContents;
    }


    public void setId(long id) {
        mId = id;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setContents(List<T> contents) {
        this.mContents = contents;
    }

    public static <T extends VideoHttpResourceBean> VideoHttpModuleResBean<T>
    parse(String body, VideoHttpModuleResBean<T> moduleResBean, Class<T> cls) throws IllegalAccessException,
            InstantiationException {
        // The bean is filled in place and returned, so a null target is rejected first, even when
        // the body is empty.
        if (moduleResBean == null) {
            throw new IllegalArgumentException("bean can not be null");
        }
        // A null or empty body, or the literal {}, returns the bean unchanged.
        if (!TextUtils.isEmpty(body) && !"{}".equals(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // Missing keys fall back to optLong's 0 and optString's empty string. Parsing
                // {"id":7} therefore sets id 7 and overwrites name and the other strings with
                // empty text.
                moduleResBean.setId(jsonObject.optLong("id"));
                moduleResBean.setName(jsonObject.optString("name"));
                moduleResBean.setIcon(jsonObject.optString("icon"));
                moduleResBean.setBanner(jsonObject.optString("banner"));
                moduleResBean.setDescription(jsonObject.optString("description"));
                moduleResBean.setExtra(jsonObject.optString("extra"));
                JSONArray array = jsonObject.optJSONArray("contents");
                // Only a non-empty array replaces mContents; otherwise the existing list is kept.
                if (array != null && array.length() != 0) {
                    int length = array.length();
                    List<T> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // A non-object element throws JSONException. The catch below logs it and
                        // returns the bean with its other fields set but mContents unchanged.
                        JSONObject contentObject = array.getJSONObject(i);
                        // newInstance needs an accessible no-argument constructor; its reflection
                        // exceptions are not caught here and reach the caller.
                        T resourceBean = cls.newInstance();
                        VideoHttpResourceBean.populate(contentObject, resourceBean);
                        list.add(resourceBean);
                    }
                    moduleResBean.setContents(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return moduleResBean;
    }

    @Override
    public String toString() {
        return "GoHttpModuleResBean{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mBanner='" + mBanner + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mExtra='" + mExtra + '\'' +
                ", mContents=" + mContents +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mIcon);
        dest.writeString(mBanner);
        dest.writeString(mDescription);
        dest.writeString(mExtra);
        // Must match the Parcel constructor's read order; a null mContents is written as length
        // -1.
        dest.writeTypedList(mContents);
    }

}
