/*
 * On click, asks the fragment to cancel the adjustment and then reports a close event with value
 * 1.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.view.View

internal class ResetClickListener(private val fragment: VideoEditAdjustFragment) : View.OnClickListener {

  override fun onClick(v: View?) {
    fragment.cancelAdjust()
    AdjustStats.trackClose(1)
  }
}
