/*
 * Pairs a media path with its thumbnail bitmaps so they can be cached and looked up together.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailBundle {

    private String path;

    private List<Bitmap> bitmaps = new ArrayList<>();

    public ThumbnailBundle(String path, List<Bitmap> bitmaps) {
        this.path = path;
        // The list is stored as passed and replaces the empty default, so later changes the caller
        // makes to it show here.
        this.bitmaps = bitmaps;
    }

    public String getPath() {
        return path;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
