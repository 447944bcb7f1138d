/*
 * Asks the fragment's GPU view to draw one more frame; if the view is null at run time, the task
 * does nothing.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;

class PlayerRenderTask implements Runnable {

	PlayerRenderTask(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void run() {
		GpuImageController gpuImageView = fragment.gpuImageView;
		if (gpuImageView != null)
			gpuImageView.requestRender();
	}

	final VideoPlayerFragment fragment;
}
