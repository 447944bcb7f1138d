/*
 * Static helpers that a list slot calls to fill its views from an AdDataSource's NativeAd and to
 * register the views that take clicks. Each text binder puts one of the ad's strings into a
 * TextView. The icon is loaded by Glide from the icon's URL.
 */
package com.prirorix.imoviemaker.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.prirorix.imoviemaker.ad.data.AdDataSource;

import java.util.Arrays;

/**
 * Puts a loaded native ad's texts and icon into a list slot's views and registers the views that
 * open it.
 */
public class AdViewBinder {

    public static void bindTitle(AdDataSource ad, TextView view) {
        view.setText(ad.getAdChoicesInfo().getAdHeadline());
    }

    public static void bindBody(AdDataSource ad, TextView view) {
        view.setText(ad.getAdChoicesInfo().getAdBodyText());
    }

    public static void bindCallToAction(AdDataSource ad, TextView view) {
        view.setText(ad.getAdChoicesInfo().getAdCallToAction());
    }

    public static void bindIcon(Context context, AdDataSource ad, ImageView view) {
        NativeAd.Image icon = ad.getAdChoicesInfo().getAdIcon();
        // When the ad has no icon, the view is left as it is.
        if (icon != null) {
            Glide.with(context).load(icon.getUrl()).into(view);
        }
    }

    public static void loadAd(AdDataSource ad) {
        // A load is started only for an ad that is not loaded yet, so a repeated call does not
        // request the ad again.
        if (!ad.getAdChoicesInfo().isAdLoaded()) {
            ad.getAdChoicesInfo().loadAd();
        }
    }

    public static void registerClickViews(Context context, AdDataSource ad, NativeAd adId, View container, View... clickViews) {
        // The container and the listed views are handed to the ad as the views that open it.
        adId.registerViewForInteraction(container, Arrays.asList(clickViews));
    }

    /** Marks the ad as shown, so a rebind of its slot does not show or count it again. */
    public static void ignoreAd(Context context, AdDataSource ad) {
        ad.setAdBound(true);
    }
}
