package com.prirorix.imoviemaker.module.superpower.view;

import android.animation.Animator;
import android.view.View;

/**
 * Fade-in listener for the shot button: the download button and the loading indicator give way
 * to it.
 */
class ShowAnimatorListener implements Animator.AnimatorListener {
    final SuperDownloadView downloadView;

    ShowAnimatorListener(SuperDownloadView downloadView) {
        this.downloadView = downloadView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.downloadView.shotView.setAlpha(1);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.downloadView.downloadLayout.setVisibility(View.INVISIBLE);
        this.downloadView.shotView.setVisibility(View.VISIBLE);
    }
}
