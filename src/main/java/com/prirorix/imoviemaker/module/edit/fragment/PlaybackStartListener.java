/*
 * One-shot player listener holding a target position. On start it unregisters itself, and if the
 * paint seek view is highlighted it replaces the fragment's timer with a 16 ms PlaybackCheckTask,
 * clears magicVisible and resumes playback.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.player.NoOpMediaPlayerListener;

import java.util.Timer;

class PlaybackStartListener extends NoOpMediaPlayerListener {
    final VideoEditProgressFragment progressFragment;
    final int position;

    PlaybackStartListener(VideoEditProgressFragment vef, int i) {
        super();
        progressFragment = vef;
        position = i;
    }

    @Override
    public void onStart2() {
        progressFragment.getPlayerFragment().removePlayerListener(this);
        if (!progressFragment.magicPaintSeekView.isHighlighted()) {
            return;
        }
        // Only one polling timer may run per fragment, so any earlier timer is cancelled before
        // the shared field is overwritten.
        if (progressFragment.timer != null) {
            progressFragment.timer.cancel();
            progressFragment.timer.purge();
        }
        progressFragment.timer = new Timer();
        PlaybackCheckTask timerTask = new PlaybackCheckTask(this);
        progressFragment.magicVisible = false;
        progressFragment.timer.schedule(timerTask, 0L, 16L);
        MagicGifManager.getInstance().setPlaying(false);
        progressFragment.getPlayerFragment().resumePlayer();
    }
}
