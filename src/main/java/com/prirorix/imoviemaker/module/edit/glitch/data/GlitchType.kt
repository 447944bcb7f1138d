/*
 * Lists every glitch effect the editor offers, in a fixed order. Each entry ties a numeric id to
 * its name string, list logo, colour resource, premium flag and the VideoFunction item that runs
 * the effect. The nineteen ids run 1 to 19 in declaration order, so each id equals ordinal + 1.
 * GlitchAdapter shows values() in this order, so reordering entries changes the list on screen.
 * isPremium and function are var, and enum entries are single shared instances, so changing them
 * affects every user of that entry. Twelve entries are premium and seven are free.
 */
package com.prirorix.imoviemaker.module.edit.glitch.data

import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.FunctionItem
import com.prirorix.imoviemaker.module.VideoFunction

enum class GlitchType(val id: Int, val nameRes: Int, val logoRes: Int,
                      val colorRes: Int, var isPremium: Boolean,
                      var function: FunctionItem) {
    /**
     * Entries with isPremium false are free. The adapter shows the VIP icon only for premium
     * entries when there is no subscription.
     */
    GlitchGlitchFilter(1, R.string.glitch_glitch, R.drawable.glitch_list_default,
            R.color.glitch_glitch, false, VideoFunction.GlitchGlitchFilter),
    GlitchGlitch2Filter(2, R.string.glitch_glitch2, R.drawable.glitch_list_shake,
            R.color.glitch_glitch2, false, VideoFunction.GlitchGlitch2Filter),
    GlitchLinesFilter(3, R.string.glitch_lines, R.drawable.glitch_list_line,
            R.color.glitch_lines, true, VideoFunction.GlitchLinesFilter),
    GlitchColorize(4, R.string.glitch_colorize, R.drawable.glitch_list_colorize,
            R.color.glitch_colorize, true, VideoFunction.GlitchColorize),
    GlitchInterferenceFilter(5, R.string.glitch_interference, R.drawable.glitch_list_pixelate,
            R.color.glitch_interference, false, VideoFunction.GlitchInterferenceFilter),
    GlitchSpectrumFilter(6, R.string.glitch_spectrum, R.drawable.glitch_list_illusion,
            R.color.glitch_spectrum, true, VideoFunction.GlitchSpectrumFilter),
    GlitchLensFilter(7, R.string.glitch_lens, R.drawable.glitch_list_lens,
            R.color.glitch_lens, true, VideoFunction.GlitchLensFilter),
    GlitchPlazaFilter(8, R.string.glitch_plaza, R.drawable.glitch_list_chaos,
            R.color.glitch_plaza, true, VideoFunction.GlitchPlazaFilter),
    GlitchGb(9, R.string.glitch_gb, R.drawable.glitch_list_blend,
            R.color.glitch_gb, false, VideoFunction.GlitchGb),
    GlitchShamPainFilter(10, R.string.glitch_sham_pain, R.drawable.glitch_list_neon,
            R.color.glitch_sham_pain, true, VideoFunction.GlitchShamPainFilter),
    /**
     * GlitchRgb is the default type for both GlitchRecord and GlitchAdapter.selectedType.
     */
    GlitchRgb(11, R.string.glitch_rgb, R.drawable.glitch_list_rgb,
            R.color.glitch_rgb, true, VideoFunction.GlitchRgb),
    GlitchRb(12, R.string.glitch_rb, R.drawable.glitch_list_bland2,
            R.color.glitch_rb, false, VideoFunction.GlitchRb),
    GlitchHotLineFilter(13, R.string.glitch_hot_line, R.drawable.glitch_list_warp,
            R.color.glitch_hot_line, true, VideoFunction.GlitchHotLineFilter),
    GlitchVaporFilter(14, R.string.glitch_vapor, R.drawable.glitch_list_vhs,
            R.color.glitch_vapor, true, VideoFunction.GlitchVaporFilter),
    GlitchCrt1(15, R.string.glitch_crt1, R.drawable.glitch_list_crt,
            R.color.glitch_crt1, false, VideoFunction.GlitchCrt1),
    GlitchArtifacts(16, R.string.glitch_artifacts, R.drawable.glitch_list_art,
            R.color.glitch_artifact, true, VideoFunction.GlitchArtifacts),
    GlitchRg(17, R.string.glitch_rg, R.drawable.glitch_list_bland3,
            R.color.glitch_rg, true, VideoFunction.GlitchRg),
    GlitchRippleFilter(18, R.string.glitch_ripple, R.drawable.glitch_list_ripple,
            R.color.glitch_ripple, false, VideoFunction.GlitchRippleFilter),
    GlitchSinWaveFilter(19, R.string.glitch_sin_wave, R.drawable.glitch_list_wave,
            R.color.glitch_sin_wave, true, VideoFunction.GlitchSinWaveFilter);

    /**
     * Declares an empty companion object with no members.
     */
    companion object
}
