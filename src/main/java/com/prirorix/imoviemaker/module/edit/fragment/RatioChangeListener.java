/*
 * Receives size changes from the ratio manager and posts them to the main thread as a
 * SizeChangeTask, so the watermark view is updated there.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.common.TaskRunner;

class RatioChangeListener implements com.prirorix.imoviemaker.module.edit.ratio.RatioManager.OnSizeChangeListener {

	RatioChangeListener(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void onSizeChanged(int i, int j) {
		TaskRunner.postToMain(new SizeChangeTask(this, i, j));
	}

	final VideoPlayerFragment fragment;
}
