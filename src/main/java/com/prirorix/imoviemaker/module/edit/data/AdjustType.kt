/*
 * Lists the ten colour adjustments. Each one carries a display string, normal and selected icons,
 * a seekbar style, a value range, a pair of trim bounds and the VideoFunction it drives. fromId
 * turns a stored integer id back into a constant and rejects any id outside 0–9.
 */
package com.prirorix.imoviemaker.module.edit.data

import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.VideoFunction
import com.prirorix.imoviemaker.module.edit.adjust.SeekbarType

/**
 * valueLower and valueUpper bound the adjustment value, and trimLower and trimUpper lie between 0
 * and 1 for every constant. The seven FROM_HALF entries all have a range with a midpoint, for
 * example Contrast 0..2 around 1 and Warmth 2000..8000 around 5000. The three FROM_ZERO entries
 * are Vignette, Sharpen and Fade.
 */
enum class AdjustType(val id: Int, val nameRes: Int, val logoRes: Int, val logoSelectedRes: Int,
                      val progressType: SeekbarType,
                      val valueLower: Float, val valueUpper: Float,
                      val trimLower: Float, val trimUpper: Float, val function: VideoFunction) {

    Brightness(0, R.string.adjust_brightness, R.drawable.adjust_brightness_normal, R.drawable.adjust_brightness_selected,
            SeekbarType.FROM_HALF, -1f, 1f, 0.35f, 0.65f, VideoFunction.AdjustBrightness),
    Contrast(1, R.string.adjust_contrast, R.drawable.adjust_contrast_normal, R.drawable.adjust_contrast_selected,
            SeekbarType.FROM_HALF, 0f, 2f, 0.25f, 0.75f, VideoFunction.AdjustContrast),
    Warmth(2, R.string.adjust_warmth, R.drawable.adjust_warmth_normal, R.drawable.adjust_warmth_selected,
            SeekbarType.FROM_HALF, 2000f, 8000f, 0.25f, 0.75f, VideoFunction.AdjustWarmth),
    Saturation(3, R.string.adjust_saturation, R.drawable.adjust_saturation_normal, R.drawable.adjust_saturation_selected,
            SeekbarType.FROM_HALF, 0f, 2f, 0.0f, 1.0f, VideoFunction.AdjustSaturation),
    /**
     * Ids run from 0 to 9 in declaration order, so each constant's id equals its ordinal; adding
     * or reordering entries without renumbering would break that match.
     */
    Shadows(4, R.string.adjust_shadows, R.drawable.adjust_shadows_normal, R.drawable.adjust_shadows_selected,
            SeekbarType.FROM_HALF, -200f, 200f, 0.0f, 1.0f, VideoFunction.AdjustShadows),
    Highlights(5, R.string.adjust_highlights, R.drawable.adjust_highlights_normal, R.drawable.highlights_selected,
            SeekbarType.FROM_HALF, -200f, 200f, 0.0f, 1.0f, VideoFunction.AdjustHighlights),
    Hue(6, R.string.adjust_hue, R.drawable.adjust_hue_normal, R.drawable.adjust_hue_selected,
            SeekbarType.FROM_HALF, -180.0f, 180f, 0.05f, 0.95f, VideoFunction.AdjustHue),
    Vignette(7, R.string.adjust_vignette, R.drawable.vignette, R.drawable.vignette_selected,
            SeekbarType.FROM_ZERO, 0f, 1.0f, 0.0f, 0.75f, VideoFunction.AdjustVignette),
    Sharpen(8, R.string.adjust_sharpen, R.drawable.adjust_sharpen_normal, R.drawable.adjust_sharpen_selected,
            SeekbarType.FROM_ZERO, -4.0f, 4f, 0.5f, 0.75f, VideoFunction.AdjustSharpen),
    Fade(9, R.string.adjust_fade, R.drawable.adjust_fade_normal, R.drawable.adjust_fade_selected,
            SeekbarType.FROM_ZERO, -0.3f, 0.3f, 0.5f, 1f, VideoFunction.AdjustFade);

    companion object {
        /**
         * Resolves by an explicit when instead of an ordinal lookup, so the mapping holds even if
         * declaration order changes. Any id outside 0–9 throws IllegalAccessException with the id
         * in its message.
         */
        fun fromId(id: Int): AdjustType {
            return when (id) {
                0 -> Brightness
                1 -> Contrast
                2 -> Warmth
                3 -> Saturation
                4 -> Shadows
                5 -> Highlights
                6 -> Hue
                7 -> Vignette
                8 -> Sharpen
                9 -> Fade
                else -> throw IllegalAccessException("没有这个（$id）滤镜")
            }
        }
    }
}
