/*
 * Maps each of ten adjust types to its value mapper and to a new GPU filter instance.
 * AdjustManager calls getAdjustedValue to turn a clip's stored adjust value into the filter
 * parameter for each time range, and calls createGpuFilter to make the filter itself. Both methods
 * switch on the same ten types and throw IllegalAccessException with the type name for any other
 * type. The mappers are built once per factory and reused on every call.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.module.edit.data.AdjustType
import com.prirorix.imoviemaker.tools.gpuimage.filter.AdjustableFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.BrightnessFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ContrastFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.FadeFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.HighlightsFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.HueFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.SaturationFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ShadowsFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.SharpenFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.VignetteFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.WarmthFilter

/**
 * Holds one AdjustValueMapper per supported type. AdjustManager keeps a single instance, so these
 * mappers live as long as the manager.
 */
class AdjustFilterFactory {
    /*************************************************** 特效控制 ******************************************************/
    // 亮度
    private val brightnessEffect = AdjustValueMapper(AdjustType.Brightness)

    // 色调
    private val hueEffect = AdjustValueMapper(AdjustType.Hue)

    // 褪色
    private val fadeEffect = AdjustValueMapper(AdjustType.Fade)

    // 对比度
    private val contrastEffect = AdjustValueMapper(AdjustType.Contrast)

    // 暖色
    private val warmthEffect = AdjustValueMapper(AdjustType.Warmth)

    // 饱和度
    private val saturationEffect = AdjustValueMapper(AdjustType.Saturation)

    // 高光
    private val highlightsEffect = AdjustValueMapper(AdjustType.Highlights)

    // 阴影
    private val shadowsEffect = AdjustValueMapper(AdjustType.Shadows)

    // 锐化
    private val sharpenEffect = AdjustValueMapper(AdjustType.Sharpen)

    // 晕影
    private val vignetteEffect = AdjustValueMapper(AdjustType.Vignette)

    /**
     * 获取调节后的数值
     */
    fun getAdjustedValue(opt: AdjustType, offset: Float): Float {
        // Each type uses its own mapper, so the same offset can give different values for
        // different types. A type without a branch here reaches the exception.
        return when (opt) {
            AdjustType.Brightness -> this.brightnessEffect.mapProgressToValue(offset)
            AdjustType.Contrast -> this.contrastEffect.mapProgressToValue(offset)
            AdjustType.Warmth -> this.warmthEffect.mapProgressToValue(offset)
            AdjustType.Saturation -> this.saturationEffect.mapProgressToValue(offset)
            AdjustType.Shadows -> this.shadowsEffect.mapProgressToValue(offset)
            AdjustType.Highlights -> this.highlightsEffect.mapProgressToValue(offset)
            AdjustType.Hue -> this.hueEffect.mapProgressToValue(offset)
            AdjustType.Vignette -> this.vignetteEffect.mapProgressToValue(offset)
            AdjustType.Sharpen -> this.sharpenEffect.mapProgressToValue(offset)
            AdjustType.Fade -> this.fadeEffect.mapProgressToValue(offset)
            else -> throw IllegalAccessException("没有这个（${opt.name}）滤镜")
        }
    }


    /**
     * Returns a new filter on every call. The caller owns it and sets its ranges, and
     * AdjustManager destroys it in clearFilters.
     */
    fun createGpuFilter(opt: AdjustType): AdjustableFilter {
        return when (opt) {
            AdjustType.Brightness -> BrightnessFilter()
            AdjustType.Contrast -> ContrastFilter()
            AdjustType.Warmth -> WarmthFilter()
            AdjustType.Saturation -> SaturationFilter()
            AdjustType.Shadows -> ShadowsFilter()
            AdjustType.Highlights -> HighlightsFilter()
            AdjustType.Hue -> HueFilter()
            AdjustType.Vignette -> VignetteFilter()
            AdjustType.Sharpen -> SharpenFilter()
            AdjustType.Fade -> FadeFilter()
            else -> throw IllegalAccessException("没有这个（${opt.name}）滤镜")
        }
    }
}
