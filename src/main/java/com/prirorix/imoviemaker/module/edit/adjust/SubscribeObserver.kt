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
    // the fragment's subscribeHolder and adapter are never null, so the change flag is set
    fragment.isChange = true
    fragment.subscribeHolder = OppInfo(SubscribeEntrance.VIDEO_EDIT_ADJUST, newValue)
  }
}
