/*
 * Keeps one mutable value-and-enabled pair for each of the ten adjustment types, in a map keyed by
 * AdjustType. The map is filled in init, so setValue can assume an entry always exists.
 * resetStates puts new zero, disabled states in place instead of changing the old objects, so an
 * AdjustState fetched earlier keeps its old values.
 */
package com.prirorix.imoviemaker.module.edit.data

/**
 * 调整品的参数配置类管理
 *
 */
class AdjustDataManager {

    /**
     * 调色参数集合
     */
    val states: HashMap<AdjustType, AdjustState> = hashMapOf()

    init {
        states[AdjustType.Brightness] = AdjustState()
        states[AdjustType.Contrast] = AdjustState()
        states[AdjustType.Warmth] = AdjustState()
        states[AdjustType.Saturation] = AdjustState()
        states[AdjustType.Highlights] = AdjustState()
        states[AdjustType.Shadows] = AdjustState()
        states[AdjustType.Hue] = AdjustState()
        states[AdjustType.Vignette] = AdjustState()
        states[AdjustType.Sharpen] = AdjustState()
        states[AdjustType.Fade] = AdjustState()
    }

    fun resetStates() {
        states[AdjustType.Brightness] = AdjustState()
        states[AdjustType.Contrast] = AdjustState()
        states[AdjustType.Warmth] = AdjustState()
        states[AdjustType.Saturation] = AdjustState()
        states[AdjustType.Highlights] = AdjustState()
        states[AdjustType.Shadows] = AdjustState()
        states[AdjustType.Hue] = AdjustState()
        states[AdjustType.Vignette] = AdjustState()
        states[AdjustType.Sharpen] = AdjustState()
        states[AdjustType.Fade] = AdjustState()
    }

    /**
     * 设置指定调色参数值
     */
    fun setValue(adjustType: AdjustType, value: Float) {
        // The non-null assertion holds because init fills every AdjustType. A value of exactly 0
        // marks the adjustment as disabled: setValue(Contrast, 0.5f) enables it, and
        // setValue(Contrast, 0f) disables it again.
        states[adjustType]!!.apply {
            this.value = value
            enabled = value != 0F
        }
    }

    inner class AdjustState(var value: Float = 0F, var enabled: Boolean = false)
}
