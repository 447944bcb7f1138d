package com.prirorix.imoviemaker.module.edit.trim;

import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.utils.BitmapCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the clip's thumbnails with a single trim entry spanning the whole duration.
 */
class ThumbnailExtractTask implements Runnable {

	final VideoEditCropFragment fragment;
	final long duration;

	ThumbnailExtractTask(VideoEditCropFragment fragment, long duration) {
		this.fragment = fragment;
		this.duration = duration;
	}

	@Override public void run() {
		List<String> paths = new ArrayList<>();
		paths.add(fragment.editClip.getVideoInfo().getPath());
		List<TrimInfo> trims = new ArrayList<>();
		// Duration is multiplied by 1000 here, so the trim entry uses a unit 1000 times finer than
		// duration.
		trims.add(new TrimInfo(duration * 1000));
		int frameTime = (int) duration;
		// The fragment itself receives the extracted bitmaps.
		BitmapCallbacks.loadThumbnails(paths, trims, frameTime, fragment.thumbnailCount, fragment.seekbarHeight, fragment);
	}
}
