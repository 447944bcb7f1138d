/*
 * Holds one music category for the editor: its id, name, cover and list of MusicItemBean tracks,
 * plus list state such as position, selection and whether preloading has finished. A category is
 * built either from a server module response, which turns each resource into a track tagged with
 * this category's id, or from a Parcel through MusicCategoryCreator. Preload state comes from
 * whether the first track's file is already on disk. It is checked when the category is built from
 * the server and again through refreshPreLoadFinish. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.prirorix.imoviemaker.module.edit.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryBean implements Parcelable {

    private String categoryId;
    private String categoryName;
    private String coverUrl;
    /**
     * Starts as an empty list so the HTTP constructor can append to it and refreshPreLoadFinish
     * can call isEmpty; setMusicItems replaces it with whatever list is passed.
     */
    private List<MusicItemBean> musicItems = new ArrayList<>();

    private int position;
    private boolean preLoadFinish;
    private boolean selected;

    private boolean firstClick;
    // Built-in categories: cover drawable id.
    private int coverResId;

    public MusicCategoryBean() {
    }

    /**
     * Once preLoadFinish is true it stays true without touching disk. Otherwise only the first
     * track is asked, so a category whose first track is downloaded counts as preloaded even if
     * the others are not; an empty list gives false.
     */
    public boolean refreshPreLoadFinish() {
        if (preLoadFinish) {
            return true;
        }
        if (!musicItems.isEmpty()) {
            preLoadFinish = musicItems.get(0).checkHasDownload();
        } else {
            preLoadFinish = false;
        }
        return preLoadFinish;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getPosition() {
        return position;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<MusicItemBean> getMusicItems() {
        return musicItems;
    }

    public boolean isFirstClick() {
        return firstClick;
    }

    public boolean isPreLoadFinish() {
        return preLoadFinish;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return "MusicCategoryBean{" +
                "mCategoryId='" + categoryId + '\'' +
                ", mCategoryName='" + categoryName + '\'' +
                ", mCoverUrl='" + coverUrl + '\'' +
                ", mItemBeanList=" + musicItems +
                ", mPreLoadFinish=" + preLoadFinish +
                ", mSelected=" + selected +
                ", mFirstClick=" + firstClick +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values go out in this order, and the Parcel constructor reads them back in the
        // same order. Position and coverResId are not written, so a copy rebuilt from a parcel has
        // both at 0.
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.coverUrl);
        dest.writeTypedList(this.musicItems);
        dest.writeByte(this.preLoadFinish ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.firstClick ? (byte) 1 : (byte) 0);
    }

    protected MusicCategoryBean(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.coverUrl = in.readString();
        this.musicItems = in.createTypedArrayList(MusicItemBean.CREATOR);
        this.preLoadFinish = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.firstClick = in.readByte() != 0;
    }

    public static final Creator<MusicCategoryBean> CREATOR = new MusicCategoryCreator();

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MusicCategoryBean(VideoHttpModuleResBean<VideoHttpResourceBean> bean) {
        this.categoryId = String.valueOf(bean.getId());
        this.categoryName = bean.getName();
        this.coverUrl = bean.getIcon();

        // Each track is tagged with this category's id and checked against disk once, which also
        // sets its localPath and music progress.
        for (VideoHttpResourceBean resourceBean : bean.getContents()) {
            MusicItemBean itemBean = new MusicItemBean(resourceBean);
            itemBean.setCategoryTypeId(categoryId);
            itemBean.checkHasDownload();
            musicItems.add(itemBean);
        }

        // Item 0 is checked a second time here to read its result; with no contents preLoadFinish
        // keeps its default false.
        if (!musicItems.isEmpty()) {
            preLoadFinish = musicItems.get(0).checkHasDownload();
        }
    }

    public void setPreLoadFinish(boolean preLoadFinish) {
        this.preLoadFinish = preLoadFinish;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMusicItems(List<MusicItemBean> musicItems) {
        this.musicItems = musicItems;
    }

    public void setFirstClick(boolean firstClick) {
        this.firstClick = firstClick;
    }

    public int getCoverResId() {
        return coverResId;
    }

    public void setIcon(int coverResId) {
        this.coverResId = coverResId;
    }
}
