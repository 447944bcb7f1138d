/*
 * Hides the fragment's guide, then sets guideShown back to false.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

class ResetGlitchRunnable(
        private val fragment: VideoEditGlitchFragment
) : Runnable {

  override fun run() {
    fragment.guildHelper.hideGuide()
    fragment.guildHelper.guideShown = false
  }

}
