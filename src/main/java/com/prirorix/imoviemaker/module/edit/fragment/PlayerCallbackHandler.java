/*
 * GPU preparation callback for the player fragment. When a theme was just applied, it clears both
 * flags and posts OwnerStopTask after 500 ms; otherwise it posts OwnerResumeTask to the main
 * thread at once.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;

class PlayerCallbackHandler implements GpuImageController.GpuImageListener {
    final VideoPlayerFragment playerFragment;

    PlayerCallbackHandler(VideoPlayerFragment fra) {
        super();
        playerFragment = fra;
    }

    @Override
    public void onPrepared() {
        if (playerFragment.themeApplied) {
            playerFragment.themeApplied = false;
            playerFragment.playerReady = false;
            TaskRunner.postToMainDelayed(new OwnerStopTask(this), 500L);
        } else {
            TaskRunner.postToMain(new OwnerResumeTask(this));
        }
    }
}
