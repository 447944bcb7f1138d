package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.theme.AutoThemeManager;

class PlayerStateSyncTask implements Runnable {
	final AutoThemeManager playerController;

	PlayerStateSyncTask(VideoPlayerFragment videoplayerfragment, AutoThemeManager playercontroller) {
		fragment = videoplayerfragment;
		playerController = playercontroller;
	}

	@Override
	public void run() {
		// The manager's effect and filter group are set first. When an overlay renderer exists,
		// its filter group is set last and so replaces the listener's.
		playerController.applyEffect(fragment.filterGroup);
		if (playerController.getListener() != null)
			fragment.gpuImageView.setFilter(fragment.filterGroup);
		if (fragment.overlayRenderer != null) {
			// The flag passed is the inverse of the fragment's resumed state.
			fragment.overlayRenderer.applyEffectWithFlag(fragment.filterGroup, !fragment.resumed);
			fragment.gpuImageView.setFilter(fragment.filterGroup);
		}
	}

	final VideoPlayerFragment fragment;
}
