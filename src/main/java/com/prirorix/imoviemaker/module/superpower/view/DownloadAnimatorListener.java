/*
 * Drives the visible steps of the fade-out that SuperDownloadView runs on its download button: at
 * start the button is shown and the shot view removed, and at end the button is hidden and the
 * loading frames and text take its place.
 */
package com.prirorix.imoviemaker.module.superpower.view;

import android.animation.Animator;
import android.view.View;

class DownloadAnimatorListener implements Animator.AnimatorListener {
    final SuperDownloadView downloadView;

    DownloadAnimatorListener(SuperDownloadView downloadView) {
        this.downloadView = downloadView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.downloadView.downloadLayout.setVisibility(View.INVISIBLE);
        // The fade leaves alpha at 0, so it is reset here while the layout is INVISIBLE; otherwise
        // updateState could later make the button visible yet fully transparent.
        this.downloadView.downloadLayout.setAlpha(1);
        this.downloadView.loadingImage.playStartAnimation();
        this.downloadView.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.downloadView.downloadLayout.setVisibility(View.VISIBLE);
        this.downloadView.shotView.setVisibility(View.GONE);
    }
}
