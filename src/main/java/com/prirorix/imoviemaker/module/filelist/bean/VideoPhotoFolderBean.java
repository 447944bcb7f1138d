/*
 * Groups the videos, photos and thumbnails found under one folder name and path, and carries them
 * through a Parcel so the list screen can save and restore a folder. The fields are written and
 * read in one fixed order. The list getters turn a null list into an empty one. NAME_COMPARATOR
 * sorts folders by name.
 */
package com.prirorix.imoviemaker.module.filelist.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import java.util.ArrayList;
import java.util.Comparator;

public class VideoPhotoFolderBean implements Parcelable {

    public static final Comparator<VideoPhotoFolderBean> NAME_COMPARATOR = new NameComparator();
    public static final Creator<VideoPhotoFolderBean> CREATOR = new VideoPhotoFolderBeanCreator();

    private String name = "";
    private String path = "";
    private ArrayList<ThumbnailBean> videos = new ArrayList<>();
    private ArrayList<ThumbnailBean> photos = new ArrayList<>();
    private ArrayList<ThumbnailBean> thumbnails = new ArrayList<>();

    public VideoPhotoFolderBean(String folderName, String folderPath) {
        name = folderName;
        path = folderPath;
    }

    /**
     * A list read back from a Parcel can be null if a null list was written, so each list getter
     * puts an empty list in place before returning it.
     */
    public ArrayList<ThumbnailBean> getThumbnails() {
        if (thumbnails == null) {
            thumbnails = new ArrayList<>();
        }
        return thumbnails;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<ThumbnailBean> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        return photos;
    }

    public ArrayList<ThumbnailBean> getVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor below: name, path, videos, photos, thumbnails.
     * Swapping two writes would load one list into another field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeTypedList(videos);
        dest.writeTypedList(photos);
        dest.writeTypedList(thumbnails);
    }

    protected VideoPhotoFolderBean(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.videos = in.createTypedArrayList(ThumbnailBean.CREATOR);
        this.photos = in.createTypedArrayList(ThumbnailBean.CREATOR);
        this.thumbnails = in.createTypedArrayList(ThumbnailBean.CREATOR);
    }

    /**
     * Names compare without regard to case, so "apple" sorts before "Banana". compare(null, x)
     * gives -1 and compare(x, null) gives 1, so a null folder sorts before a non-null one.
     */
    private static class NameComparator implements Comparator<VideoPhotoFolderBean> {
        @Override
        public int compare(VideoPhotoFolderBean lhs, VideoPhotoFolderBean rhs) {
            if (lhs != null && rhs != null) {
                return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
            } else if (rhs == null) {
                return 1;
            }
            return -1;
        }
    }
}
