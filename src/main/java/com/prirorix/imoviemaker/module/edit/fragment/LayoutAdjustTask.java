/*
 * Sizes the player's surface view to the project's crop ratio inside the root layout's parent. It
 * then passes the container, clip and surface sizes to the GIF, emoji and text overlay fragments
 * and resizes the watermark. The current clip is read from fragment.clips at
 * fragment.currentClipIndex, so that index must be valid when the task runs.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.magic.GifFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEmojiEditFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoTextEditFragment;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.DensityUtils;

class LayoutAdjustTask implements Runnable {

	LayoutAdjustTask(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		// A rotated clip swaps width and height, so i and j are the clip's size as displayed.
		int i = fragment.clips.get(fragment.currentClipIndex).isRotated()
				? fragment.clips.get(fragment.currentClipIndex).getMedia().getHeight()
				: fragment.clips.get(fragment.currentClipIndex).getMedia().getWidth();
		int j = fragment.clips.get(fragment.currentClipIndex).isRotated()
				? fragment.clips.get(fragment.currentClipIndex).getMedia().getWidth()
				: fragment.clips.get(fragment.currentClipIndex).getMedia().getHeight();
		android.view.ViewGroup.LayoutParams layoutparams = fragment.surfaceView
				.getLayoutParams();
		fragment.containerWidth = ((ViewGroup) fragment.rootLayout.getParent()).getWidth();
		fragment.containerHeight = ((ViewGroup) fragment.rootLayout.getParent()).getHeight();
		float f = (1.0F * (float) fragment.containerWidth)
				/ (float) fragment.containerHeight;
		// These are read before the new layout params are set below, so they hold the surface's
		// size from the last layout pass.
		fragment.videoWidth = fragment.surfaceView.getWidth();
		fragment.videoHeight = fragment.surfaceView.getHeight();
		float f1 = VideoEditDataManager.getInstance().getAudioParams().cropRatio
				.getRatio();
		// A container wider than the crop ratio fits by height, and any other container fits by
		// width. For example, a 1080x1000 container (ratio 1.08) with ratio 0.5625 gives width
		// (int)(1000 * 0.5625) = 562 and height 1000.
		if (f > f1) {
			layoutparams.width = (int) ((float) fragment.containerHeight * f1);
			layoutparams.height = fragment.containerHeight;
			// An odd dimension is lowered by one, so the surface always gets an even size; for
			// example, 563 becomes 562.
			if (layoutparams.width % 2 == 1)
				layoutparams.width = layoutparams.width - 1;
			fragment.surfaceView.setLayoutParams(layoutparams);
		} else {
			layoutparams.width = fragment.containerWidth;
			layoutparams.height = (int) ((float) fragment.containerWidth / f1);
			if (layoutparams.height % 2 == 1)
				layoutparams.height = layoutparams.height - 1;
			fragment.surfaceView.setLayoutParams(layoutparams);
		}
		// A dimension resource (the top bar height), not a dp value.
		int k = DensityUtils.getDimensionPixels(VideoApplication.getInstance(), com.prirorix.imoviemaker.effect.R.dimen.edit_top_fragment_height);
		bundle.putInt("screen_width", fragment.containerWidth);
		bundle.putInt("screen_height", fragment.containerHeight - k);
		bundle.putInt("video_width", i);
		bundle.putInt("video_height", j);
		bundle.putInt("surface_view_width", fragment.videoWidth);
		bundle.putInt("surface_view_height", fragment.videoHeight);
		// The overlay fragments are shown only while this fragment is attached to an activity.
		if (fragment.getActivity() != null) {
			fragment.showFragment(GifFragment.class, bundle);
			fragment.showFragment(VideoEmojiEditFragment.class, bundle);
			fragment.showFragment(VideoTextEditFragment.class, bundle);
		}
		fragment.watermarkView.updateLayout(((ViewGroup) fragment.rootLayout.getParent())
				.getWidth(),
				((ViewGroup) fragment.rootLayout.getParent()).getHeight());
	}

	final VideoPlayerFragment fragment;
}
