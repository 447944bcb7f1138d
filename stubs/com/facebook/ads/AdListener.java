// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.AdListener. With the stand-in only onError is ever called.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
