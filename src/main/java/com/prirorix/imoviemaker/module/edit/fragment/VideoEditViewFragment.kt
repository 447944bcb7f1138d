/*
 * Overlay fragment above the editor that shows a save-progress panel and a resolution picker. Both
 * are inflated from ViewStubs the first time they are needed. Showing either one makes the root
 * view clickable with a tinted background, and hiding it sets the root back to non-clickable and
 * transparent. EventBus events on the main thread drive it: SaveStartEvent shows progress,
 * FloatHolder updates it, SaveFinishEvent and SaveFailEvent hide it, and ResSelectEvent opens the
 * picker. Back presses and TouchDismissListener close the picker.
 */
package com.prirorix.imoviemaker.module.edit.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.prirorix.imoviemaker.base.fragment.BaseFragment
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.model.FloatHolder
import com.prirorix.imoviemaker.module.edit.model.SaveFailEvent
import com.prirorix.imoviemaker.module.edit.model.SaveFinishEvent
import com.prirorix.imoviemaker.module.edit.model.SaveStartEvent
import com.prirorix.imoviemaker.module.edit.model.ResSelectEvent
import com.prirorix.imoviemaker.module.edit.view.VideoEditPixelCompoundLayout
import com.prirorix.imoviemaker.module.edit.view.VideoEditProgressDialog
import com.prirorix.imoviemaker.module.share.ShareStats
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.utils.MediaUtil
import com.prirorix.imoviemaker.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主视图层
 *
 */
class VideoEditViewFragment : BaseFragment() {

    /**
     * Internal so that TouchDismissListener can reset its clickability and background.
     */
    internal var rootView: View? = null
    /**
     * 进度框
     */
    private var progressStub: ViewStub? = null
    /**
     * 分辨率视图
     */
    private var resolutionStub: ViewStub? = null
    /**
     * 保存视频进度框
     */
    private var progressDialog: VideoEditProgressDialog? = null
    /**
     * 分辨率视图
     */
    internal var resolutionLayout: VideoEditPixelCompoundLayout? = null
    /**
     * Both animators are created once together with resolutionLayout and restarted each time the
     * picker opens.
     */
    private var translationAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null

    /**
     * Resets progress to 0 before hiding, so the next save starts from an empty bar. Does nothing
     * if the progress panel was never inflated.
     */
    private fun hideProgress() {
        if (!isDetached) {
            if (progressDialog != null) {
                rootView!!.apply {
                    isClickable = false
                    progressDialog!!.setProgress(0F)
                    progressDialog!!.visibility = View.GONE
                    setBackgroundResource(android.R.color.transparent)
                }
            }
        }
    }

    /**
     * While the progress panel is visible, back is consumed and reported through ShareStats, and
     * the panel stays shown. While the picker is visible, back closes it. Otherwise the base class
     * decides.
     */
    override fun onBackPressed(): Boolean {
        if (!isHidden && !isDetached && progressDialog?.visibility == View.VISIBLE) {
            val currentTimeMillis = System.currentTimeMillis()
            val editDuration = currentTimeMillis - VideoEditDataManager.getInstance().getSourceDurationUs()
            //统计上报：导出取消时长
            ShareStats.reportSaveExit(editDuration, VideoEditDataManager.getInstance().getTotalDurationMs().toLong())
            return true
        } else if (!isHidden && !isDetached && resolutionLayout != null && resolutionLayout!!.visibility == View.VISIBLE) {
            resolutionLayout!!.visibility = View.GONE
            rootView!!.apply {
                isClickable = false
                setBackgroundResource(android.R.color.transparent)
            }
            return true
        }
        return super.onBackPressed()
    }

    fun bindTouchListener() {
        // Lets a lift outside the open picker dismiss it.
        rootView!!.setOnTouchListener(TouchDismissListener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subscribes before the views exist; the matching unregister is in onDestroy, not in
        // onDestroyView.
        EventBusHelper.register(this)
        rootView = inflater.inflate(R.layout.fragment_video_edit_view, container, false)
        progressStub = rootView!!.findViewById(R.id.fragment_view_stub_progress)
        resolutionStub = rootView!!.findViewById(R.id.fragment_view_stub_resolution)
        bindTouchListener()
        return rootView
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgressEvent(floatHolder: FloatHolder?) {
        // Progress updates that arrive before the first SaveStartEvent has inflated the panel are
        // dropped.
        if (floatHolder != null
                && !isDetached
                && progressDialog != null) {
            progressDialog!!.setProgress(floatHolder.value)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResSelectEvent(event: ResSelectEvent) {
        if (!isDetached) {
            val dataManager = VideoEditDataManager.getInstance()
            // The levels are read at the keys 480, 720 and 1080, and each one is passed on only if
            // present. The whole array is also handed over through setResResult.
            val spliceParams = dataManager.audioParams!!
            val levels: SparseArray<IntArray> = MediaUtil.buildResolutionLevels(spliceParams.videoWidth, spliceParams.videoHeight)
            if (resolutionStub != null) {
                if (resolutionLayout == null) {
                    // Inflated only once, since a ViewStub can inflate a single time; later events
                    // reuse this layout and its animators. The panel slides in along Y from an
                    // offset equal to the root's width down to 0, while the root fades from alpha
                    // 0 to 1, both over 300 ms.
                    resolutionLayout = resolutionStub!!.inflate().findViewById(R.id.fragment_edit_res_select_view)
                    translationAnimator = ObjectAnimator.ofFloat(resolutionLayout as VideoEditPixelCompoundLayout, "translationY", rootView!!.width.toFloat(), 0.toFloat()).apply {
                        interpolator = OvershootInterpolator(1F)
                        duration = 300
                    }
                    alphaAnimator = ObjectAnimator.ofFloat(rootView as View, "Alpha", 0f, 1f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 300
                    }
                }
                // Checked again because findViewById may have found no matching view.
                if (resolutionLayout != null) {
                    rootView!!.apply {
                        isClickable = true
                        setBackgroundResource(R.color.video_generate_bg)
                    }
                    resolutionLayout!!.visibility = View.VISIBLE
                    translationAnimator!!.start()
                    alphaAnimator!!.start()
                    resolutionLayout!!.apply {
                        isClickable = true
                        levels[480]?.let { setLowRes(it) }
                        levels[720]?.let { setMediumRes(it) }
                        levels[1080]?.let { setHighRes(it) }
                        setResResult(levels)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveFailEvent(failEventEvent: SaveFailEvent) {
        // Hides the panel first, then shows the failure toast.
        if (!isDetached) {
            hideProgress()
            ToastUtils.showToastResId(context, R.string.video_edit_save_failed)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveFinishEvent(finishEvent: SaveFinishEvent) {
        // Has no isDetached check of its own because hideProgress performs it.
        hideProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveStartEvent(startEvent: SaveStartEvent) {
        if (!isDetached && progressStub != null) {
            // A non-null progressDialog marks the stub as already inflated, which keeps inflate
            // from being called twice.
            if (progressDialog == null) {
                progressStub!!.inflate()
                progressDialog = rootView!!.findViewById(R.id.fragment_edit_progress_total_view)
            }
            if (progressDialog != null) {
                rootView!!.apply {
                    isClickable = true
                    setBackgroundResource(R.color.video_generate_bg)
                }
                progressDialog!!.apply {
                    visibility = View.VISIBLE
                    // Starts each save at 0, even when the panel is reused from an earlier save.
                    setProgress(0F)
                }
            }
        }
    }
}
