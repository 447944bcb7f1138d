/*
 * Runs the glitch-effect panel of the video editor: a horizontal effect list, cancel, confirm and
 * undo buttons, and a top unlock popup. Picking an effect starts it in GlitchFilterManager at the
 * player's current time and resumes playback. restoreGlitchState later pauses and sets the
 * effect's intensity at the time reached. Leaving the panel either discards records through
 * syncRecords or keeps them, and unsubscribed users with premium effects go to a subscription
 * offer first. Two observed flags, isPremiumChange and hidden, together decide whether the popup
 * shows.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.FunctionRegistry
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.manager.OppEntrance
import com.prirorix.imoviemaker.subscribe.manager.OppInfo
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager
import com.prirorix.imoviemaker.utils.DensityUtils
import android.support.v7.widget.RecyclerView
import com.prirorix.imoviemaker.common.ui.scale.ScaleFrameLayout
import java.lang.ref.SoftReference
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * Exiting hides this fragment instead of removing it, so the same instance and views are reused
 * and onHiddenChanged runs on each return.
 */
class VideoEditGlitchFragment : VideoEditBaseFragment() {
    // the views of video_edit_glitch_fragment, looked up in rootView
    private val view_background: View get() = rootView.findViewById(R.id.view_background)
    private val cancel: View get() = rootView.findViewById(R.id.cancel)
    private val confirm: View get() = rootView.findViewById(R.id.confirm)
    private val undo: ScaleFrameLayout get() = rootView.findViewById(R.id.undo)
    private val undo_img: View get() = rootView.findViewById(R.id.undo_img)
    private val recycler: RecyclerView get() = rootView.findViewById(R.id.recycler)
    private lateinit var rootView: View
    private lateinit var viewGroup: ViewGroup
    /**
     * Set in initRecycleView before the adapter is attached, so offsets the adapter reports can
     * reach the guide.
     */
    private var isGuideReady = false
    lateinit var guildHelper: GlitchGuideHelper
    private lateinit var window: PopupWindow
    private lateinit var endTipsToast: Toast
    /**
     * Set in onConfirm only when the subscription offer has not been shown yet.
     */
    private var subscribeFromGlitch = false
    private val tag = "VideoEditGlitchFragment"
    /**
     * Setting this shows or dismisses the popup at once, but only while the panel is not hidden;
     * exitGlitchMode resets it to false.
     */
    var isPremiumChange: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (!hidden) setPopupVisible(newValue)
    }
    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy.
     */
    private val eventListener = PurchaseStateSubscriber(this)

    /**
     * Mirrors onHiddenChanged: with isPremiumChange true, hiding dismisses the popup and showing
     * the panel again brings it back.
     */
    private var hidden: Boolean by Delegates.observable(false) { _, _, newValue ->
        setPopupVisible(!newValue && isPremiumChange)
    }

    private fun setupButtons() {
        view_background.setOnClickListener(IgnoringClickListener)
        cancel.setOnClickListener(ResetClickListener(this))
        confirm.setOnClickListener(ApplyClickListener(this))
        undo.setOnClickListener(ConfirmGlitchClickListener(this))
        // Undo starts disabled; onHiddenChanged and restoreGlitchState enable it.
        setUndoEnabled(false)
    }

    private fun initRecycleView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler.layoutManager = layoutManager
        isGuideReady = true
        recycler.adapter = GlitchAdapter(SoftReference(this).get(), activity!!).also {
            // Each item offset the adapter reports is passed on to the one-time guide.
            it.checkNeedShow = { offset -> updateGuideProgress(offset) }
        }
        DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            // An invisible 8dp-wide drawable, so the divider only adds spacing between items.
            setDrawable(ShapeDrawable().apply {
                intrinsicWidth = DensityUtils.dp2px(VideoApplication.getInstance(), 8f)
                paint.alpha = 0
            })
            recycler.addItemDecoration(this)
        }
    }

    private fun updateGuideProgress(offset: Float) {
        if (!isGuideReady) return
        if (guildHelper.guideShown) return
        // The flag is set before showing, so the guide appears at most once per helper; an offset
        // of 123.6 is drawn at x 124.
        guildHelper.guideShown = true

        guildHelper.showGuideAt(offset.roundToInt(), 0)
        // Two seconds after the guide appears, ResetGlitchRunnable runs on this fragment.
        rootView.postDelayed(ResetGlitchRunnable(this), 2000)
    }

    fun setPopupVisible(visible: Boolean) {
        when {
            visible -> {
                // The early returns avoid showing an open window twice or dismissing a closed one.
                if (window.isShowing) return
                // Placed below rootView with a 48 px horizontal shift.
                window.showAsDropDown(rootView, 48, 0, 0)
            }

            else -> {
                if (!window.isShowing) return
                window.dismiss()
            }
        }
    }

    fun setUndoEnabled(enabled: Boolean) {
        if (enabled) {
            undo.isClickable = true
            undo.setNeedZoom(true)
            undo_img.alpha = 1f
        } else {
            // A disabled undo ignores taps, has no zoom feedback and shows its icon at half
            // opacity.
            undo.isClickable = false
            undo.setNeedZoom(false)
            undo_img.alpha = 0.5f
        }
    }

    fun isSubscribed() = SubscriptionManager.isSubscribed

    private fun showCancelDialog(callback: () -> Unit) {
        val dialog = GlitchBaseDialog(this, activity!!, true)

        with(dialog) {
            setTitleText(getString(R.string.glitch_give_up))
            setConfirmRes(R.string.yes)
            setDismissListener(ConfirmCallback(this@VideoEditGlitchFragment, callback))
            show()
        }
    }

    public override fun onBackPressed(): Boolean {
        return if (isVisible) {
            // Reports close reason 2, and the back press is always consumed because onCancel
            // returns true.
            GlitchStats.reportClose(2)
            onCancel()
        } else super.onBackPressed()
    }

    // Asks before discarding unless the unsubscribed user has premium effects, which are dropped right away
    private fun onCancel() = true.also {
        when {
            // Checked in order: a subscriber with any record is asked; otherwise premium records
            // are dropped at once, normal-only records are asked about, and no records just exit.
            isSubscribed() && GlitchFilterManager.records.isNotEmpty() -> showCancelDialog { onDiscard() }
            GlitchFilterManager.hasPremiumRecord() -> onDiscard()
            GlitchFilterManager.hasNormalRecord() -> showCancelDialog { onDiscard() }
            else -> onDiscard()
        }
    }

    private fun onDiscard() {
        // The records are synced first, then filterGroup is reapplied so the preview matches them;
        // undo is disabled only when no redo records remain.
        GlitchFilterManager.syncRecords()
        progressFragment?.clearGlitchSeek()
        playerFragment?.gpuImageView?.setFilter(GlitchFilterManager.filterGroup)
        val recordSize = GlitchFilterManager.redoRecords.size
        if (recordSize == 0) {
            setUndoEnabled(false)
        }
        exitGlitchMode()
    }

    fun onConfirm() {
        // Reports the ids of every current record, premium or not.
        GlitchStats.reportSave(GlitchFilterManager.records.map { it.glitch.id })
        // Subscribers and edits without premium effects are kept directly, with redo records and
        // seek icons cleared.
        if (isSubscribed() || !GlitchFilterManager.hasPremiumRecord()) {
            exitGlitchMode()
            GlitchFilterManager.resetRedoRecords()
            progressFragment?.clearGlitchIcons()
        } else {
            if (activity == null) return
            if (!SubscribeOppManager.cfgBean.shown) {
                subscribeFromGlitch = true
                GlitchStats.reportSub(2)
            }
            SubscribeOppManager.launchWithFunc(context, OppInfo(SubscribeEntrance.VIDEO_EDIT_GLITCH, true)) { oppEntrance ->
                if (oppEntrance != OppEntrance.SUBSCRIBE) {
                    val functions = GlitchFilterManager.records.asSequence()
                        .filter { it.glitch.isPremium }
                        .map { it.glitch.function }
                        .toList()
                    FunctionRegistry.addAll(functions, true)
                    exitGlitchMode()
                    GlitchFilterManager.resetRedoRecords()
                    progressFragment?.clearGlitchIcons()
                }
            }
        }
    }

    fun applyGlitch(glitch: GlitchType) {
        // Once playback has finished, only the end toast shows and no effect starts.
        if (playerFragment?.isPlayCompleted == true) {
            endTipsToast.show()
            return
        }
        GlitchFilterManager.previewEnabled = true
        // Without a player the effect starts at time 0.
        GlitchFilterManager.startGlitch(glitch, playerFragment?.playbackTime ?: 0)
        progressFragment?.restoreGlitchSeek()
        playerFragment?.gpuImageView?.setFilter(GlitchFilterManager.filterGroup)
        playerFragment?.resumePlayer()
    }

    private fun exitGlitchMode() {
        GlitchFilterManager.showing = false
        isPremiumChange = false
        progressFragment?.setAdjustVisible(true)
        fragmentManager?.let {
            // commitAllowingStateLoss lets the hide go through even after state was saved.
            it.beginTransaction().hide(this).commitAllowingStateLoss()
        }
        // Needs playerFragment to be present.
        playerFragment!!.setLoopingSingle(false)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        EventBusHelper.register(eventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val layoutId = R.layout.video_edit_glitch_fragment
        rootView = inflater.inflate(layoutId, container, false)
        // The container is kept for the guide helper built in onViewCreated; the toast is built
        // once and reused.
        viewGroup = container!!
        endTipsToast = Toast.makeText(VideoApplication.getInstance(), resources.getString(R.string.magic_paint_end_tips), Toast.LENGTH_SHORT)
        return rootView
    }

    // IMediaPlayerListener has no pause event: nothing calls this yet.
    fun onPlayerPause() {
        GlitchFilterManager.showing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(eventListener)
    }

    private fun showUnlockTip() {
        val context = context ?: return
        val layout = LayoutInflater.from(context).inflate(R.layout.video_edit_top_limit, null)

        layout.findViewById<TextView>(R.id.tv_message).also {
            val content = context.resources?.getString(R.string.subscribe_unlock_hint)
            val target = context.resources?.getString(R.string.subscribe_unlock_hint2)

            // The whole hint is split into before, target and after groups; with a hint "A B C"
            // and target "B", group 2 covers "B" and only that part is bolded.
            val matcher = Pattern.compile("(.*)($target)(.*)").matcher(content)
            when {
                matcher.matches() -> {
                    val start = matcher.start(2)
                    val end = matcher.end(2)
                    val span = SpannableString(content).apply {
                        val style = StyleSpan(Typeface.BOLD)
                        setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    it.text = span
                }

                else -> it.text = content
            }
        }
        // The popup is only built and stored here; setPopupVisible shows it, and tapping it opens
        // the subscription listener.
        PopupWindow(
            layout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dp2px(context, 70f)
        ).apply {
            animationStyle = R.style.top_window_animation
            window = this
        }
        layout.setOnClickListener(SubscribeClickListener(this))
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        initRecycleView()
        setupButtons()
        // Must run before hidden is set, because the hidden observer calls setPopupVisible, which
        // reads window.
        showUnlockTip()
        guildHelper = GlitchGuideHelper(activity!!, viewGroup)
        hidden = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        // Undo is enabled exactly when the glitch seek bar holds pending glitches;
        // progressFragment and its seek view must exist.
        val glitchSeek = progressFragment!!.glitchSeekView!!
        if (glitchSeek.hasPendingGlitches())
            setUndoEnabled(true)
        else
            setUndoEnabled(false)
    }

    override fun onStart2() {
        super.onStart2()
        // showing is true while playback runs, and false at completion, on exit and on
        // onPlayerPause.
        GlitchFilterManager.showing = true
    }

    override fun onCompletion() {
        super.onCompletion()
        GlitchFilterManager.showing = false
    }

    fun restoreGlitchState() {
        // Runs only once after each applyGlitch because previewEnabled is cleared first; it
        // pauses, sets intensity at the current time (0 without a player), reapplies the filters
        // and enables undo.
        if (GlitchFilterManager.previewEnabled) {
            GlitchFilterManager.previewEnabled = false
            playerFragment?.pausePlayer()
            setUndoEnabled(true)
            GlitchFilterManager.setGlitchIntensity(playerFragment?.playbackTime ?: 0)
            playerFragment?.gpuImageView?.setFilter(GlitchFilterManager.filterGroup)
        }
    }
}
