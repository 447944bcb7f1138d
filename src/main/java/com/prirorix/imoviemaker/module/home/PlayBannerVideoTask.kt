/*
 * Runs on the main thread after bindBanner has set the player. It points that player at an app
 * resource by id, turns on autoplay and starts it.
 */
package com.prirorix.imoviemaker.module.home

import android.net.Uri

internal class PlayBannerVideoTask(
    homeBannerController: HomeBannerController,
    private val resourceId: Int
) : Runnable {
    private val owner: HomeBannerController = homeBannerController
    override fun run() {
        owner.mediaPlayerHelper.setVideoUri(Uri.parse("android.resource://" + owner.activity.packageName + "/" + resourceId))
        owner.mediaPlayerHelper.setAutoPlay(true)
        owner.mediaPlayerHelper.play()
    }
}
