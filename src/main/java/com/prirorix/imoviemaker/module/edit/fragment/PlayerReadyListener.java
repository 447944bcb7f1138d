/*
 * When the GPU image controller reports that it is prepared, posts a PlayerRefreshTask to the main
 * thread instead of refreshing the player on the calling thread.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.common.TaskRunner;

class PlayerReadyListener implements com.prirorix.imoviemaker.tools.gpuimage.GpuImageController.GpuImageListener {

	PlayerReadyListener(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void onPrepared() {
		TaskRunner.postToMain(new PlayerRefreshTask(this));
	}

	final VideoPlayerFragment fragment;
}
