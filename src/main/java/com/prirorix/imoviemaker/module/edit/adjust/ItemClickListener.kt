/*
 * Handles a click on one adjust row: it passes the bound position and type to the adapter's
 * listener, if there is one, then logs a choose event with the name shown on the row.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.view.View
import com.prirorix.imoviemaker.module.edit.data.AdjustType
import com.prirorix.imoviemaker.statistics.StatisticsHelper

internal class ItemClickListener(
  private val adapter: AdjustAdapter,
  private val position: Int,
  private val adjustType: AdjustType,
  private val holder: AdjustAdapter.AdjustViewHolder
) : View.OnClickListener {

  override fun onClick(v: View?) {
    // Read on each click rather than at bind time, so a listener set or cleared after binding
    // still applies.
    val listener = adapter.getItemClickListener()
    listener?.invoke(position, adjustType)
    StatisticsHelper.logEventWithMap(
      "editor_adjust_choose", hashMapOf("name" to holder.nameView.text.toString())
    )
  }
}
