/*
 * Binds portfolio videos to rows and drives each row's actions. Share and row taps go straight to
 * ActivityUtils, while the more button opens a popup whose re-edit, rename and delete entries call
 * openEditor, showRenameDialog and showDeleteDialog. Those three first dismiss morePopupWindow, so
 * they rely on showMoreView having run. The list is replaced by the folder loader and edited by
 * the delete listener, each followed by notifyDataSetChanged.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.prirorix.imoviemaker.common.ui.dialog.MessageConfirmDialog
import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.VideoEditActivity
import com.prirorix.imoviemaker.module.filelist.glide.ThumbnailLoader
import com.prirorix.imoviemaker.module.home.ThumbnailBean
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.utils.DensityUtils
import com.prirorix.imoviemaker.utils.format.TimeUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class PortfolioAdapter(val context: Context) : RecyclerView.Adapter<PortfolioAdapter.PortfolioViewHolder>() {
    /**
     * Every change to this list needs notifyDataSetChanged to reach the rows.
     */
    internal var list: ArrayList<ThumbnailBean> = ArrayList()//列表数据
    /**
     * Inflated on first use and reused for every later popup, with its three listeners rebound
     * each time.
     */
    private lateinit var morePopupView: View
    /**
     * Holds the most recently shown popup so the dialog and editor actions can dismiss it.
     */
    private lateinit var morePopupWindow: PopupWindow

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortfolioViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_portfolio, parent, false)
        return PortfolioViewHolder(view)
    }

    override fun onBindViewHolder(holder: PortfolioViewHolder, position: Int) {
        val thumbnailBean = list[position]

        ThumbnailLoader.loadThumbnail(context, thumbnailBean.path, holder.coverView)
        holder.durationView.text = thumbnailBean.durationText
        // Title is the file name with every ".mp4" removed, so clip.mp4 shows as clip.
        holder.nameView.text = File(thumbnailBean.path).name.replace(".mp4", "")
        // The pattern gives day, month, four-digit year and 24-hour time.
        holder.dateView.text = TimeUtils.formatDate(thumbnailBean.date, SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US))
        // Listeners are recreated on each bind so a recycled holder acts on the bean at its
        // current position.
        holder.shareView.setOnClickListener(ShareClickListener(this, thumbnailBean))
        holder.moreView.setOnClickListener(MoreClickListener(this, thumbnailBean))
        holder.itemView.setOnClickListener(ExportClickListener(this, thumbnailBean))
    }

    internal fun showMoreView(anchor: View, thumbnailBean: ThumbnailBean) {
        if (::morePopupView.isInitialized.not()) {
            morePopupView = LayoutInflater.from(context).inflate(R.layout.pop_portfolio_more, null)
        }
        // Rebinding these listeners points the shared popup layout at the tapped item.
        morePopupView.findViewById<TextView>(R.id.portfolio_re_edit).setOnClickListener(ReEditClickListener(this, thumbnailBean))
        morePopupView.findViewById<TextView>(R.id.portfolio_rename).setOnClickListener(RenameClickListener(this, thumbnailBean))
        morePopupView.findViewById<TextView>(R.id.portfolio_delete).setOnClickListener(DeleteClickListener(this, thumbnailBean))

        val width = DensityUtils.dpToPx(context, 110f)
        val height = DensityUtils.dpToPx(context, 120f)
        // A new PopupWindow is built on each call, sized 110 by 120 dp in pixels.
        val popup = PopupWindow(morePopupView, width, height)
        popup.isTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(BitmapDrawable())
        popup.isOutsideTouchable = true
        morePopupWindow = popup
        // Offsets 90 dp left and up by the anchor's height, so the popup covers the more button
        // instead of opening below it.
        morePopupWindow.showAsDropDown(anchor, -DensityUtils.dpToPx(context, 90f), -anchor.height)
    }

    internal fun showDeleteDialog(thumbnailBean: ThumbnailBean) {
        morePopupWindow.dismiss()
        val dialog = TextConfirmDialog(context as Activity, true)
        dialog.setTitleRes(R.string.delete)
        dialog.setConfirmTextColor(dialog.context.resources.getColor(R.color.home_color_bg2))
        dialog.setConfirmRes(R.string.float_dialog_ok)
        dialog.setConfirmListener(DeleteDialogListener(this, thumbnailBean))
        dialog.show()
    }

    internal fun openEditor(thumbnailBean: ThumbnailBean) {
        morePopupWindow.dismiss()
        val videoList: ArrayList<String> = arrayListOf()
        videoList.add(thumbnailBean.path)
        // The editor data is seeded with a one-element list holding this video before the editor
        // starts.
        VideoEditDataManager.getInstance().initVideoList(videoList)
        VideoEditActivity.start(context as Activity, thumbnailBean.path, "com.prirorix.imoviemaker.action.MOTION_EDIT_AND_PUBLISH", 104, 0, "2", Bundle())
    }

    internal fun showRenameDialog(thumbnailBean: ThumbnailBean) {
        morePopupWindow.dismiss()
        val dialog = MessageConfirmDialog(context as Activity)
        dialog.setTitleRes(R.string.portfolio_rename)
        // Prefills the current name without .mp4; RenameDialogListener appends the extension
        // again.
        dialog.setMessage(File(thumbnailBean.path).name.replace(".mp4", ""))
        // The dialog stays open on confirm so the listener can reject an empty name and dismiss
        // only on success.
        dialog.setDismissOnClick(false)
        dialog.setConfirmTextColor(dialog.context.resources.getColor(R.color.home_color_bg2))
        dialog.setConfirmRes(R.string.float_dialog_ok)
        dialog.setConfirmListener(RenameDialogListener(dialog, this, thumbnailBean))
        dialog.show()
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets content.
     */
    class PortfolioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.portfolio_cover)
        val nameView: TextView = itemView.findViewById(R.id.portfolio_name)
        val durationView: TextView = itemView.findViewById(R.id.portfolio_duration)
        val dateView: TextView = itemView.findViewById(R.id.portfolio_date)
        val shareView: ImageView = itemView.findViewById(R.id.portfolio_share)
        val moreView: ImageView = itemView.findViewById(R.id.portfolio_more)
    }
}
