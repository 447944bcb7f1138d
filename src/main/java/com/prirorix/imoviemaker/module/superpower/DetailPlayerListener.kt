/*
 * Forwards playback controller notifications to a SuperPowerDetailFragment: addCallback stores the
 * current time, removeCallback hides the player and rewinds and replays it, and setCallback
 * cancels pending handler messages.
 */
package com.prirorix.imoviemaker.module.superpower

import android.text.TextUtils
import com.prirorix.imoviemaker.module.resstore.widget.CallbackRegistry
import com.prirorix.imoviemaker.module.resstore.widget.PlaybackController

internal class DetailPlayerListener internal constructor(private val fragment: SuperPowerDetailFragment) : CallbackRegistry {

	override fun addCallback(player: PlaybackController) {
		fragment.setVideoPlaybackPosition(System.currentTimeMillis())
	}

	override fun removeCallback(player: PlaybackController) {
		// If no item is selected, or its cover URL is null or empty, the player is left untouched.
		if (fragment.getCurrentSuperPower() == null
			|| TextUtils.isEmpty(fragment.getCurrentSuperPower()?.getCoverUrl())
		) {
			return
		}
		fragment.updatePlayerVisibility(false)
		if (fragment.getPlayer() != null) {
			fragment.getPlayer()?.seekTo(0)
		}
		fragment.getPlayer()?.play()
	}

	override fun setCallback(player: PlaybackController) {
		fragment.mHandler?.removeMessages(10000)
	}
}
