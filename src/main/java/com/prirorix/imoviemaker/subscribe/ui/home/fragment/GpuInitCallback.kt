/*
 * Sets up playback once the GPU image surface exists: the player draws into that texture, loads
 * the clip list muted, reports to the controller and prepares. Each reported frame timestamp then
 * asks the GPU image to redraw.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.graphics.SurfaceTexture

import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.module.edit.player.TextureSurfaceHolder
import com.prirorix.imoviemaker.tools.gpuimage.OnRecordListener

class GpuInitCallback(private val controller: SubscribeVideoController, private val surfaceList: ArrayList<EditState>) : OnRecordListener {

    override fun onSurfaceTextureReady(surfaceTexture: SurfaceTexture) {
        controller.exoPlayer.setPlayerView(TextureSurfaceHolder(surfaceTexture))
        controller.exoPlayer.replaceClips(surfaceList)
        controller.exoPlayer.setMute(true)
        controller.exoPlayer.setListener(controller)
        controller.exoPlayer.setPlayWhenReady(controller.autoPlay)
        // Prepare comes last, after the surface and clips are in place.
        controller.exoPlayer.postPrepare(true)
    }

    override fun onFrameTimestamp(timestamp: Long) {
        controller.gpuImage.requestRender()
    }


}
