/*
 * After a ratio change, gives the new width and height to the fragment's watermark view as its
 * source size.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class SizeChangeTask implements Runnable {

	SizeChangeTask(RatioChangeListener ratiochangelistener, int i, int j) {
		owner = ratiochangelistener;
		width = i;
		height = j;
	}

	@Override
	public void run() {
		owner.fragment.watermarkView.setSourceSize(width, height);
	}

	final RatioChangeListener owner;
	final int width;
	final int height;
}
