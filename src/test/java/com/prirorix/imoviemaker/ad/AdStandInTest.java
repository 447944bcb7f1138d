package com.prirorix.imoviemaker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Audience Network stand-in never fills: each load ends in onError, through the first
 * commit's listener bridges, and a screen that hosts the ad shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStandInTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void screenAskingForAnAdShowsNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        AdView banner = new AdView(activity, "banner", AdSize.BANNER_HEIGHT_50);
        banner.setAdListener(new Recorder("banner"));
        root.addView(banner);
        banner.loadAd();

        NativeAd nativeAd = new NativeAd(activity, "native");
        nativeAd.setAdListener(new Recorder("native"));
        nativeAd.loadAd();
        root.addView(new AdChoicesView(activity, nativeAd, true));

        InterstitialAd interstitial = new InterstitialAd(activity, "interstitial");
        interstitial.setAdListener(new Recorder("interstitial"));
        interstitial.loadAd();

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[banner error 1001, native error 1001, interstitial error 1001]", events.toString());
        assertEquals(0, banner.getChildCount());
        assertFalse(nativeAd.isAdLoaded());
        assertFalse(interstitial.isAdLoaded());
        assertFalse(interstitial.show());
    }

    private class Recorder implements InterstitialAdListener {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            events.add(name + " error " + adError.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            events.add(name + " loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            events.add(name + " clicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            events.add(name + " impression");
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            events.add(name + " displayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            events.add(name + " dismissed");
        }
    }
}
