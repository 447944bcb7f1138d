// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it): com.facebook.ads.Ad,
// what every ad is.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
