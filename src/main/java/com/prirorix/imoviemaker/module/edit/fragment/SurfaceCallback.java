/*
 * Connects the GPU view's surface texture to the fragment's player, and redraws the view each time
 * a new frame timestamp arrives.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.graphics.SurfaceTexture;

import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager;
import com.prirorix.imoviemaker.module.edit.player.TextureSurfaceHolder;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

class SurfaceCallback implements com.prirorix.imoviemaker.tools.gpuimage.OnRecordListener {

	SurfaceCallback(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void onSurfaceTextureReady(SurfaceTexture surfacetexture) {
		// The surface, clips and listener are all set before postPrepare, so the player prepares
		// with all three in place; after that the glitch filter is marked as not showing.
		fragment.player.setSurface(new TextureSurfaceHolder(surfacetexture));
		fragment.player.setClips(VideoEditDataManager.getInstance().getVideoItems());
		fragment.player.setListener(fragment.playerListener);
		fragment.player.postPrepare(true);
		GlitchFilterManager.INSTANCE.setShowing(false);
	}

	@Override
	public void onFrameTimestamp(long l) {
		fragment.gpuImageView.requestRender();
	}

	final VideoPlayerFragment fragment;
}
