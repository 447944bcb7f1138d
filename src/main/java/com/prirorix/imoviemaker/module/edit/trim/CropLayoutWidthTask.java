/*
 * Caches the time label's measured width in the fragment's labelWidth; run it after layout, since
 * getWidth returns 0 before then.
 */
package com.prirorix.imoviemaker.module.edit.trim;

class CropLayoutWidthTask implements Runnable {

	final VideoEditCropFragment fragment;

	CropLayoutWidthTask(VideoEditCropFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void run() {
		fragment.labelWidth = fragment.selectTimeText.getWidth();
	}
}
