/*
 * Forwards every click, whatever the view, to the fragment's onConfirm.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View

class ApplyClickListener(
        private val fragment: VideoEditGlitchFragment
) : View.OnClickListener{

  override fun onClick(v: View?) = fragment.onConfirm()

}
