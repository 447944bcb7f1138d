/*
 * Dialog dismiss listener that runs its stored callback only when the dialog reports dismissal
 * with isOpen true.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog

class ConfirmCallback(
        private val fragment: VideoEditGlitchFragment,
        private val callback: () -> Unit
) : ConfirmDialog.DismissListener {

  override fun onDismissed(isOpen: Boolean) {
    if (isOpen) {
      callback.invoke()
    }
  }

}
