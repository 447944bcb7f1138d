/*
 * One-shot player listener that, on start, pauses the player and moves the GIF frames, seek bar
 * and progress controller to the stored position. It then unregisters itself and resumes playback
 * only when that position is at or beyond the current playback time.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.player.NoOpMediaPlayerListener;

class ProgressSeekListener2 extends NoOpMediaPlayerListener {
    final VideoEditProgressFragment progressFragment;
    final int position;

    ProgressSeekListener2(VideoEditProgressFragment vef, int i1) {
        super();
        progressFragment = vef;
        position = i1;
    }

    @Override
    public void onStart2() {
        progressFragment.getPlayerFragment().pausePlayer();
        MagicGifManager.getInstance().updateFrames(position);
        MagicGifManager.getInstance().setPlaying(false);
        progressFragment.seekBar.setProgress(position);
        progressFragment.progressController.setPosition(position);
        progressFragment.getPlayerFragment().removePlayerListener(this);
        // For example, position 2000 with playback at 1500 resumes, while playback at 2500 stays
        // paused.
        if (position >= progressFragment.getPlayerFragment().getPlaybackTime()) {
            progressFragment.getPlayerFragment().resumePlayer();
        }
        progressFragment.getPlayerFragment().removePlayerListener(this);
    }
}
