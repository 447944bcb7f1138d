/*
 * Shows one sticker category inside the video editor as a grid of its stickers, a pay view, or a
 * download view whose button fetches the category. onCreate reads the category and sticker list,
 * then onViewCreated calls initStickerView, which chooses the view from subscription status and
 * the category's state. During a download, DownloadCallback throttles progress, rebroadcasts it as
 * a MaterialDownloadEvent and posts UI tasks to the main thread. An EventBus handler matching the
 * category id feeds those events back into the callback. Tapping a sticker goes through
 * openEmojiEditor.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import com.prirorix.imoviemaker.base.adapter.BaseGridLayoutManager
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.common.TaskRunner
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.EditStatistics
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment
import com.prirorix.imoviemaker.module.edit.sticker.TextStickerManager
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean
import com.prirorix.imoviemaker.module.edit.text.bean.TextStickerCategoryBean
import com.prirorix.imoviemaker.module.edit.text.adapter.TextEmojiAdapter
import com.prirorix.imoviemaker.module.edit.view.StickerProgressRoundButton
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent
import com.prirorix.imoviemaker.net.DownloadListener
import com.prirorix.imoviemaker.net.MaterialDownloadState
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.data.SubscribeGoodsIds
import com.prirorix.imoviemaker.subscribe.manager.OppInfo
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager
import com.prirorix.imoviemaker.utils.Log2

/**
 * Edit emoji fragment. 编辑Emoji表情章
 *
 */

class StickerCommonFragment : VideoEditBaseFragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before then throws.
     */
    internal lateinit var rootView: View
    /**
     * Null until initRecyclerView finds the grid. initStickerView and DownloadFinishTask use it to
     * show or hide the list.
     */
    internal var recyclerView: RecyclerView? = null
    /**
     * Holds whichever of FreeDownloadEventHandler or OppDownloadEventHandler was registered, so
     * that onDestroy can unregister it. It stays null when no download view is shown.
     */
    private var downloadEventHandler: Any? = null
    /**
     * Backing store for typefaceList. It is replaced by readArguments, by initStickerView once
     * texts are loaded, and by onDownloadComplete.
     */
    private var typefaces: List<TextBean> = emptyList()
    private var categoryBean: TextStickerCategoryBean = TextStickerCategoryBean()
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private var eventSubscriber = StickerProgressSubscriber(this)
    internal val subscribeManager = OppInfo(
        SubscribeEntrance.VIDEO_EDIT_STICKER, true)
    /**
     * Picks what the page shows. A gated category gets the sub-opp download view or the grid when
     * subscriptions are enabled, and the pay view when they are not. Every other category gets the
     * free download view or the grid. It must run once per inflated page, because a ViewStub can
     * be inflated only once.
     */
    internal fun initStickerView(viewRoot: View) {
        var showList = true
        if (needsSubscription()) {
            // some sticker Category need to subscribe
            if (SubscribeOppManager.isSubscribeEnabled()) {
                viewRoot.findViewById<View>(R.id.sticker_choose_pay_root)?.visibility = View.GONE
                if (typefaceList.isEmpty()) {
                    // Because && short-circuits, deleteCategory runs only when the state is 0. The
                    // download view is shown only when it then returns false.
                    if (category.getState() == 0 && !TextStickerManager.getInstance().deleteCategory(category)) {
                        showDownloadSubOppView(viewRoot)
                        showList = false
                    } else {
                        // Texts are loaded only when the category holds an empty list. The loaded
                        // list then becomes the grid's data.
                        if (category.getTexts()?.size == 0) {
                            TextStickerManager.getInstance().loadCategoryTexts(category)
                        }
                        typefaces = category.getTexts() as ArrayList
                    }
                }
                // Clamps the column count to the range 3 to 7. For example, a span of 10 becomes
                // 7, a span of 1 becomes 3, and 5 stays 5.
                category.setSpanCount(Math.max(3, Math.min(category.getSpanCount(), 7)))
                // The grid is built even when a download view replaces it, so that
                // DownloadFinishTask can later reveal it and hand new data to its adapter.
                initRecyclerView(viewRoot)
            } else {
                showPayView(viewRoot)
                showList = false
            }
        } else {
            viewRoot.findViewById<View>(R.id.sticker_choose_pay_root)?.visibility = View.GONE
            if (typefaceList.isEmpty()) {
                if (category.getState() == 0 && !TextStickerManager.getInstance().deleteCategory(category)) {
                    //未添加，显示需要下载的视图
                    showDownloadView(viewRoot, isCategorySubscribed())
                    showList = false
                } else {
                    if (category.getTexts()?.size == 0) {
                        TextStickerManager.getInstance().loadCategoryTexts(category)
                    }
                    typefaces = category.getTexts() as ArrayList
                }
            }
            category.setSpanCount(Math.max(3, Math.min(category.getSpanCount(), 7)))
            initRecyclerView(viewRoot)
        }
        recyclerView?.visibility = if (showList) View.VISIBLE else View.GONE
    }

    /**
     * Opens the emoji editor for the sticker at position, which must be a valid index into
     * typefaceList. It does nothing when the activity is missing or destroyed.
     */
    internal fun openEmojiEditor(position: Int) {
        if (activity != null && (activity == null || !activity!!.isDestroyed)) {
            val editorPanel = editorPanel
            // Runs before the new editor opens, so that no earlier emoji stays selected and the
            // text panel is left with its edits ended.
            if (editorPanel != null) {
                editorPanel.emojiEditFragment.deselectAll()
                editorPanel.textEditFragment.clearState()
                editorPanel.emojiEditFragment.setAllEditEnd(false)
                editorPanel.textEditFragment.setAllEditEnd(true)
            }

            val bundle = Bundle()
            bundle.putParcelable("EXTRA_TEXT_BEAN", typefaceList[position])
            showFragment(VideoEmojiEditFragment::class.java, bundle)
            val playerFragment = playerFragment
            // The timeline item starts at the player's current playback time. It is skipped when
            // there is no player fragment.
            if (playerFragment != null) {
                TextTimelineManager.getInstance().addItem(
                    playerFragment.playbackTime.toLong(),
                    typefaceList[position]
                )
            }

            EditStatistics.reportStickerSelect(typefaceList[position].name,
                typefaceList[position].path,false,typefaceList[position].text)
        }
    }

    /**
     * True only for a category listed among the tertiary goods ids while the user has no active
     * subscription.
     */
    private fun needsSubscription(): Boolean {
        // user not subscribe and category is in subscribed group
        return isCategorySubscribed() && !SubscriptionManager.isSubscribed
    }

    private fun isCategorySubscribed(): Boolean {
        // Parses each tertiary goods id as an int and compares it with the category id. For
        // example, ids "12" and "40" with category id 40 give true. A non-numeric id makes
        // parseInt throw.
        return SubscribeGoodsIds.tertiaryGoodsIds.isNotEmpty() && SubscribeGoodsIds.tertiaryGoodsIds.any { Integer.parseInt(it) == category.getId().toInt() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the saved bundle when one exists, and otherwise the arguments set by newInstance.
        readArguments(savedInstanceState ?: arguments)
        EventBusHelper.register(eventSubscriber)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_text_emoji, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The registration checks cover fragments that never showed a download view.
        if (EventBusHelper.isRegistered(downloadEventHandler)) {
            EventBusHelper.unregister(downloadEventHandler)
        }
        if (EventBusHelper.isRegistered(eventSubscriber)) {
            EventBusHelper.unregister(eventSubscriber)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStickerView(view)
    }

    val category: TextStickerCategoryBean
        get() {
            // While the bean's state is 0, every read reloads it from the resoucre argument and
            // falls back to a new default bean. A bean with a non-zero state is kept.
            if(categoryBean.getState() == 0){
                categoryBean = arguments?.getParcelable<TextStickerCategoryBean>("resoucre") ?: TextStickerCategoryBean()
            }
            return categoryBean
        }
    val typefaceList: List<TextBean>
        get() {
            // An empty list is refilled from the typeface_list argument on each read. If that
            // argument is also missing, the result stays empty.
            if (typefaces.isEmpty()) {
                typefaces = arguments?.getParcelableArrayList<TextBean>("typeface_list") ?: emptyList()
            }
            return typefaces
        }

    /**
     * Overwrites both backing fields. A null bundle yields an empty list and a default category
     * bean.
     */
    private fun readArguments(savedInstanceState: Bundle?) {
        typefaces =
            savedInstanceState?.getParcelableArrayList<TextBean>("typeface_list") ?: ArrayList()
        categoryBean = savedInstanceState?.getParcelable<TextStickerCategoryBean>("resoucre") ?: TextStickerCategoryBean()
    }

    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById<View>(R.id.text_emoji_recyclerview) as RecyclerView?

        recyclerView?.let {
            it.layoutManager = BaseGridLayoutManager(it.context, category.getSpanCount())
            it.itemAnimator = DefaultItemAnimator()
            it.setHasFixedSize(true)
            // The adapter wraps typefaceList as it is at this moment. Later data reaches it only
            // through setData, as in DownloadFinishTask.
            val adapter = TextEmojiAdapter(it.context, typefaceList)
            adapter.setOnItemClickListener(StickerSelectListener(this))
            it.adapter = adapter
        }
    }

    /**
     * Inflates the pay stub and loads the category icon with Glide, using a fixed placeholder and
     * error image. Taps on the pay button go to StickerDownloadClickListener.
     */
    private fun showPayView(view: View) {
        val payLayout: ViewStub = view.findViewById<View>(R.id.text_pay_view) as ViewStub
        val payView: View = payLayout.inflate()
        val payCenter = payView.findViewById<RelativeLayout>(R.id.sticker_choose_pay_button)
        val imageView = payView.findViewById<ImageView>(R.id.sticker_choose_pay_img)
        val requestManager = com.bumptech.glide.Glide.with(context)
        val iconUrl = category.getIconUrl()
        Log2.Logger.error("StickerCommonFragment", "下载图片地址：" + iconUrl)
        val request = requestManager.load(iconUrl)
        request.placeholder(R.drawable.emoji_thug_0001)
        request.error(R.drawable.emoji_thug_0001)
        request.dontAnimate()
        request.into(imageView)
        payCenter.setOnClickListener(StickerDownloadClickListener(this))
    }

    /**
     * Inflates the free download stub and marks the button as VIP when the category is among the
     * tertiary goods ids. It wires both button taps and EventBus events to one DownloadCallback.
     */
    private fun showDownloadView(view: View, isVip: Boolean) {

        val downloadLayout = view.findViewById<View>(R.id.text_download_view) as ViewStub

        val downloadView = downloadLayout.inflate()

        val downloadButton = view.findViewById<StickerProgressRoundButton>(R.id.sticker_choose_download_button)
        val imageView = downloadView.findViewById<ImageView>(R.id.sticker_choose_download_img)
        downloadButton.setVip(isVip)

        val requestManager = com.bumptech.glide.Glide.with(context)

        val iconUrl = category.getIconUrl()
        Log2.Logger.info("StickerCommonFragment", "下载图片地址：" + iconUrl)
        val request = requestManager.load(iconUrl)
        request.placeholder(R.drawable.ic_launcher)
        request.error(R.drawable.ic_launcher)
        request.dontAnimate()
        request.into(imageView)

        // One callback serves both the click path and the event handler, so both update the same
        // view and button.
        val downloadCallback = DownloadCallback(downloadView, downloadButton)

        downloadButton.setOnClickListener(DownloadClickListener(this, downloadCallback))
        downloadEventHandler = FreeDownloadEventHandler(this, downloadCallback)
        EventBusHelper.register(downloadEventHandler)

    }

    /**
     * Counterpart of showDownloadView for gated categories while subscriptions are enabled. It
     * sets no VIP flag and uses DownloadRetryClickListener and OppDownloadEventHandler.
     */
    private fun showDownloadSubOppView(view: View) {

        val downloadLayout = view.findViewById<View>(R.id.text_download_sub_opp_view) as ViewStub

        val downloadView = downloadLayout.inflate()

        val downloadButton = view.findViewById<StickerProgressRoundButton>(R.id.sticker_choose_download_button)
        val imageView = downloadView.findViewById<ImageView>(R.id.sticker_choose_download_img)
        val requestManager = com.bumptech.glide.Glide.with(context)

        val iconUrl = category.getIconUrl()
        Log2.Logger.info("StickerCommonFragment", "下载图片地址：" + iconUrl)
        val request = requestManager.load(iconUrl)
        request.placeholder(R.drawable.ic_launcher)
        request.error(R.drawable.ic_launcher)
        request.dontAnimate()
        request.into(imageView)

        val downloadCallback = DownloadCallback(downloadView, downloadButton)

        downloadButton.setOnClickListener(DownloadRetryClickListener(this, downloadCallback))
        downloadEventHandler = OppDownloadEventHandler(this, downloadCallback)
        EventBusHelper.register(downloadEventHandler)

    }

    /**
     * Receives DownloadListener calls for this fragment's category and is also driven by the
     * EventBus handlers. Every UI change is posted to the main thread as a task.
     */
    inner class DownloadCallback(
        internal val downloadView: View,
        internal val downloadButton: StickerProgressRoundButton
    ) : DownloadListener {
        internal val owner: StickerCommonFragment
            get() = this@StickerCommonFragment

        /**
         * Last published progress value, against which onProgress measures each new value.
         */
        private var progress: Float = 0.toFloat()

        fun showDownloadFailure() {
            // Prefers the activity for the string resource. Without an activity it needs a
            // non-null context, or the !! throws.
            val activity = activity ?: context!!
            val message = activity.resources.getString(R.string.download_failed)
            TaskRunner.postToMain(DownloadFailedTask(this,message))
        }

        fun onDownloadComplete() {
            // Loads the texts on the calling thread and stores them before posting, so that
            // DownloadFinishTask sees the new list.
            TextStickerManager.getInstance().loadCategoryTexts(category)
            typefaces = category.getTexts() as ArrayList
            TaskRunner.postToMain(DownloadFinishTask(this))
        }

        override fun onPause2() {

        }

        override fun onStart() {
            // Asks the editor's sticker fragment to scroll to its current tab, then switches the
            // button into its downloading state.
            editorModule?.stickerFragment?.scrollToCurrentTab()
            downloadButton.showDownloading()
        }

        fun publishProgress(value: Float) {
            Log2.Logger.info("StickerCommonFragment", "下载进度：" + value)
            progress = value
            TaskRunner.postToMain(DownloadProgressTask(this,value))
        }

        override fun onProgress(value: Float) {
            // Publishes only when progress rose by more than 0.01 since the last published value,
            // or when it reached 1.0. For example, after 0.30 a value of 0.305 is dropped and 0.32
            // is sent. The event reaches every handler for this category id, including this
            // fragment's own handler.
            if (value - progress > 0.01 || value == 1.0f) {
                EventBusHelper.post(
                    MaterialDownloadEvent(
                        category.getId(),
                        MaterialDownloadState.DOWNLOADING,
                        value
                    )
                )
                publishProgress(value)
            }
        }

        override fun onError(errCode: Int) {
            // The error code is not used, so every error shows the same failure message.
            showDownloadFailure()
        }

        override fun onComplete(downloadId: Long) {
            // Sets the bar to full before completing, in case onProgress never reported 1.0.
            publishProgress(1.0f)
            onDownloadComplete()
        }
    }

    companion object {
        /**
         * Stores the list under typeface_list and the category under resoucre. The list must be an
         * ArrayList, otherwise the cast throws.
         */
        @JvmStatic
        fun newInstance(
            typefaceList: List<TextBean>,
            resource: TextStickerCategoryBean
        ): StickerCommonFragment {
            val fragment = StickerCommonFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("typeface_list", typefaceList as ArrayList)
            bundle.putParcelable("resoucre", resource)
            fragment.arguments = bundle
            return fragment
        }
    }
}
