/*
 * Flips the apply-all checkbox in the fragment's view on every click; changing the state this way
 * also fires any checked-change listener set on that checkbox.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import com.prirorix.imoviemaker.ViewIds

internal class ApplyAllToggleListener(private val fragment: VideoEditAdjustFragment) :
    View.OnClickListener {

  override fun onClick(v: View?) {
    val applyAll = fragment.view!!.findViewById<View>(
        ViewIds.referenced_checkbox_apply_all) as AppCompatCheckBox
    // Both lookups find the same view, so this sets the checkbox to the opposite of its current
    // state.
    applyAll.isChecked = !(fragment.view!!.findViewById<View>(
        ViewIds.referenced_checkbox_apply_all) as AppCompatCheckBox).isChecked
  }
}
