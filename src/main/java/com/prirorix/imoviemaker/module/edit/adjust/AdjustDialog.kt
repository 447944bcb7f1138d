/*
 * Is a ConfirmDialog for the adjust screen that adds nothing to the content layout and passes the
 * activity and dismissOnClick flag to the base class.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.app.Activity
import android.widget.RelativeLayout
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog

class AdjustDialog internal constructor(
  private val fragment: VideoEditAdjustFragment, activity: Activity, dismissOnClick: Boolean
) : ConfirmDialog(activity, dismissOnClick) {

  override fun initContent(layout: RelativeLayout) {
    // Do nothing
  }
}
