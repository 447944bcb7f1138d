package com.prirorix.imoviemaker.module.superpower.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.m;
import com.bumptech.glide.request.b.k;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;

import java.util.List;

/**
 * Loads item covers through Glide, always caching both the source and the decoded result on disk.
 */
public class SuperPowerImageLoader {
    // Warms the disk cache with the covers of the first few items.
    public static void preloadImages(Context context, List<SuperPowerBean> items) {
        if (context == null) return;
        // At most eight covers are fetched; a null list throws here, since only the context is
        // checked.
        int count = Math.min(8, items.size());
        for (int i = 0; i < count; i++) {
            SuperPowerBean item = items.get(i);
            if (item != null && !TextUtils.isEmpty(item.getCoverUrl())) {
                g_2<String> request = m.b(context).a(item.getCoverUrl());
                request.a_10(DiskCacheStrategy.ALL);
                request.e();
            }
        }
    }
    /**
     * Returns null when there is no context or target view, so callers must not rely on a target
     * coming back.
     */
    public static k<b_2> loadImage(
            Context context,
            String imageUrl,
            int placeholder,
            ImageView imageView) {
        if (context == null || imageView == null) {
            return null;
        }
        // A null or empty url is passed on to Glide as it is, so the placeholder is what shows for
        // placeholder beans.
        f_2 request = m.b(context).a(imageUrl);
        request.a_10(DiskCacheStrategy.ALL);
        request.b_5(placeholder);
        request.c_5();
        request.f();
        return request.a(imageView);
    }
}
