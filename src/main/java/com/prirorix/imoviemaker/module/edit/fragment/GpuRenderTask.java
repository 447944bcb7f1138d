/*
 * When run, releases the texture cache that TextureCacheFilter holds statically.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter;

class GpuRenderTask implements Runnable {

	GpuRenderTask(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void run() {
		TextureCacheFilter.releaseCache();
	}

	final VideoPlayerFragment fragment;
}
