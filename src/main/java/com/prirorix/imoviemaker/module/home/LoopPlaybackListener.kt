/*
 * Listener set on the banner's player. Of its three callbacks only removeCallback acts on the
 * controller, and addCallback and setCallback leave it untouched.
 */
package com.prirorix.imoviemaker.module.home

import com.prirorix.imoviemaker.module.resstore.widget.CallbackRegistry
import com.prirorix.imoviemaker.module.resstore.widget.PlaybackController

class LoopPlaybackListener : CallbackRegistry {
    override fun addCallback(playbackController: PlaybackController) {

    }

    // Restarts playback from the beginning
    override fun removeCallback(playbackController: PlaybackController) {
        playbackController.seekTo(0)
        playbackController.onResume()
    }

    override fun setCallback(playbackController: PlaybackController) {

    }

}
