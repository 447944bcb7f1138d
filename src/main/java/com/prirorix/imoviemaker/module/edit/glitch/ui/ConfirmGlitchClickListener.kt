/*
 * Undoes the latest glitch on click: pauses playback, removes the last glitch mark from the seek
 * view, reports the undo, drops the current record and reapplies the remaining filter group to the
 * preview.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats

class ConfirmGlitchClickListener(
        val fragment: VideoEditGlitchFragment
) : View.OnClickListener{

  override fun onClick(v: View?) {
    GlitchFilterManager.dirty = true
    fragment.playerFragment?.pausePlayer()
    fragment.progressFragment?.glitchSeekView?.removeLastGlitch(GlitchSeekListener(this))
    // Read before removeCurRecord so the reported name and id belong to the record being removed.
    val glitch = GlitchFilterManager.curRecord.glitch
    val glitchName = fragment.context!!.getString(glitch.nameRes)
    GlitchStats.reportUndo(glitchName, glitch.id)
    GlitchFilterManager.removeCurRecord()

    fragment.playerFragment?.gpuImageView?.setFilter(GlitchFilterManager.filterGroup)
    fragment.isPremiumChange = GlitchFilterManager.hasPremiumRecord()
  }

}
