/*
 * Runs after the seek view removes a glitch: disables undo once no pending glitches remain, moves
 * the progress view and preview to the reported position, then merges the displayed glitch marks.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import com.prirorix.imoviemaker.module.edit.music.view.GlitchSeekView

class GlitchSeekListener(
        private val outer: ConfirmGlitchClickListener
        ) : GlitchSeekView.OnGlitchRemovedListener{

  override fun onGlitchRemoved(curPos: Int, name: String,
      id: String) {
    with(outer.fragment.progressFragment!!.glitchSeekView!!) {
      if(!this.hasPendingGlitches()) {
        outer.fragment.setUndoEnabled(false)
      }
    }

    outer.fragment.progressFragment!!.seekAll(curPos)
    outer.fragment.playerFragment!!.seekPreview(curPos)
    outer.fragment.progressFragment?.glitchSeekView?.mergeDisplayGlitches()

  }

}
