package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.manager.OppInfo
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SubscribeObserver(
  owner: Any?, initialValue: Boolean,
  private val fragment: VideoEditAdjustFragment
) : ObservableProperty<Boolean>(initialValue) {

  /**
   * ObservableProperty calls this on every assignment, even with an unchanged value. It recomputes
   * the change flag and replaces oppInfo each time.
   */
  override fun afterChange(
    property: KProperty<*>,
    oldValue: Boolean,
    newValue: Boolean
  ) {
    fragment.setChange(
      (fragment.hasSubscribeHolder
       && fragment.hasAdapter)
    )
    fragment.subscribeHolder = OppInfo(SubscribeEntrance.VIDEO_EDIT_ADJUST, newValue)
  }
}
