/*
 * Minimal ConfirmDialog for the glitch screen: initContent adds nothing to the content layout, and
 * dismissOnClick goes straight to the base class.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.app.Activity
import android.widget.RelativeLayout
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog

class GlitchBaseDialog(
        private val fragment: VideoEditGlitchFragment,
        activity: Activity,
        dismissOnClick: Boolean
) : ConfirmDialog(activity, dismissOnClick) {

  override fun initContent(v: RelativeLayout) = Unit

}
