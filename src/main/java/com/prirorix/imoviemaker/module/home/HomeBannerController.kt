/*
 * Builds and drives one home-page banner. inflateView must run first because it sets the activity
 * and root view that every other method reads. bindBanner then creates a looping player on the
 * banner's surface, posts a task to start the clip on the main thread, fills the text and wires
 * both click targets. resume and release reach the player only after bindBanner has created it.
 * Clicks on the button or the video come back to navigateFromBanner, which opens a screen in
 * HomeActivity and logs the shown title.
 */
package com.prirorix.imoviemaker.module.home

import android.app.Activity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.prirorix.imoviemaker.common.TaskRunner
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.resstore.widget.VideoPlayer
import com.prirorix.imoviemaker.module.resstore.widget.SurfaceViewPlayerSurface
import com.prirorix.imoviemaker.statistics.StatisticsHelper

class HomeBannerController {
    internal lateinit var mediaPlayerHelper: VideoPlayer
    internal lateinit var activity: Activity
    private lateinit var rootView : View
    
    
    fun resume() {
        if (::mediaPlayerHelper.isInitialized) {
            mediaPlayerHelper.onResume()
        }
    }

    /**
     * Only pauses the player, so a later resume can continue it.
     */
    fun release() {
        if (::mediaPlayerHelper.isInitialized) {
            mediaPlayerHelper.pause()
        }
    }    
    
    fun inflateView(activity : Activity) : View {
        this.activity = activity
        val layoutInflater = LayoutInflater.from(activity)
        rootView = layoutInflater.inflate(R.layout.fragment_home_banner, null)
        return rootView        
    }

    fun bindBanner(position : Int, videoId : Int) {
        // Each call replaces the player. PlayBannerVideoTask reads this field when it runs, so it
        // has to be assigned before the task is posted.
        mediaPlayerHelper = createMediaPlayerHelper()
        TaskRunner.postToMain(PlayBannerVideoTask(this, videoId))
        val title = rootView.findViewById<TextView>(R.id.home_banner_title)
        // The string id is the base id plus position, so this relies on each position's string
        // having a consecutive resource id. Position 0 uses the base string itself, and position 2
        // uses base + 2.
        title.text = activity.getString(R.string.home_banner_title + position)
        val describe = rootView.findViewById<TextView>(R.id.home_banner_describe)
        describe.text = activity.getString(R.string.home_banner_describe + position)
        val button = rootView.findViewById<View>(R.id.home_banner_bt)
        button.setOnClickListener(BannerButtonClickListener(this, position))
        
        val video = rootView.findViewById<View>(R.id.home_video)
        video.setOnClickListener(BannerVideoClickListener(this, position))

        resume()
    }
    
    private fun createMediaPlayerHelper() : VideoPlayer {
        val mediaPlayerHelper = VideoPlayer()
        val playerView = rootView.findViewById<SurfaceView>(R.id.media_player_surfaceview)
        mediaPlayerHelper.setSurface(SurfaceViewPlayerSurface(playerView))
        mediaPlayerHelper.setLooping(true)
        mediaPlayerHelper.setPlayerListener(LoopPlaybackListener())
        return mediaPlayerHelper
    }

    internal fun navigateFromBanner(position : Int) {
        // Position 1 opens local photos and every other position opens local videos. If the
        // activity is not a HomeActivity, nothing is opened, but the click is still logged.
        if (position == 1) {
            (activity as? HomeActivity)?.openLocalPhotos()
        }  else{
            (activity as? HomeActivity)?.openLocalVideos()
        }

        // Logs the title currently shown, which bindBanner set, rather than the position number.
        val title = rootView.findViewById<TextView>(R.id.home_banner_title)
        StatisticsHelper.logEventWithMap("homepage_banner_cli", hashMapOf("name" to title.text.toString()))

    }

    companion object
    
}
