/*
 * Turns JSON text into a three-level tree and carries that tree across Android Parcels. This bean
 * holds id, name, icon, extra and a list of items; each item holds its own list of resources.
 * parse fills the top-level fields, creates each item of class cls by reflection and hands it to
 * VideoHttpModuleResBean.parse. That method in turn fills resources of class eCls through
 * VideoHttpResourceBean.populate. writeToParcel and the Parcel constructor must handle the fields
 * in the same order.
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

public class VideoHttpModuleModuleBean<T extends VideoHttpModuleResBean> implements Parcelable {

    protected long id;
    protected String name;
    protected String icon;
    protected String extra;
    /**
     * Starts empty, so a bean from the no-argument constructor, or from parse with no usable
     * contents array, returns an empty list rather than null.
     */
    protected List<T> contents = new ArrayList<>();

    public VideoHttpModuleModuleBean() {
    }

    protected VideoHttpModuleModuleBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        extra = in.readString();
        // The raw cast lets the list built by VideoHttpModuleResBean.CREATOR be stored as List<T>;
        // a list written as null is read back as null.
        contents = (List) in.createTypedArrayList(VideoHttpModuleResBean.CREATOR);
    }

    public List<T> getContents() {
        return contents;
    }

    public void setContents(List<T> contents) {
        this.contents = contents;
    }

    /**
     * Android looks up a static field named CREATOR to rebuild this type from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Creator<VideoHttpModuleModuleBean> CREATOR = new VideoHttpModuleModuleBeanCreator();

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static <T extends VideoHttpModuleResBean,E extends VideoHttpResourceBean> VideoHttpModuleModuleBean<T>
    parse(String body, Class<T> cls, Class<E> eCls) throws IllegalAccessException, InstantiationException {
        VideoHttpModuleModuleBean<T> moduleModuleBean = new VideoHttpModuleModuleBean<>();
        // A null or empty body, or exactly the text {}, skips parsing and returns a bean with id
        // 0, null strings and an empty contents list.
        if (!TextUtils.isEmpty(body) && !"{}".equals(body)) {
            try {
                JSONObject object = new JSONObject(body);
                moduleModuleBean.setId(object.optLong("id"));
                moduleModuleBean.setName(object.optString("name"));
                moduleModuleBean.setIcon(object.optString("icon"));
                moduleModuleBean.setExtra(object.optString("extra"));
                JSONArray jArray = object.optJSONArray("contents");
                // A missing key or an empty array leaves contents as it was.
                if (jArray != null && jArray.length() != 0) {
                    int length = jArray.length();
                    List<T> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // A non-object element throws JSONException, which the catch below logs.
                        // Contents then stays as it was, while the fields already set remain
                        // filled.
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        T moduleResBean = cls.newInstance();
                        // The item is serialized to text and parsed again by the item parser,
                        // which catches its own JSON errors. An item whose inner contents hold a
                        // non-object element is therefore still added, with its fields set and its
                        // earlier contents kept.
                        VideoHttpModuleResBean.parse(jsonObject.toString(), (VideoHttpModuleResBean<E>) moduleResBean,
                                eCls);
                        list.add(moduleResBean);
                    }
                    moduleModuleBean.setContents(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return moduleModuleBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(extra);
        // Must match the constructor's read order; a null contents list is written as length -1.
        dest.writeTypedList(contents);
    }

    public void setId(long id) {
        this.id = id;
    }
}
