/*
 * Clicking reports a close event with value 1, then runs the fragment's back-press handling.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats

class ResetClickListener(
        private val fragment: VideoEditGlitchFragment
) : View.OnClickListener{

  override fun onClick(v: View?) {
    GlitchStats.reportClose(1)
    fragment.onBackPressed()
  }

}
