/*
 * Converts a seek bar progress into a filter value for one AdjustType, keeps the result inside a
 * trimmed part of the type's range, and logs each step of the calculation.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.module.edit.data.AdjustType
import com.prirorix.imoviemaker.utils.Log2

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class AdjustValueMapper(private val adjustType: AdjustType) {

  fun mapProgressToValue(progress: Float): Float {
    val duration = adjustType.valueUpper - adjustType.valueLower
    // trimLower and trimUpper are fractions of the full range: with valueLower 0, valueUpper 2,
    // trimLower 0.25 and trimUpper 0.75, the trimmed range runs from 0.5 to 1.5.
    val valueTrimLower = adjustType.valueLower + duration * adjustType.trimLower
    val valueTrimUpper = adjustType.valueLower + duration * adjustType.trimUpper
    val currentValue: Float = when (adjustType.progressType) {
      SeekbarType.FROM_ZERO  -> valueTrimLower + (valueTrimUpper - valueTrimLower) * progress
      // FROM_HALF adds 0.5 to the progress, so progress 0 lands mid-range: with the numbers above,
      // 0.5 + 1.0 * 0.5 = 1.0.
      SeekbarType.FROM_HALF  -> valueTrimLower + (valueTrimUpper - valueTrimLower) *
          (0.5f + progress)
    }
    Log2.Logger.log(
        "BaseAdjustAdapter",
        "AdjustType = " + adjustType.name +
        ", valueLower = " + adjustType.valueLower +
        ", valueUpper = " + adjustType.valueUpper +
        ", trimLower = " + adjustType.trimLower +
        ", trimUpper = " + adjustType.trimUpper +
        ", trimValueLower = " + valueTrimLower +
        ", trimValueUpper = " + valueTrimUpper +
        ", currentValue = " + currentValue
    )
    return currentValue
  }

  companion object
}
