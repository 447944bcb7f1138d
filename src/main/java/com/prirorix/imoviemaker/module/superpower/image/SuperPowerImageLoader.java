/*
 * Loads item cover images through Glide. preloadImages fetches the first few covers in the
 * background. loadImage binds one cover into a view, center-cropped, without a fade-in and with a
 * placeholder while it loads. Both use DiskCacheStrategy.ALL, so a cover that was preloaded can be
 * read from the disk cache when a grid cell later binds it.
 */
package com.prirorix.imoviemaker.module.superpower.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;

import java.util.List;

public class SuperPowerImageLoader {
    // Warms the disk cache with the covers of the first few items.
    public static void preloadImages(Context context, List<SuperPowerBean> items) {
        if (context == null) return;
        // At most eight covers are preloaded; for example, a list of three gives three requests
        // and an empty list gives none. items itself must not be null, because size() is called on
        // it.
        int count = Math.min(8, items.size());
        for (int i = 0; i < count; i++) {
            SuperPowerBean item = items.get(i);
            // Null items and items with a null or empty cover URL are skipped, and no request is
            // made for them.
            if (item != null && !TextUtils.isEmpty(item.getCoverUrl())) {
                DrawableTypeRequest<String> request = Glide.with(context).load(item.getCoverUrl());
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.preload();
            }
        }
    }
    public static Target<GlideDrawable> loadImage(
            Context context,
            String imageUrl,
            int placeholder,
            ImageView imageView) {
        // With no context or no target view, nothing is loaded and null is returned, so callers
        // must not use the result without a null check.
        if (context == null || imageView == null) {
            return null;
        }
        DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.placeholder(placeholder);
        request.centerCrop();
        request.dontAnimate();
        // into starts the load and returns Glide's Target for the view.
        return request.into(imageView);
    }
}
