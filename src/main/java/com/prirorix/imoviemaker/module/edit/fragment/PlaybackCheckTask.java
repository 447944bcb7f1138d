/*
 * Timer task, run every 16 ms by PlaybackStartListener, that stops its timer and confirms the
 * paint icon on the UI thread once playback reaches the listener's target.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import java.util.TimerTask;

class PlaybackCheckTask extends TimerTask {
    final PlaybackStartListener owner;

    PlaybackCheckTask(PlaybackStartListener playbackstartlistener) {
        super();
        owner = playbackstartlistener;
    }

    @Override
    public void run() {
        if (owner.progressFragment.getPlayerFragment() == null || owner.progressFragment.getEditorModule() == null) {
            owner.progressFragment.timer.cancel();
            owner.progressFragment.timer.purge();
            return;
        }
        int position = owner.progressFragment.getPlayerFragment().getPlaybackTime();
        // A target of 1000 counts as reached from 990. magicVisible skips the position test, but
        // the seek view must still be highlighted.
        if ((position >= owner.position - 10 || owner.progressFragment.magicVisible) && owner.progressFragment.magicPaintSeekView
                .isHighlighted()) {
            owner.progressFragment.timer.cancel();
            owner.progressFragment.timer.purge();
            owner.progressFragment.editActivity.runOnUiThread(new ProgressRefreshTask(this));
        }
    }
}
