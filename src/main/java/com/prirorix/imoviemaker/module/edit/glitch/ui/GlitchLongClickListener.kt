/*
 * Long-pressing a glitch item marks it selected, applies that glitch through the adapter's
 * fragment and reports the press. GlitchTouchListener reads the shared BooleanRef flag when the
 * finger lifts.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType
import kotlin.jvm.internal.Ref

class GlitchLongClickListener(
        private val holder: GlitchAdapter,
        private val selected: Ref.BooleanRef,
        private val glitch: GlitchType,
        private val itemView: View
) : View.OnLongClickListener {

  override fun onLongClick(v: View?): Boolean {
    selected.element = true
    holder.selectedType = glitch
    holder.fragment?.applyGlitch(glitch)
    val glitchName = itemView.context.getString(glitch.nameRes)
    GlitchStats.reportPress(glitchName, glitch.id)
    // Returning false leaves the long click unconsumed.
    return false
  }

}
