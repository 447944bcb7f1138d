/*
 * Shows one super power item at a time. bindSuperPower stores the bean, chooses between the
 * download view and the premium button, and loads the cover images and text. It then either
 * prepares the local video or starts downloading it. Playback runs on a looping VideoPlayer drawn
 * on a SurfaceView: once a video is prepared, the cover stays up for three seconds, and then
 * WeakHandler's delayed message hides it and starts play. A finished download returns through
 * onDownloadSucceeded, which re-runs preparation on the main thread when the URL matches the
 * current item. Download and shot actions are forwarded to the host activity, and the mute choice
 * is kept in preferences.
 */
package com.prirorix.imoviemaker.module.superpower

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.base.fragment.BaseFragment
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.common.TaskRunner
import com.prirorix.imoviemaker.common.ui.scale.ScaleLinearLayout
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.view.SpecifiedTextView
import com.prirorix.imoviemaker.module.resstore.widget.MPlayerException
import com.prirorix.imoviemaker.module.resstore.widget.SurfaceViewPlayerSurface
import com.prirorix.imoviemaker.module.resstore.widget.VideoPlayer
import com.prirorix.imoviemaker.module.superpower.listener.DetailDownloadListener
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean
import com.prirorix.imoviemaker.module.superpower.image.SuperPowerImageLoader
import com.prirorix.imoviemaker.module.superpower.view.SuperDownloadView
import com.prirorix.imoviemaker.net.DownloadManager
import com.prirorix.imoviemaker.subscribe.data.SubscribeGoodsIds
import com.prirorix.imoviemaker.tools.av.play.AdjustsPreviewFrameLayout
import com.prirorix.imoviemaker.utils.MediaUtil
import com.prirorix.imoviemaker.utils.file.FileUtils
import java.lang.ref.WeakReference

/**
 * Handles the mute toggle's clicks itself and acts as the DownloadListener that SuperDownloadView
 * reports to, relaying those events to the host activity.
 */
class SuperPowerDetailFragment : BaseFragment(), View.OnClickListener, SuperDownloadView.DownloadListener {
    companion object {
        //handler delayed event
        private const val HIDE_COVER_E = 10000
    }

    private val TAG = "PowerDetail"

    /**
     * Host activity, set in onAttach; it receives the forwarded download and shot events.
     */
    private var clickListener: SuperDownloadView.DownloadListener? = null

    /**
     * Loaded from preferences in onCreateView and saved on each toggle.
     */
    private var isVoiceMuted = false
    private var playbackPosition: Long = 0
    private var lastInteractionTime: Long = 0
    /**
     * Milliseconds the cover stays up after a video is prepared, before WeakHandler hides it and
     * starts playback.
     */
    private val HIDE_COVER_DELAY = 3000
    /**
     * Resolved in playOrDownloadVideo for currentSuperPower, and passed to play() by
     * updatePlayerVisibility(true).
     */
    private var videoPath: String? = null
    private var currentSuperPower: SuperPowerBean? = null
    private var position = 0
    private var mPlayer: VideoPlayer? = null
    /**
     * Created in onCreateView; until then, the cover-timer steps in updatePlayerVisibility and
     * bindSuperPower are skipped.
     */
    internal var mHandler: WeakHandler? = null
    /**
     * Registered with the event bus in onAttach and unregistered in onDetach.
     */
    private val mEventReceiver = SuperPowerEventSubscriber(this)

    /**
     * Passing true hides the cover, starts play and shows the mute toggle in place of the
     * introduction. Passing false shows the cover and the introduction and schedules the switch
     * back. The method returns at once when the fragment has no activity or no view.
     */
    internal fun updatePlayerVisibility(visibility: Boolean) {
        if (activity == null || isDetached || view == null)
            return

        if (visibility) {
            if (mPlayer != null) {
                try {
                    view!!.findViewById<ImageView>(ViewIds.mCoverImage).visibility = View.GONE
                    // If play throws, the exception is swallowed and the cover stays hidden.
                    mPlayer!!.play(videoPath)
                } catch (e: MPlayerException) {
                }
            }
        } else {
            mHandler?.let {
                // Drops any earlier pending hide so that only one is queued; for example, a call
                // at time t leads to updatePlayerVisibility(true) at t + 3000 ms.
                it.removeMessages(HIDE_COVER_E)
                view!!.findViewById<ImageView>(ViewIds.mCoverImage).visibility = View.VISIBLE
                lastInteractionTime = System.currentTimeMillis()
                mHandler!!.sendEmptyMessageDelayed(HIDE_COVER_E, HIDE_COVER_DELAY.toLong())
            }
        }
        view!!.findViewById<RelativeLayout>(ViewIds.mCheckLayout).visibility = if (visibility) View.VISIBLE else View.GONE
        view!!.findViewById<SpecifiedTextView>(ViewIds.mSuperIntroduction).visibility = if (visibility) View.GONE else View.VISIBLE
    }

    /**
     * For a non-subscriber, an item whose id is in secondaryGoodsIds shows the premium button
     * instead of the download view. INVISIBLE keeps the hidden view's space in the layout.
     */
    private fun updateDownloadUi() {
        if (isSubscriptionRequired()) {
            view!!.findViewById<SuperDownloadView>(ViewIds.mSuperDownloadView).visibility = View.INVISIBLE
            view!!.findViewById<ScaleLinearLayout>(ViewIds.premiumBtn).visibility = View.VISIBLE
            // Attaches a new listener on every call; a click opens the subscription screen.
            view!!.findViewById<ScaleLinearLayout>(ViewIds.premiumBtn).setOnClickListener(SubscribeClickListener(this@SuperPowerDetailFragment))
        } else {
            view!!.findViewById<SuperDownloadView>(ViewIds.mSuperDownloadView).visibility = View.VISIBLE
            view!!.findViewById<ScaleLinearLayout>(ViewIds.premiumBtn).visibility = View.INVISIBLE

            if (isCrownShown()) {
                view!!.findViewById<ImageView>(ViewIds.captureCrown).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(ViewIds.downloadCrown).visibility = View.VISIBLE
                view!!.findViewById<SuperDownloadView>(ViewIds.mSuperDownloadView).setDownLoadBg(true)
            } else {
                view!!.findViewById<ImageView>(ViewIds.captureCrown).visibility = View.GONE
                view!!.findViewById<ImageView>(ViewIds.downloadCrown).visibility = View.GONE
                view!!.findViewById<SuperDownloadView>(ViewIds.mSuperDownloadView).setDownLoadBg(false)
            }
        }
    }

    /**
     * There are three outcomes. If the file exists, has a nonzero duration and its download is not
     * paused, the player is prepared. If the file is missing, a download starts and is reported.
     * If the file exists but has zero duration or a paused download, the player is left reset and
     * idle.
     */
    private fun playOrDownloadVideo() {
        mPlayer?.reset()
        videoPath = SuperPowerManager.getInstance().getVideoPath(currentSuperPower)
        if (FileUtils.fileExists(videoPath)) {
            val duration = MediaUtil.readDuration(videoPath)
            if (duration != 0 && !DownloadManager.getInstance().isPaused(currentSuperPower!!.videoUrl)) {
                try {
                    if (mPlayer == null) return
                    mPlayer!!.setDataSource(videoPath)
                    // The seek and the reset both happen before the mute flag is applied; playback
                    // starts only when the delayed hide calls play(videoPath).
                    mPlayer!!.seekTo(0)
                    mPlayer!!.reset()
                    mPlayer!!.setMuted(isVoiceMuted)
                    // Shows the cover and queues the 3000 ms hide that starts play.
                    updatePlayerVisibility(false)
                } catch (e: MPlayerException) {
                    e.printStackTrace()
                }
            }
        } else {

            SuperPowerManager.getInstance()
                    .downloadVideo(
                            currentSuperPower!!.videoUrl,
                            currentSuperPower,
                            DetailDownloadListener(WeakReference(this@SuperPowerDetailFragment), currentSuperPower!!.videoUrl)
                    )
            //Report statistics of download
            val superPower = currentSuperPower
            SuperPowerStatistics.reportEventWithValue(
                    "c000_super_dlvideo",
                    superPower!!.name,
                    superPower.id)
        }
    }

    /**
     * Returns true only when the user is not subscribed and the item id is in secondaryGoodsIds.
     * With no bean, id.toString() yields the string "null", and that string is what gets looked
     * up.
     */
    private fun isSubscriptionRequired(): Boolean {
        val hasSub = !SubscriptionManager.isSubscribed
        val inGoods = SubscribeGoodsIds.secondaryGoodsIds.contains(currentSuperPower?.id.toString())
        return hasSub && inGoods
    }

    private fun isCrownShown(): Boolean {
        val inGoods = SubscribeGoodsIds.secondaryGoodsIds.contains(currentSuperPower?.id.toString())
        val hasSub = SubscriptionManager.isSubscribed
        return inGoods && !hasSub
    }

    fun getCurrentSuperPower(): SuperPowerBean? {
        return currentSuperPower
    }

    /**
     * Rebinds the stored item, which re-runs the UI setup and the play-or-download choice.
     */
    fun reloadCurrent() {
        bindSuperPower(position, currentSuperPower)
    }

    /**
     * The host must implement SuperDownloadView.DownloadListener, or attaching throws a
     * RuntimeException; a null context throws from the !! instead.
     */
    override fun onAttach(context: Activity?) {
        super.onAttach(context)
        if (context is SuperDownloadView.DownloadListener) {
            clickListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnSuperClickListener")
        }
        // Paired with the unregister in onDetach, so the receiver only gets events while the
        // fragment is attached.
        EventBusHelper.register(mEventReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusHelper.unregister(mEventReceiver)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mCheckLayout -> {
                // The new state is the inverse of the box's current state; the box itself is
                // updated by hand further down.
                val isChecked = !view!!.findViewById<CheckBox>(ViewIds.mCheckVoiceBox).isChecked
                try {
                    SuperPowerStatistics.reportEventFlag("c000_super_mute", isChecked)
                    mPlayer?.setMuted(isChecked)
                    view!!.findViewById<CheckBox>(ViewIds.mCheckVoiceBox).isChecked = isChecked
                    isVoiceMuted = isChecked
                    // Read back in onCreateView, so the choice carries over to later views.
                    LauncherModel.getInstance().preferences.putBoolean("key_super_power_material_is_voice_mute", isVoiceMuted)
                } catch (e: MPlayerException) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_super_detail, container, false)
        // The current field value serves as the default when nothing is stored.
        isVoiceMuted = LauncherModel.getInstance().preferences.getBoolean("key_super_power_material_is_voice_mute", isVoiceMuted)
        view.findViewById<CheckBox>(ViewIds.mCheckVoiceBox).isChecked = isVoiceMuted
        val mAspectFrameLayout = view.findViewById<AdjustsPreviewFrameLayout>(ViewIds.mAspectFrameLayout)
        mAspectFrameLayout.setAutoFit(true)
        mAspectFrameLayout.setAspectRatio(16f / 9)

        // Handler() binds to the looper of the thread running onCreateView; it must exist before a
        // bind for the cover timing to run.
        mHandler = WeakHandler(WeakReference(this))
        initPlayer(view)
        view.findViewById<SuperDownloadView>(ViewIds.mSuperDownloadView).setOnSuperClickListener(this)

        view.findViewById<RelativeLayout>(ViewIds.mCheckLayout).setOnClickListener(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending hide so it cannot call play after the player is released.
        mHandler?.removeMessages(HIDE_COVER_E)
        mPlayer?.let {
            it.release()
            // After the field is nulled, the ?.-guarded player calls elsewhere do nothing.
            mPlayer = null
        }

    }

    override fun onPause() {
        super.onPause()
        mPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mPlayer?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Reapplies the 16:9 ratio (16 / 9 ≈ 1.7777778) and adds a new global layout listener on each
     * call. Returns early when there is no activity or view.
     */
    fun setupAspectLayout() {
        if (activity == null || view == null)
            return
        view!!.findViewById<AdjustsPreviewFrameLayout>(ViewIds.mAspectFrameLayout).setAutoFit(true)
        view!!.findViewById<AdjustsPreviewFrameLayout>(ViewIds.mAspectFrameLayout).setAspectRatio(1.7777778f)
        val mAspectFrameLayout = view!!.findViewById<FrameLayout>(ViewIds.mAspectFrameLayout)
        mAspectFrameLayout.viewTreeObserver.addOnGlobalLayoutListener(PreviewLayoutListener(this))
    }

    /**
     * Position and bean are stored first, because updateDownloadUi and playOrDownloadVideo read
     * them. A null bean or a missing activity leaves the current item unchanged.
     */
    fun bindSuperPower(position: Int, superPower: SuperPowerBean?) {
        if (superPower == null || activity == null) {
            return
        }
        this.position = position
        currentSuperPower = superPower
        updateDownloadUi()

        view!!.findViewById<SuperDownloadView>(ViewIds.mSuperDownloadView).bind(position, superPower)

        // The same cover URL fills both the foreground cover and the background image, each with
        // its own placeholder color.
        SuperPowerImageLoader.loadImage(activity, superPower.coverUrl, R.color.super_power_detail_img_bg_color, view!!.findViewById(ViewIds.mCoverImage))
        SuperPowerImageLoader.loadImage(activity, superPower.coverUrl, R.color.super_power_detail_layout_bg_color, view!!.findViewById(ViewIds.mLayoutImage))
        if (!TextUtils.isEmpty(superPower.intro)) {
            view!!.findViewById<SpecifiedTextView>(ViewIds.mSuperIntroduction).visibility = View.VISIBLE
            view!!.findViewById<SpecifiedTextView>(ViewIds.mSuperIntroduction).text = superPower.intro
        } else {
            view!!.findViewById<SpecifiedTextView>(ViewIds.mSuperIntroduction).visibility = View.GONE
        }

        view!!.findViewById<SpecifiedTextView>(ViewIds.mSuperName).text = superPower.name

        // Cancels a hide left over from the previous item and shows the cover while the new video
        // is prepared.
        mHandler?.let {
            it.removeMessages(HIDE_COVER_E)
            view!!.findViewById<ImageView>(ViewIds.mCoverImage).visibility = View.VISIBLE
        }


        playOrDownloadVideo()
    }

    /**
     * Relays to the host only while the fragment is attached to an activity.
     */
    override fun onStartDownload(superPower: SuperPowerBean?) {
        if (isDetached || activity == null) {
            return
        }
        if (clickListener != null) {
            clickListener!!.onStartDownload(superPower)
        }
    }

    override fun onShotClick(superPower: SuperPowerBean?) {
        if (isDetached || activity == null) {
            return
        }
        if (clickListener != null) {
            clickListener!!.onShotClick(superPower)
        }
    }

    private fun initPlayer(view: View) {
        mPlayer = VideoPlayer()
        val mPlayerListener = DetailPlayerListener(this)
        mPlayer?.let {
            it.setSurface(SurfaceViewPlayerSurface(view.findViewById<SurfaceView>(ViewIds.mSurfaceView)))
            it.setLooping(true)
            it.setPlayerListener(mPlayerListener)
        }

    }

    fun getPlayer(): VideoPlayer? {
        return mPlayer
    }

    fun playVideo(){
        playOrDownloadVideo()
    }

    fun setVideoPlaybackPosition(playbackPosition: Long){
        this.playbackPosition = playbackPosition
    }

    /**
     * The offset is reported as the event's ratio value.
     */
    fun onDownloadSucceeded(offset: Long, videoUrl: String) {
        SuperPowerStatistics.reportEventWithRatio(
                "a000_super_dlvideo_suc",
                currentSuperPower!!.name,
                currentSuperPower!!.id,
                offset.toFloat())

        val superPower = currentSuperPower
        // Only a download for the URL currently shown restarts playback; a late result for an
        // earlier item just reports statistics.
        if (superPower != null && !TextUtils.isEmpty(superPower.videoUrl) && TextUtils.equals(superPower.videoUrl, videoUrl)) {
            // Hands ResumePlayRunnable to TaskRunner.postToMain; it re-prepares the file, which
            // now exists, and starts play.
            TaskRunner.postToMain(ResumePlayRunnable(this@SuperPowerDetailFragment))
        }
    }

    override fun onNeedDownload(superPower: SuperPowerBean?) {
        if (isDetached || activity == null) {
            return
        }
        // Shows the same failure toast as onDownloadFailed.
        Toast.makeText(activity, "download failed!", Toast.LENGTH_SHORT).show()
    }

    override fun onDownloadFailed(error: String?) {
        if (isDetached || activity == null) {
            return
        }
        Toast.makeText(activity, "download failed!", Toast.LENGTH_SHORT).show()
    }

    fun onCoverUrlChanged(position: Int, url: String) {

    }

    /**
     * Holds only a weak reference, so a queued message does not keep the fragment reachable; once
     * the fragment is collected, messages are dropped.
     */
    class WeakHandler(private val fragment: WeakReference<SuperPowerDetailFragment>) : Handler() {
        override fun handleMessage(msg: Message) {
            if (fragment.get() == null) {
                return
            }
            when (msg.what) {
                // The delayed cover hide, which starts playing videoPath.
                HIDE_COVER_E -> fragment.get()!!.updatePlayerVisibility(true)
            }
        }
    }
}
