/*
 * Enum singleton around a MagicBitmapCache sized to a quarter of the maximum heap, built when
 * Instance is first used. put and putReturnRemoves skip keys already cached, and the edit
 * activity's onDestroy calls clear.
 */
package com.prirorix.imoviemaker.module.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.magic.loader.MagicBitmapCache;

import java.util.ArrayList;

public enum VideoEditBitmapManager {

  Instance;

  private MagicBitmapCache cache;

  private Context context;

  VideoEditBitmapManager() {
    initCache();
  }

  private void initCache() {
    context = VideoApplication.getAppContext();
    // 使用最大可用内存的四分之一作为缓存
    final long bitmapCacheSize = Runtime.getRuntime().maxMemory() / 4L;
    this.cache = new MagicBitmapCache(bitmapCacheSize);
  }

  public void clear() {
    cache.clear();
  }

  public Bitmap get(String key) {
    return cache.get(key);
  }

  public boolean isOverIfPut(long size) {
    return cache.isOverIfPut(size);
  }

  public void put(String key, Bitmap bitmap) {
    Bitmap temp = get(key);
    if (temp == null) {
      cache.put(key, bitmap);
    }
  }

  /**
   * Returns the bitmaps the cache reports as removed when making room, or an empty list when the
   * key already exists.
   */
  public ArrayList<Bitmap> putReturnRemoves(String key, Bitmap bitmap) {
    Bitmap temp = get(key);
    if (temp == null) {
      return cache.putReturnRemoves(key, bitmap);
    }
    return new ArrayList<>();
  }

  public void remove(String key) {
    Bitmap temp = get(key);
    if (temp != null) {
      cache.remove(key);
    }
  }

  public void removeAll() {
    for (String allKey : cache.getKeys()) {
      cache.remove(allKey);
    }
  }
}
