/*
 * Is a delegated property for the selected AdjustType; when a new type is assigned it refreshes
 * the fragment's seek bar and then reports the selection with the type's id and name.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.module.edit.data.AdjustType
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class AdjustTypeObserver(
  owner: Any?, initialValue: AdjustType,
  private val fragment: VideoEditAdjustFragment
) : ObservableProperty<AdjustType>(initialValue) {

  override fun afterChange(
    property: KProperty<*>,
    oldValue: AdjustType,
    newValue: AdjustType
  ) {
    // Assigning the current type again does nothing, so it sends no duplicate selection event.
    if (oldValue != newValue) {
      fragment.updateSeekBar()
      AdjustStats.trackSelect(newValue.id, newValue.name)
    }
  }
}
