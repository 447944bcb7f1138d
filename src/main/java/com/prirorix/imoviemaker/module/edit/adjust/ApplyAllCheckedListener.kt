/*
 * Responds to the apply-all checkbox changing state by drawing the fragment's subtitle in solid
 * white when checked and dimmed white when not, then logging an apply-all or apply-cancel event.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.graphics.Color
import android.widget.CompoundButton
import android.widget.TextView
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.statistics.StatisticsHelper

internal class ApplyAllCheckedListener(private val fragment: VideoEditAdjustFragment) :
    CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(
    buttonView: CompoundButton?,
    isChecked: Boolean
  ) {
    // view!! throws if the fragment has no view, so this may run only while the fragment's view
    // exists.
    val subTitle = fragment.view!!.findViewById<TextView>(ViewIds.tv_sub_title)
    subTitle.setTextColor(Color.parseColor(if (isChecked) "#FFFFFF" else "#80FFFFFF"))
    if (isChecked) {
      StatisticsHelper.logEvent(
        "editor_adjust_applyall"
      )
    } else {
      StatisticsHelper.logEvent(
        "editor_adjust_applycancel"
      )
    }
  }
}
