/*
 * Starts thumbnail loading for the fragment's clip. It wraps the clip's single path and a
 * whole-clip trim in one-element lists and passes the fragment as the result callback.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.utils.BitmapCallbacks;

import java.util.ArrayList;
import java.util.List;

class ThumbnailExtractTask implements Runnable {

	final VideoEditCropFragment fragment;
	final long duration;

	ThumbnailExtractTask(VideoEditCropFragment fragment, long duration) {
		this.fragment = fragment;
		this.duration = duration;
	}

	@Override public void run() {
		List<String> paths = new ArrayList<>();
		paths.add(fragment.editClip.getMedia().getPath());
		List<TrimInfo> trims = new ArrayList<>();
		// TrimInfo takes the duration in ms and keeps the range in µs.
		trims.add(new TrimInfo(duration));
		// The clip duration, narrowed to int, is passed as frameTime, together with the fragment's
		// thumbnailCount and seekbarHeight.
		int frameTime = (int) duration;
		BitmapCallbacks.loadThumbnails(paths, trims, frameTime, fragment.thumbnailCount, fragment.seekbarHeight, fragment);
	}
}
