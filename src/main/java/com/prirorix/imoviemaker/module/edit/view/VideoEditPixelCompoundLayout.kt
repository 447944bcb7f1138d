/*
 * A resolution picker built from resolution_select_layout with low, medium and high options. Each
 * setter stores an int array and shows its option. A click posts a ResolutionEvent built from the
 * array's first two entries and 480, 720 or 1080, then hides the picker. The medium and high
 * options need a subscription; without one, a click opens the subscription screen and the picker
 * stays open. Setting the picker VISIBLE registers it with the EventBus, and setting it GONE
 * unregisters it.
 */
package com.prirorix.imoviemaker.module.edit.view

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.holder.PurchaseStateEvent
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.model.ResolutionEvent
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoEditPixelCompoundLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {

    private val TAG = "VideoEditPixelCompoundLayout"

    private val lowResolutionView: View
    private val mediumResolutionView: View
    private val highResolutionView: View
    /**
     * These arrays stay null until their setter runs. onClick dereferences them with !!, so an
     * option must be set before it can be clicked.
     */
    private var lowRes:IntArray? = null
    private var mediumRes:IntArray? = null
    private var highRes:IntArray? = null
    /**
     * This property shadows View.context. onClick casts it to Activity, so the layout must be
     * created with an Activity context.
     */
    private var context: Context? = null

    private var resResult: SparseArray<IntArray>? = null

    init {
        // With this view as the root, the inflated children are attached directly to the layout.
        val view = View.inflate(context, R.layout.resolution_select_layout, this)
        lowResolutionView = view.findViewById(R.id.low_resolution)
        mediumResolutionView = view.findViewById(R.id.medium_resolution)
        highResolutionView = view.findViewById(R.id.high_resolution)

        lowResolutionView.setOnClickListener(this)
        mediumResolutionView.setOnClickListener(this)
        highResolutionView.setOnClickListener(this)
        this.context = context
    }

    override fun onClick(v: View) {
        // The subscription state is read on each click, so a purchase made while the picker is
        // open counts at once.
        val isPro = SubscriptionManager.isSubscribed

        when (v.id) {
            R.id.low_resolution -> {
                EventBusHelper.post(ResolutionEvent(lowRes!![0], lowRes!![1], 480))
                // Setting the picker to GONE goes through the overridden setVisibility and
                // unregisters it from the EventBus.
                this.visibility = View.GONE
            }
            R.id.medium_resolution -> {
                if(isPro) {
                    EventBusHelper.post(ResolutionEvent(mediumRes!![0], mediumRes!![1], 720))
                    this.visibility = View.GONE
                } else {
                    // The picker stays visible, so the user can choose again after returning from
                    // the subscription screen.
                    SubscribeAbtestBaseActivity.startActivityFor(context as Activity, SubscribeEntrance.VIDEO_SAVE )
                }
            }
            R.id.high_resolution -> {
                if(isPro) {
                    EventBusHelper.post(ResolutionEvent(highRes!![0], highRes!![1], 1080))
                    this.visibility = View.GONE
                } else {
                    SubscribeAbtestBaseActivity.startActivityFor(context as Activity, SubscribeEntrance.VIDEO_SAVE )
                }
            }
        }
    }

    fun setHighRes(res: IntArray) {
        highRes = res
        // Only options whose setter has run are made visible here; the other options keep the
        // visibility set by the layout.
        highResolutionView.visibility = View.VISIBLE
    }

    fun setLowRes(res: IntArray) {
        lowRes = res
        lowResolutionView.visibility = View.VISIBLE
    }

    fun setMediumRes(res: IntArray) {
        mediumRes = res
        mediumResolutionView.visibility = View.VISIBLE
    }

    fun setResResult(result: SparseArray<IntArray>) {
        resResult = result
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // INVISIBLE matches neither check, so it leaves the registration unchanged.
        if (visibility == View.GONE) {
            EventBusHelper.unregister(this)
        }
        if (visibility == View.VISIBLE) {
            EventBusHelper.register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseStateChange(event: PurchaseStateEvent) {
    }

}
