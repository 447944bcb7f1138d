/*
 * Shows every AdjustType constant as a RecyclerView row with its name and logo, and gives the row
 * at selectedPosition its selected logo instead. Each bind attaches a fresh ItemClickListener that
 * reads the adapter's listener only when clicked, and detaching the adapter clears that listener.
 * setSelectedPosition changes the highlighted row by asking for only the old and new rows to be
 * bound again.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.data.AdjustType

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class AdjustAdapter : RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder>() {

  /**
   * Gets the row position and its AdjustType; while it is null, a click still logs the choose
   * event but calls nothing.
   */
  private var itemClickListener: ((Int, AdjustType) -> Unit)? = null

  fun setItemClickListener(listener: ((Int, AdjustType) -> Unit)?) {
    itemClickListener = listener
  }

  fun getItemClickListener() = itemClickListener

  fun getItem(position: Int): AdjustType {
    return adjustTypes[position]
  }

  override fun getItemCount(): Int = adjustTypes.size

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    itemClickListener = null
  }

  override fun onBindViewHolder(
    holder: AdjustViewHolder,
    position: Int
  ) {
    val context = holder.itemView.context
    val adjustType: AdjustType = adjustTypes[position]
    holder.nameView.setText(context.getString(adjustType.nameRes))
    holder.itemView.setOnClickListener(
      ItemClickListener(
        this /* adapter */,
        position,
        adjustType,
        holder
      )
    )
    // This branch is the only place the highlight is drawn, which is why setSelectedPosition
    // notifies both affected rows.
    if (position == selectedPosition) {
      holder.logoView.setImageResource(adjustType.logoSelectedRes)
    } else {
      holder.logoView.setImageResource(adjustType.logoRes)
    }
  }

  /**
   * Starts at 0, so the first type is drawn as selected before anyone calls setSelectedPosition.
   */
  private var selectedPosition = 0

  fun setSelectedPosition(position: Int) {
    if (selectedPosition == position) {
      return
    }
    val previous = selectedPosition
    selectedPosition = position
    notifyItemChanged(previous)
    notifyItemChanged(position)
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): AdjustViewHolder {
    val itemView =
      View.inflate(parent.context, R.layout.video_edit_adjust_filter_item, null)
    return AdjustViewHolder(itemView)
  }

  inner class AdjustViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val logoView: ImageView = view.findViewById(R.id.iv_filter_logo)

    val nameView: TextView = view.findViewById(R.id.tv_filter_name)
  }

  /**
   * values() keeps declaration order, so each position always maps to the same type; getItem
   * throws for any index outside 0 until getItemCount().
   */
  private val adjustTypes = AdjustType.values()
}
