/*
 * These are the callbacks HomeBannerView invokes for its four tappable areas.
 */
package com.prirorix.imoviemaker.module.home.listener;

import android.view.View;

public interface HomeClickListener {
    void onCameraClick(View v);

    void onPortfolioClick(View v);

    void onCreateClick(View v);

    void onVipClick(View v);
}
