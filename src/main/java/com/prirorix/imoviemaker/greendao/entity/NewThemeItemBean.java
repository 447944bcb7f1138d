package com.prirorix.imoviemaker.greendao.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Transient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class NewThemeItemBean {
    public static final String TAG = NewThemeItemBean.class.getSimpleName();
    @Transient
    private long mId;
    @Transient
    private String mName;
    private String mDisplayIcon = "";

    public static NewThemeItemBean parseJsonResult(JSONObject itemJObj) {
        NewThemeItemBean tplInfo = new NewThemeItemBean();
        JSONArray jsonArray;
        try {
            jsonArray = itemJObj.optJSONArray("contents");
            final int infoLen = jsonArray.length();
            JSONObject subItem;
            for (int j = 0; j < infoLen; j++) {
                subItem = jsonArray.getJSONObject(j);
                if (j == 0) {
                    tplInfo.mDisplayIcon = subItem.optString("url");
                } else {
                    tplInfo.mDisplayIcon += "," + subItem.optString("url");
                }
                String[] extraTypeInfo = subItem.optString("extra").split(":");
                try {
                    tplInfo.mId = Long.valueOf(extraTypeInfo[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (extraTypeInfo.length > 1) {
                    tplInfo.mName = extraTypeInfo[1];
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tplInfo;
    }

    public NewThemeItemBean(long id, String name, String displayIcon) {
        this.mId = id;
        this.mName = name;
        this.mDisplayIcon = displayIcon;
    }

    public List<String> getDisplayIcon() {
        List<String> icons = new ArrayList<>();
        String[] icons_arr = mDisplayIcon.split(",");
        Collections.addAll(icons, icons_arr);
        return icons;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return "NewThemeItemBean{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mDisplayIcon='" + mDisplayIcon + '\'' +
                '}';
    }

    @Generated(hash = 1667490427)
    public NewThemeItemBean() {
    }

    public String getMDisplayIcon() {
        return this.mDisplayIcon;
    }

    public void setMDisplayIcon(String mDisplayIcon) {
        this.mDisplayIcon = mDisplayIcon;
    }

    public long getMId() {
        return this.mId;
    }

    public void setMId(long mId) {
        this.mId = mId;
    }

    public String getMName() {
        return this.mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }
}
