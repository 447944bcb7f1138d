/*
 * Pushes the fragment's current trim range into its three trim controls at once: the thumbnail
 * border, the range seek bar and the playback seeker.
 */
package com.prirorix.imoviemaker.module.edit.trim;

class SeekRangeInitTask implements Runnable {

	final VideoEditCropFragment fragment;
	final long duration;

	SeekRangeInitTask(VideoEditCropFragment fragment, long duration) {
		this.fragment = fragment;
		this.duration = duration;
	}

	@Override public void run() {
		fragment.thumbnailBarBorder.setTrimRange((int) fragment.trimStartMs, (int) fragment.trimEndMs);
		fragment.rangeSeekBar.setSelectedMinValue((double) fragment.trimStartMs);
		fragment.rangeSeekBar.setSelectedMaxValue((double) fragment.trimEndMs);
		// The seeker spans the whole clip duration, and its thumb starts at the trim start.
		fragment.videoSeeker.setMax((int) duration);
		fragment.videoSeeker.setProgress((int) fragment.trimStartMs);
	}
}
