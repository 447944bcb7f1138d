/*
 * Shows one list item per GlitchType, in declaration order. Binding a row sets the VIP lock icon,
 * the name and a logo loaded through Glide, then attaches click, long-click and touch listeners to
 * the logo layout. The long-click and touch listeners share a moved flag created for that binding.
 * dispatchPosition reports a view's horizontal centre through the checkNeedShow callback, which
 * must be assigned first.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.common.ui.scale.ScaleInFrameLayout
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType
import kotlin.jvm.internal.Ref

class GlitchAdapter constructor(val fragment: VideoEditGlitchFragment?, private val activity: Activity) : RecyclerView.Adapter<GlitchAdapter.GlitchViewHolder>() {

    /**
     * Must be assigned before dispatchPosition runs with hasFocus false; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var checkNeedShow: (Float) -> Unit
    private val types = GlitchType.values()
    var selectedType: GlitchType = GlitchType.GlitchRgb

    override fun getItemCount(): Int {
        return types.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GlitchViewHolder {
        return GlitchViewHolder(View.inflate(parent.context, R.layout.video_edit_glitch_filter_item, null))
    }

    override fun onBindViewHolder(holder: GlitchViewHolder, position: Int) {
        val context = holder.itemView.context
        holder.itemView.apply {
            val type = types[position]

            //vip
            findViewById<ImageView>(ViewIds.vipIcon).visibility = if (isPremiumLocked(type)) View.VISIBLE else View.INVISIBLE
            //名字
            findViewById<TextView>(ViewIds.name).text = context.getString(type.nameRes)
            //icon
            Glide.with(context).load(type.logoRes).apply {
                placeholder(R.drawable.ic_launcher)
                // No disk cache is used; the logos are local drawable resources.
                diskCacheStrategy(DiskCacheStrategy.NONE) //不缓存
            }.into(findViewById<ImageView>(ViewIds.logo))

            bindClickListeners(this, type)
        }
    }

    /**
     * For example, GlitchLinesFilter shows the lock only while the user has no subscription. Rows
     * that are already bound update only when they are bound again.
     */
    private fun isPremiumLocked(type: GlitchType): Boolean {
        return type.isPremium && !SubscriptionManager.isSubscribed
    }

    private fun bindClickListeners(view: View, type: GlitchType) {
        // A new flag is made on every bind, so a recycled row never carries over the moved state
        // from an earlier type. Both listeners get the same reference so they can pass this state
        // to each other.
        val moved = Ref.BooleanRef()
        moved.element = false

        // Setting any click listener makes the layout clickable, so it keeps receiving touch
        // events.
        view.findViewById<ScaleInFrameLayout>(ViewIds.logoLayout).setOnClickListener(EmptyClickListener)

        view.findViewById<ScaleInFrameLayout>(ViewIds.logoLayout)
                .setOnLongClickListener(
                        GlitchLongClickListener(this@GlitchAdapter,
                                moved,
                                type,
                                view))

        view.findViewById<ScaleInFrameLayout>(ViewIds.logoLayout)
                .setOnTouchListener(
                        GlitchTouchListener(this@GlitchAdapter,
                                moved,
                                type,
                                view))
    }

    fun dispatchPosition(view: View, hasFocus: Boolean) {
        // Returns the centre in parent coordinates. width / 2 is integer division, so x = 120f and
        // width = 81 gives 160f.
        val getGodPosition = {
            view.x + view.width / 2
        }
        // The callback fires only when focus is lost, never when it is gained.
        if (!hasFocus) {
            checkNeedShow(getGodPosition())
        }
    }


    class GlitchViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    }
}
