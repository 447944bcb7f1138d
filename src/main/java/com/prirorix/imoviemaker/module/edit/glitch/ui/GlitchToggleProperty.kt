/*
 * Observable Boolean delegate that, after every assignment, shows the fragment's popup only when
 * the new value is true and the user is unsubscribed; while isSubscribeEnabled() is true the popup
 * is left untouched.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class GlitchToggleProperty(
        initialValue: Boolean,
        private val fragment: VideoEditGlitchFragment
) : ObservableProperty<Boolean>(initialValue) {

  override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
    if (SubscribeOppManager.isSubscribeEnabled().not()) {
      fragment.setPopupVisible(newValue && !fragment.isSubscribed())
    }
  }

}
