/*
 * Runs the save steps around the fade-in built by ThumbnailAnimationRunnable. At start it checks
 * the source file, then shows the layout, prepares audio and pauses the player. If the animated
 * background is visible, it also hides it, reports the theme save and adds animated frames at the
 * media size. At end it starts the recorder.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.animation.Animator;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.share.ShareStats;
import com.prirorix.imoviemaker.utils.file.FileUtils;

class ThumbnailAnimationListener implements Animator.AnimatorListener {
    final ThumbnailAnimationRunnable owner;

    ThumbnailAnimationListener(ThumbnailAnimationRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The source path is checked before anything is prepared; a missing file shows the
        // video_not_exist error through the activity.
        if (!FileUtils.fileExists(this.owner.path)) {
            this.owner.activity.showErrorAndExit(R.string.video_not_exist);
        } else {
            // Stamps the time when save preparation begins.
            this.owner.fragment.pendingTimeMs = System.currentTimeMillis();
            this.owner.layout.setVisibility(View.VISIBLE);
            this.owner.fragment.prepareAudio();
            this.owner.fragment.getPlayerFragment().pausePlayer();
            // Only a visible animated background triggers the report and frame setup; otherwise
            // the layout is shown and the player paused without them.
            if (this.owner.fragment.getPlayerFragment().getAnimBgView().getVisibility() == View.VISIBLE) {
                this.owner.fragment.getPlayerFragment().getAnimBgView().toggleVisibility();
                ThumbnailAnimationRunnable runnable = this.owner;
                ShareStats.reportThemeSave(runnable.activity.getThemeBean().getId(), runnable.activity.getThemeBean().getName(), runnable.fragment.getEditorPanel().getTextEditFragment().getTextSummary());
                this.owner.fragment.addAnimatedFrames(this.owner.panel, this.owner.data.getMedia().getWidth(), this.owner.data.getMedia().getHeight());
            }

        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The recorder starts only after the 400 ms fade ends, so any frames added at start are
        // already in place.
        this.owner.exporter.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
