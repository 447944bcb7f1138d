/*
 * Lets the user tune per-video adjustment filters, such as brightness, with a slider while the
 * player loops, then either keep or roll back the changes. The fragment hides the top fragment
 * when it is created and shows it again when it removes itself. Each slider move becomes a filter
 * value through SeekBarCallback and is written to one video or to all videos. Before the first
 * write, each touched video and filter keeps its starting value in adjustFilterRecord. Cancel
 * restores those starting values; confirm may copy the current video's values to the others,
 * registers the touched filters' functions and exits.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.common.ui.dialog.BaseDialog
import com.prirorix.imoviemaker.module.FunctionRegistry
import com.prirorix.imoviemaker.module.edit.data.AdjustType
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.manager.OppInfo
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.utils.DensityUtils
import com.prirorix.imoviemaker.effect.R
import android.support.v7.widget.RecyclerView
import android.widget.CompoundButton
import com.prirorix.imoviemaker.module.FunctionItem
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class VideoEditAdjustFragment : VideoEditBaseFragment() {

    /**
     * Assigned in onCreateView; each view getter below calls findViewById on it at every access,
     * so none of them can be used before the view is inflated.
     */
    private lateinit var rootView: View
    // the views of video_edit_adjust_fragment, looked up in rootView
    private val iv_cancel: View get() = rootView.findViewById(R.id.iv_cancel)
    private val confirm: View get() = rootView.findViewById(R.id.confirm)
    private val tv_sub_title: TextView get() = rootView.findViewById(R.id.tv_sub_title)
    private val referenced_checkbox_apply_all: CompoundButton get() = rootView.findViewById(R.id.referenced_checkbox_apply_all)
    private val seekbar_adjust: SeekBarView get() = rootView.findViewById(R.id.seekbar_adjust)
    private val rv_items: RecyclerView get() = rootView.findViewById(R.id.rv_items)
    private val iv_vip: View get() = rootView.findViewById(R.id.iv_vip)
    private val group_apply_all_clickable: View get() = rootView.findViewById(R.id.group_apply_all_clickable)
    private val referenced_tv_auto_apply_all: View get() = rootView.findViewById(R.id.referenced_tv_auto_apply_all)
    private lateinit var window: PopupWindow
    /**
     * Delegates.observable calls the lambda on every assignment, so each set also enables or
     * disables the confirm button. The initial false does not call it.
     */
    internal var isChange: Boolean by Delegates.observable(false) { _, _, newValue -> confirm.isEnabled = newValue }
    /**
     * Replaced with the checkbox state each time the apply-all checkbox changes. Because initViews
     * sets the checkbox before initListeners attaches that listener, the state chosen in initViews
     * does not reach this field.
     */
    internal var subscribeHolder: OppInfo = OppInfo(SubscribeEntrance.VIDEO_EDIT_ADJUST,false)
    private val adapter = AdjustAdapter()
    /**
     * Maps video index to the filters touched in that video, each holding the value it had before
     * the first change. Cancel restores from it, confirm reads its filter types, and
     * exitAdjustMode clears it.
     */
    private val adjustFilterRecord = SparseArray<MutableMap<AdjustType, AdjustValue>>()
    /**
     * Every assignment, even of the same type, moves the seek bar to the stored value of the new
     * filter for the current video.
     */
    private var currentAdjustFilter: AdjustType by Delegates.observable(adapter.getItem(0)) { _, _, _ -> updateSeekBar() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterAdjustMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.video_edit_adjust_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        showTopLimitTip()
        initListeners()
    }

    private fun initListeners() {
        iv_cancel.setOnClickListener {
            cancelAdjust()
        }
        confirm.setOnClickListener {
            onConfirm()
        }
        tv_sub_title.setOnClickListener {
            // Shows the popup when shouldShowSubscribe(true) returns true and dismisses it
            // otherwise.
            showTipWindow(isSubscribed())
        }
        referenced_checkbox_apply_all.setOnCheckedChangeListener { _, isChecked ->
            subscribeHolder = OppInfo(SubscribeEntrance.VIDEO_EDIT_ADJUST, isChecked)
        }
        // Slider progress is turned into a filter value by progress2AdjustValue and then passed to
        // onAdjustFilterValueChange.
        seekbar_adjust.setOnSeekChangeListener(SeekBarCallback(::progress2AdjustValue, ::onAdjustFilterValueChange))
        adapter.setItemClickListener { position, filter ->
            adapter.setSelectedPosition(position)
            currentAdjustFilter = filter
        }
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_items.layoutManager = layoutManager
        rv_items.adapter = adapter
        rv_items.itemAnimator = null
        adapter.setSelectedPosition(0)
        // The assignment runs updateSeekBar through the observable, so the bar already shows the
        // brightness value of the current clip before the call below.
        currentAdjustFilter = AdjustType.Brightness

        val showVip = !SubscriptionManager.isSubscribed
        iv_vip.visibility = if (showVip) View.VISIBLE else View.GONE

        //自动应用全部视频 然后隐藏掉手动操作的控件 显示自动操作的控件
        if (fromType == 1) {
            // A "from" argument of 1 forces apply-all. The manual toggle is hidden and the
            // automatic label is shown in its place.
            referenced_checkbox_apply_all.isChecked = true
            group_apply_all_clickable.visibility = View.GONE
            referenced_tv_auto_apply_all.visibility = View.VISIBLE
        } else {
            referenced_checkbox_apply_all.isChecked = false
            group_apply_all_clickable.visibility = View.VISIBLE
            referenced_tv_auto_apply_all.visibility = View.GONE
        }
        updateSeekBar()
    }

    override fun onBackPressed(): Boolean {
        cancelAdjust()
        AdjustStats.trackClose(2)
        // Returning true tells the caller that this fragment consumed the back press.
        return true
    }

    internal fun onConfirm() {
        if (activity != null) {
            // The save steps are passed as a block to SubscribeOppManager.launchWithFunc together
            // with the apply-all choice held in subscribeHolder.
            SubscribeOppManager.launchWithFunc(activity!!, subscribeHolder) {
                if (isApplyAll) {
                    applyToAllVideos()
                }
                AdjustStats.trackSave(isApplyAll, AdjustManager.getAdjustTypesAt(getCurrentVideoIndex()).map { it.id }.toIntArray())
                // Keyed by filter id, so a filter touched in several videos adds its function only
                // once.
                val map = mutableMapOf<Int, FunctionItem>()
                for (i in 0 until adjustFilterRecord.size()) {
                    val videoIndex = adjustFilterRecord.keyAt(i)
                    val reS = adjustFilterRecord.get(videoIndex)
                    for ((key, _) in reS) {
                        map[key.id] = key.function
                    }
                }
                FunctionRegistry.addAll(map.values, true)
                exitAdjustMode()
            }
        }
    }

    private fun onAdjustFilterValueChange(value: Float) {
        isChange = true
        // With apply-all, every slider move writes the value to every video. Without it, only the
        // clip the player is on changes.
        if (isApplyAll) {
            val size = VideoEditDataManager.getInstance().videoItems.size
            for (i in 0 until size) {
                // Recording must come before setting: the first record of a filter reads the
                // still-unchanged value as its base.
                recordAdjustValue(i, currentAdjustFilter, value)
                setAdjustValue(i, currentAdjustFilter, value)
            }
        } else {
            val currentVideoIndex = getCurrentVideoIndex()
            recordAdjustValue(currentVideoIndex, currentAdjustFilter, value)
            setAdjustValue(currentVideoIndex, currentAdjustFilter, value)
        }
        refreshPlayer()
    }

    internal fun updateSeekBar() {
        val currentAdjustType = currentAdjustFilter
        // Filters of type FROM_ZERO use a bar that starts at the left. All other types use a
        // centred bar.
        seekbar_adjust.setCentered(currentAdjustType.progressType != SeekbarType.FROM_ZERO)
        val adjustValue = getAdjustValue(getCurrentVideoIndex(), currentAdjustType)
        seekbar_adjust.progress = valueToProgress(adjustValue)
    }

    private fun refreshPlayer() = playerFragment?.gpuImageView?.requestRender()

    private fun valueToProgress(value: Float): Int {
        // FROM_ZERO maps 0.4 to progress 40. Other types scale by 200, so 0.25 maps to progress
        // 50.
        return if (currentAdjustFilter.progressType == SeekbarType.FROM_ZERO) (value * 100).roundToInt() else (value * 200).roundToInt()
    }

    private fun progress2AdjustValue(progress: Int): Float {
        // Inverse of valueToProgress: progress 40 gives 0.4 for FROM_ZERO, and progress 50 gives
        // 0.25 for other types.
        return if (currentAdjustFilter.progressType == SeekbarType.FROM_ZERO) progress / 100f else progress * 0.5f / 100
    }

    internal fun cancelAdjust() {
        //如果开始操作过才显示二次弹窗
        if (isChange && !isSubscribed()) {
            showGiveUpDialog {
                // The order matters: restore must run before exitAdjustMode, because
                // exitAdjustMode clears the records the restore reads. The seek bar is then moved
                // back to the restored value.
                restoreAdjustFilters()
                refreshPlayer()
                updateSeekBar()
                exitAdjustMode()
            }
        } else {
            restoreAdjustFilters()
            refreshPlayer()
            updateSeekBar()
            exitAdjustMode()
        }
    }


    //----------------state--------------------------

    private fun isSubscribed() = SubscribeOppManager.shouldShowSubscribe(true)

    private val isApplyAll: Boolean
        get() = referenced_checkbox_apply_all.isChecked

    private fun setAdjustValue(videoIndex: Int, adjustType: AdjustType, value: Float) {
        // Throws if videoIndex is outside the current list of video items.
        val videoItem = VideoEditDataManager.getInstance().videoItems[videoIndex]
        videoItem.effects.setValue(adjustType, value)
        // The value is stored on the video's effects first, and then AdjustManager refreshes that
        // filter and asks for a new frame.
        AdjustManager.updateFilterWithCallback(adjustType) {
            refreshPlayer()
        }
    }

    private fun recordAdjustValue(videoIndex: Int, adjustType: AdjustType, value: Float?) {
        var reS = adjustFilterRecord[videoIndex]
        // Creates the per-video map on first use, and the entry for each filter only once. Later
        // calls change only overrideValue, so baseValue keeps the value from before the first
        // change.
        if (reS == null) {
            reS = mutableMapOf()
            adjustFilterRecord.put(videoIndex, reS)
        }
        var adjustValue = reS[adjustType]
        if (adjustValue == null) {
            val baseValue = getAdjustValue(videoIndex, adjustType)
            adjustValue = AdjustValue(baseValue)
            reS[adjustType] = adjustValue
        }
        adjustValue.overrideValue = value
    }

    private fun getAdjustValue(videoIndex: Int, adjustType: AdjustType): Float {
        val videoItem = VideoEditDataManager.getInstance().videoItems[videoIndex]
        val effectState = videoItem.effects.states[adjustType]
            ?: throw IllegalAccessException("没有找到" + adjustType.name + "的滤镜信息")
        return effectState.value
    }

    /**
     * baseValue is the value to restore on cancel. overrideValue is the latest value set during
     * this session, or null after a restore.
     */
    private inner class AdjustValue(val baseValue: Float) {
        var overrideValue: Float? = null
    }


    private fun restoreAdjustFilters() {
        for (i in 0 until adjustFilterRecord.size()) {
            val videoIndex = adjustFilterRecord.keyAt(i)
            val reS = adjustFilterRecord.get(videoIndex)
            for ((adjustType, adjustValue) in reS) {
                // The entry and key already exist, so this changes only overrideValue and does not
                // alter either collection being iterated.
                recordAdjustValue(videoIndex, adjustType, null)
                setAdjustValue(videoIndex, adjustType, adjustValue.baseValue)
            }
        }
    }


    private fun showTopLimitTip() {
        if(context != null){
            val contentView = LayoutInflater.from(context).inflate(R.layout.video_edit_top_limit, null)
            val messageView = contentView.findViewById<TextView>(R.id.tv_message)
            val tip1 = context!!.resources?.getString(R.string.subscribe_unlock_hint)
            val tip2 = context!!.resources?.getString(R.string.subscribe_unlock_hint2)
            // tip2 is placed into the regex as it is. The greedy first group makes the last
            // occurrence of tip2 in tip1 the bold part; if there is no match, the text is shown
            // without bold.
            val pattern = Pattern.compile("(.*)("+tip2+")(.*)")
            val matcher = pattern.matcher(tip1)
            if (matcher.matches()) {
                val start = matcher.start(2)
                val end = matcher.end(2)
                val spannable = SpannableString(tip1)
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                messageView.text = spannable
            } else {
                messageView.text = tip1
            }
            // The popup fills the width and is 70 dp tall. It is only created when a context
            // exists, and tapping it dismisses it.
            window = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 70f))
            window.animationStyle = R.style.top_window_animation
            contentView.setOnClickListener { showTipWindow(false) }
        }
    }

    private fun showTipWindow(show: Boolean) {
        if (show) {
            // Both branches return early when the window is already in the requested state, so
            // repeated taps do nothing.
            if (window.isShowing) return
            window.showAsDropDown(rootView, Gravity.TOP, 0, 0)
        } else {
            if (!window.isShowing) return
            window.dismiss()
        }
    }




    //--------------apply all------------------------

    private fun applyToAllVideos() {
        val currentVideoIndex = getCurrentVideoIndex()
        // Copies the current clip's value of each enabled filter into every other clip.
        for (source in AdjustManager.getEnabledTypes()) {
            val size = VideoEditDataManager.getInstance().videoItems.size
            val adjustValue = getAdjustValue(currentVideoIndex, source)
            for (i in 0 until size) {
                if (i != currentVideoIndex) {
                    setAdjustValue(i, source, adjustValue)
                }
            }
        }
    }

    //----------------mode-----------
    private fun enterAdjustMode() {
        // Only a "from" value of 2 hides the progress view here, but exitAdjustMode always makes
        // it visible again.
        if (fromType == 2) {
            progressFragment?.setRootVisible(false)
        }
        playerFragment?.setLoopingAll(true)
        // Hides the top fragment while adjusting. commitAllowingStateLoss lets this commit even
        // after the state has been saved.
        fragmentManager?.beginTransaction()?.hide(topFragment!!)?.commitAllowingStateLoss()
    }

    private fun exitAdjustMode() {
        // Resetting isChange also disables the confirm button through its observer.
        isChange = false
        clearRecords()
        progressFragment?.setRootVisible(true)
        playerFragment?.setLoopingAll(false)
        // Removes this fragment and shows the top fragment again in one transaction.
        fragmentManager?.beginTransaction()?.remove(this)?.show(topFragment!!)?.commitAllowingStateLoss()
    }

    //--------------records-------------------------

    private fun clearRecords() {
        adjustFilterRecord.clear()
    }


    //------------popup-----------

    private fun showGiveUpDialog(callback: () -> Unit) {
        // InvokeOnTrueListener wraps the callback that is run when the dialog is dismissed.
        val giveUpDialog = AdjustDialog(this, activity!!, true)
        giveUpDialog.setTitleRes(R.string.edit_adjust_give_up)
        giveUpDialog.setConfirmRes(R.string.yes)
        giveUpDialog.setDismissListener(InvokeOnTrueListener(callback))
        giveUpDialog.show()
    }

    private fun getCurrentVideoIndex(): Int {
        // Falls back to clip 0 when there is no player fragment.
        return playerFragment?.clipIndex ?: 0
    }

    /**
     * -1 when there are no arguments. When arguments exist but have no "from" key, Bundle.getInt
     * gives 0.
     */
    private val fromType: Int get() = arguments?.getInt("from") ?: -1

    companion object

    //调节SeekBar的进度变化回调
    private inner class SeekBarCallback<T : Number>(private val converter: (Int) -> T, private val onProgress: (T) -> Unit) : SeekBarView.OnSeekChangeListener {

        /**
         * The generic converter lets the same callback pass on either an Int or a Float value.
         */
        override fun onProgress(progress: Int) {
            onProgress(converter(progress))
        }

        override fun onStopTracking(progress: Int) {
            // Reports the converted value of the current filter when the user releases the slider.
            AdjustStats.trackPercent(currentAdjustFilter.id, currentAdjustFilter.name, converter(progress))
        }
    }
}
