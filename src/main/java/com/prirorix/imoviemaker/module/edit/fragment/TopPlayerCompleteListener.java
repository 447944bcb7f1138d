/*
 * Player listener that acts once. On its first onSecondaryProgress it unregisters itself and
 * removes the export progress view. It then clears any chosen music, refreshes the duration and
 * performs a click on the stored view.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.player.NoOpMediaPlayerListener;

class TopPlayerCompleteListener extends NoOpMediaPlayerListener {
    final VideoEditTopFragment fragment;
    final View view;

    TopPlayerCompleteListener(VideoEditTopFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onSecondaryProgress(int value) {
        super.onSecondaryProgress(value);
        // Removal comes first so later secondary-progress events do not run this again.
        this.fragment.getPlayerFragment().removePlayerListener(this);
        this.fragment.getEditActivity().getParentLayout().removeView(this.fragment.preformProgressView);
        if (this.fragment.preformProgressView != null) {
            this.fragment.preformProgressView.destroyDrawingCache();
            this.fragment.preformProgressView = null;
        }

        // isProcessing is set true, then any selected music path and the music manager's selection
        // are cleared.
        this.fragment.isProcessing = true;
        if (this.fragment.musicPath != null) {
            this.fragment.musicPath = null;
            MusicManager.getInstance().clearSelection();
        }

        this.fragment.getProgressFragment().refreshDuration();
        this.view.performClick();
        // startedAtMs is reset to 0 after the click has been dispatched.
        this.fragment.startedAtMs = 0L;
    }
}
