/*
 * Passes every click on its view to the fragment's onConfirm, whichever view was clicked.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.view.View

internal class ConfirmClickListener(private val fragment: VideoEditAdjustFragment) :
    View.OnClickListener {

  override fun onClick(v: View?) {
    fragment.onConfirm()
  }

}
