/*
 * Requests a single redraw of the fragment's GPU image view when it runs, and skips the request if
 * that view is still null.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;

class PlayerRefreshRenderTask implements Runnable {

	PlayerRefreshRenderTask(VideoPlayerFragment videoplayerfragment) {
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
