/*
 * Builds a subscription page's video preview: it inflates a layout, sizes a frame to the clip's
 * display aspect ratio, and routes a GoExoPlayer through a GpuImageController that draws onto a
 * GLSurfaceView. The player is given a surface, and so starts, only once the GPU controller
 * reports that surface. The controller then acts as the player's listener, keeping the renderer's
 * time in step with playback and clearing the still-frame background. createView must run first,
 * because setUpPreview reads the activity, video id and views that it sets. The lifecycle methods
 * forward to the player and do nothing until the player exists.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo
import com.prirorix.imoviemaker.module.edit.player.GoExoPlayer
import com.prirorix.imoviemaker.module.edit.player.IMediaPlayerListener
import com.prirorix.imoviemaker.module.edit.player.MediaPlayerException
import com.prirorix.imoviemaker.tools.av.play.AdjustsPreviewFrameLayout
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation
import com.prirorix.imoviemaker.utils.BitmapCallbacks

class SubscribeVideoController : IMediaPlayerListener {

    private lateinit var rootView: View
    private lateinit var aspectFrameLayout: AdjustsPreviewFrameLayout
    private lateinit var glSurfaceView: GLSurfaceView
    internal var autoPlay = true
    /**
     * Holds the last value given to setShouldPlay, and play() is issued only while it is true.
     */
    private var shouldPlay = true
    private lateinit var activity: Activity
    /**
     * This is the raw resource id of the clip, and createView overwrites this default before
     * setUpPreview reads it.
     */
    private var videoId = R.raw.subscribe_default

    private lateinit var fragment: VideoFragment
    internal lateinit var exoPlayer: GoExoPlayer
    internal lateinit var gpuImage: GpuImageController
    private lateinit var gpuImageFilterGroup: RenderContext

    fun createView(
        fragment: VideoFragment,
        position: Int,
        video_id: Int,
        autoPlay: Boolean
    ): View {
        // This throws if the fragment is not attached to an activity, so createView must only be
        // called while it is.
        this.activity = fragment.activity!!
        this.fragment = fragment
        this.videoId = video_id
        this.autoPlay = autoPlay

        rootView =
            LayoutInflater.from(activity).inflate(R.layout.layout_subscribe_video, null)
        aspectFrameLayout = rootView.findViewById(R.id.aspectFrameLayout)
        glSurfaceView = rootView.findViewById(R.id.glsurfaceview)

        rootView.viewTreeObserver.addOnWindowFocusChangeListener(WindowFocusListener(this))

        // setUpPreview has to run after the lookups above, because it uses aspectFrameLayout and
        // glSurfaceView.
        setUpPreview()

        return rootView
    }

    /**
     * The flag is stored first so that pausePlayerIfAllowed sees the new value; unlike the
     * lifecycle methods, this has no isInitialized guard and throws if setUpPreview has not run.
     */
    fun setShouldPlay(status: Boolean) {
        shouldPlay = status
        if (shouldPlay) {
            pausePlayerIfAllowed()
        } else {
            if (shouldPlay.not()) {
                exoPlayer.pause()
            }
        }
    }

    private fun pausePlayerIfAllowed() {
        if (shouldPlay) {
            exoPlayer.play()
        }
    }

    fun setUpPreview() {
        val mediaList = ArrayList<EditState>()
        val editState = EditState(activity, videoId)
        // A 1080 by 1920 display gives 1080.0 / 1920.0 = 0.5625, and the conversion to Double
        // keeps the fraction that integer division would drop to 0.
        aspectFrameLayout.setAspectRatio(
            editState.getMedia().displayWidth.toDouble() / editState.getMedia().displayHeight.toDouble()
        )
        mediaList.add(editState)

        exoPlayer = GoExoPlayer(activity)


        gpuImage = GpuImageController(VideoApplication.getInstance())

        // playMediaInfo is called only from this callback, so playback cannot begin until the GL
        // side has created its surface; mediaList holds the single EditState built above.
        gpuImage.setSurfaceListener(object : GpuImageController.SurfaceListener {
            override fun onSurfaceCreated(surface: Surface?) {
                exoPlayer.playMediaInfo(mediaList, surface, this@SubscribeVideoController)
            }
        })

        // 设置自定义的渲染器
        gpuImageFilterGroup = RenderContext()
        // 加入默认的滤镜效果到渲染器上
        gpuImageFilterGroup.addFilter(DefaultFilter())
        // 设置拥有滤镜效果的渲染器
        gpuImage.setFilter(gpuImageFilterGroup)
        // 设置渲染的GLSurfaceView
        gpuImage.setGLSurfaceView(glSurfaceView)
        // 设置视频原始尺寸
        gpuImage.setSourceSize(
            editState.getMedia().width,
            editState.getMedia().height
        )
        gpuImage.setScaleType(
            GPUImageScaleType.NONE,
            false
        )
        // The raw width and height go to the renderer as the source size, and the media's
        // orientation is passed separately as a Rotation.
        gpuImage.setRotation(Rotation.fromInt(editState.getMedia().orientation))

        // This decoded frame shows as a placeholder until onSecondaryProgress clears it to
        // transparent; the cast throws ClassCastException if the media is not an
        // EditableVideoInfo.
        glSurfaceView.background = BitmapDrawable(
            activity.resources,
            BitmapCallbacks.decodeBitmap(
                activity, (editState.getMedia() as EditableVideoInfo).path,
                172800,
                0
            )
        )
    }

    /**
     * Each lifecycle hook checks isInitialized, so a call made before setUpPreview has run does
     * nothing instead of throwing.
     */
    fun onStart() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.prepareIfModern()
        }
    }

    fun onResume() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.prepareIfLegacy()
        }
    }

    fun onPause() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.releaseIfLegacy()
        }
    }

    fun onStop() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.releaseIfModern()
        }
    }

    /**
     * Both onDestroy and onDestroyView reset the player, so reset can run twice for one
     * controller.
     */
    fun onDestroy() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.reset()
        }
    }

    /**
     * Starts the page's video again from its beginning (the pager calls it on the page it selects).
     */
    fun replay() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.playFromStart()
        }
    }

    fun onDestroyView() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.reset()
        }
    }

    override fun onLoadingStatueChanged(statue: IMediaPlayerListener.LoadingStatue?) {

    }

    override fun onRenderStart() {
        fragment.onVideoRenderStart()

    }

    /**
     * The first secondary-progress report removes the placeholder bitmap set in setUpPreview.
     */
    override fun onSecondaryProgress(progress: Int) {
        if (::glSurfaceView.isInitialized) {
            glSurfaceView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Only the initial seek-state report resyncs the renderer, and later positions arrive through
     * onProgress2.
     */
    override fun onSeekStateChanged(status: Int, initial: Boolean) {
        if (initial) {
            updateGpuImageTime()
        }
    }

    override fun onProgress2(
        window: Int, progress: Int, total: Int, isDraging: Boolean, duration: Long, position: Long
    ) {
        // Progress updates always pass false as the second argument, whereas updateGpuImageTime
        // passes whether the player is stopped.
        gpuImage.setTime(position, false)
    }

    override fun onError(e: MediaPlayerException?) {

    }

    override fun onBufferingUpdate(progress: Int) {

    }

    override fun onCompletion() {
        updateGpuImageTime()
    }

    override fun onPrepared() {
        updateGpuImageTime()
    }

    override fun onStart2() {

    }

    /**
     * Sends the player's current position to the renderer, with the second argument true whenever
     * the player is not playing, as happens on preparation or completion.
     */
    private fun updateGpuImageTime() {
        gpuImage.setTime(exoPlayer.currentPosition.toLong(), !exoPlayer.isPlaying)
    }
}
