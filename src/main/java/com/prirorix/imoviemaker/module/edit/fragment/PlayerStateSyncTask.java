/*
 * Pushes the auto-theme manager's effect into the fragment's filter group and installs that group
 * on the GPU view again. Any overlay renderer also applies and starts its effect on the group.
 */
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
		playerController.applyEffect(fragment.filterGroup);
		// The same theme reloaded (its intro switched) is handed back at once, as a theme change
		// is by applyClipEffects.
		if (playerController.getListener() != null && playerController.getListener().getPosition() == playerController.getThemeId())
			playerController.refreshPreview(fragment.filterGroup, fragment.getPlaybackTime());
		if (playerController.getListener() != null)
			fragment.gpuImageView.setFilter(fragment.filterGroup);
		// The overlay renderer gets true while the fragment is not resumed, and the group is set
		// on the view again after the effect starts.
		if (fragment.overlayRenderer != null) {
			fragment.overlayRenderer.applyEffectWithFlag(fragment.filterGroup, !fragment.resumed);
			fragment.overlayRenderer.startEffect(fragment.filterGroup);
			fragment.gpuImageView.setFilter(fragment.filterGroup);
		}
	}

	final VideoPlayerFragment fragment;
}
