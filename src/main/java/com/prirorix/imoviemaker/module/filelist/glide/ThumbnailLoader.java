/*
 * Loads the file at a local path into an image view, scaled to fill it.
 */
package com.prirorix.imoviemaker.module.filelist.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads a video's frame (Glide decodes local video files) as a centre-cropped thumbnail.
 */
public class ThumbnailLoader {

    public static void loadThumbnail(Context context, String path, ImageView imageView) {
        // The path must not be null, since new File(null) throws. centerCrop fills the view and
        // trims whatever overflows.
        Glide.with(context).load(Uri.fromFile(new File(path))).centerCrop().into(imageView);
    }
}
