/*
 * After each adjustment callback, sets the fragment's filter group on its GPU image view again so
 * the view renders with it.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class PlayerAdjustListener implements com.prirorix.imoviemaker.module.edit.adjust.AdjustManager.AdjustCallback {

	PlayerAdjustListener(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void onAdjusted() {
		fragment.gpuImageView.setFilter(fragment.filterGroup);
	}

	final VideoPlayerFragment fragment;
}
