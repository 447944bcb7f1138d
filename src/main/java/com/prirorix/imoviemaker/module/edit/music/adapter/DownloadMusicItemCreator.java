/*
 * Parcelable creator for the download item bean: createFromParcel delegates to the bean's Parcel
 * constructor, and newArray returns a null-filled typed array of the requested size.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadMusicItemCreator implements Parcelable.Creator<EditMusicCategoryAdapter$DownloadMusicItemBean> {

  @Override
  public EditMusicCategoryAdapter$DownloadMusicItemBean createFromParcel(Parcel source) {
    return new EditMusicCategoryAdapter$DownloadMusicItemBean(source);
  }

  @Override
  public EditMusicCategoryAdapter$DownloadMusicItemBean[] newArray(int size) {
    return new EditMusicCategoryAdapter$DownloadMusicItemBean[size];
  }
}
