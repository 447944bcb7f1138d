/*
 * GPU preparation callback in the theme-outro flow. It mutes the player, posts SeekBackTask to
 * move the preview back by 3000, and registers an InterceptResetListener that releases the touch
 * block once playback starts; each player access is skipped when the fragment is gone.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;

class PlayerReadyCallback implements GpuImageController.GpuImageListener {
    final ThemeOutroSwitchListener owner;

    PlayerReadyCallback(ThemeOutroSwitchListener p) {
        super();
        owner = p;
    }

    @Override
    public void onPrepared() {
        // Mute the player fragment, if it is still present, before posting the seek-back step.
        if (owner.fragment.getPlayerFragment() != null) {
            owner.fragment.getPlayerFragment().setMuted(true);
        }
        TaskRunner.postToMain(new SeekBackTask(this));
        if (owner.fragment.getPlayerFragment() != null) {
            owner.fragment.getPlayerFragment().addPlayerListener(new InterceptResetListener(this));
        }
    }
}
