/*
 * Parcelable model of one picker category, holding its tab icon, download urls, state flags and
 * the list of beans it shows. It is parcelled field by field in a fixed order, with the beans
 * written as a typed list through TextBean.CREATOR. The numeric id is the single key for
 * everything: getCategoryId, getDirName and getFileName all return it as text. updateStickers
 * hands the category to the TextStickerManager singleton to refill its beans from the downloaded
 * files.
 */
package com.prirorix.imoviemaker.module.edit.text.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirorix.imoviemaker.module.edit.sticker.TextStickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker picker: a built-in set (icon drawable, beans made in code) or a
 * downloaded category (icon url, zip url, its files under the sticker folder).
 */
public class TextStickerCategoryBean implements Parcelable {

    /**
     * Its decimal text is the category id, the folder name and the file name alike, so two
     * categories sharing an id would share a folder.
     */
    private long id;
    private int iconRes;
    private String name;
    private String iconUrl;
    private String url;
    /**
     * The grid column count for this page, stored as it was given.
     */
    private int spanCount;
    private int state;
    private boolean downloaded;
    private boolean isNew;
    /**
     * Starts as an empty list, so a category built in code can be iterated before any beans are
     * set.
     */
    private ArrayList<TextBean> texts = new ArrayList<>();

    public TextStickerCategoryBean() {
    }

    protected TextStickerCategoryBean(Parcel in) {
        id = in.readLong();
        iconRes = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
        url = in.readString();
        spanCount = in.readInt();
        state = in.readInt();
        // Booleans travel as one byte each, 1 or 0; any non-zero byte reads back as true.
        downloaded = in.readByte() != 0;
        isNew = in.readByte() != 0;
        // Each bean is rebuilt through TextBean.CREATOR, in the same order writeTypedList wrote
        // them.
        texts = in.createTypedArrayList(TextBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(iconRes);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(url);
        dest.writeInt(spanCount);
        dest.writeInt(state);
        dest.writeByte(downloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(isNew ? (byte) 1 : (byte) 0);
        dest.writeTypedList(texts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextStickerCategoryBean> CREATOR = new Creator<TextStickerCategoryBean>() {
        @Override
        public TextStickerCategoryBean createFromParcel(Parcel in) {
            return new TextStickerCategoryBean(in);
        }

        @Override
        public TextStickerCategoryBean[] newArray(int size) {
            return new TextStickerCategoryBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The id as the text the beans and the goods list hold.
     */
    public String getCategoryId() {
        // For id 7 this returns "7", which matches a bean whose category id was set from 7L.
        return String.valueOf(id);
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getState() {
        return state;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this category.
     */
    public ArrayList<TextBean> getTexts() {
        return texts;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this category; a
     * null argument throws from the ArrayList constructor.
     */
    public void setTextBeans(List<TextBean> textBeans) {
        this.texts = new ArrayList<>(textBeans);
    }

    /**
     * The folder (under the sticker folder) the category's zip unpacks into.
     */
    public String getDirName() {
        // Returns the same text as getCategoryId and getFileName.
        return String.valueOf(id);
    }

    public String getFileName() {
        return String.valueOf(id);
    }

    /**
     * Reloads the beans from the downloaded files.
     */
    public void updateStickers() {
        // Passes this category itself to the manager; what gets reloaded, and from where, is
        // decided there.
        TextStickerManager.getInstance().loadCategoryTexts(this);
    }
}
