/*
 * Hands loaded thumbnails to the fragment's thumbnail bar and, once the full set has arrived,
 * caches them under the clip's path.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

import java.util.List;

class ThumbnailUpdateTask implements Runnable {

	final VideoEditCropFragment fragment;
	final List thumbnails;

	ThumbnailUpdateTask(VideoEditCropFragment fragment, List thumbnails) {
		this.fragment = fragment;
		this.thumbnails = thumbnails;
	}

	@Override public void run() {
		// When the bar view is gone, the task does nothing, so nothing is cached either.
		if (fragment.thumbnailBarBg != null) {
			fragment.thumbnailBarBg.setThumbnailBitmap(thumbnails);
			// A partial list, shorter than thumbnailCount, is shown but not cached.
			if (thumbnails.size() == fragment.thumbnailCount) {
				VideoEditDataManager.getInstance().addThumbnailBundle(new ThumbnailBundle(fragment.editClip.getMedia().getPath(), thumbnails));
			}
		}
	}
}
