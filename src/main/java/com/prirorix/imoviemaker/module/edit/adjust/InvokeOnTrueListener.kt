/*
 * Runs the given callback when a ConfirmDialog closes confirmed and does nothing when it is
 * dismissed without confirming.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog

internal class InvokeOnTrueListener(private val callback: () -> Unit) :
    ConfirmDialog.DismissListener {

  override fun onDismissed(isConfirmed: Boolean) {
    if (isConfirmed) {
      callback.invoke()
    }
  }

}
