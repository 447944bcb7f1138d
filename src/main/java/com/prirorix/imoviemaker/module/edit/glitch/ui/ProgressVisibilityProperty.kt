/*
 * Observable Boolean delegate that switches the progress fragment between simple and full mode.
 * Setting true also shows the edit screen's top fragment; setting false pauses the player first.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import com.prirorix.imoviemaker.effect.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ProgressVisibilityProperty(
        initialValue: Boolean,
        private val fragment: VideoEditGlitchFragment
) : ObservableProperty<Boolean>(initialValue) {

  override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
    val frag = fragment.progressFragment
    frag?.setSimpleMode(newValue)
    if (newValue) {
      val editTopFragment = fragment.activity?.supportFragmentManager?.findFragmentById(R.id.activity_edit_top_fragment)
      // The top fragment must be present, since it is passed with !!; commitAllowingStateLoss lets
      // the transaction run even after the activity has saved its state.
      fragment.activity?.supportFragmentManager?.beginTransaction()
              ?.show(editTopFragment!!)
              ?.commitAllowingStateLoss()
      fragment.progressFragment!!.setSimpleMode(true)
    } else {
      fragment.playerFragment?.pausePlayer()
      fragment.progressFragment!!.setSimpleMode(false)
    }
  }

}
