/*
 * Maps each timeline item's KeyThemeFunctionType to a freshly built effect object and collects the
 * GPU filters it produces, keyed by item index. Callers first set the output size, then build
 * per-item filter lists with buildLayouts or buildForwardLayouts, then pass the result to
 * fillTransitions. There, each item's effect can add transitions using the previous item's list.
 * The output size, the enabled flag and both result caches live in the companion object, so every
 * instance and every caller shares them. When the flag is off, only three fallback effects are
 * used, chosen by the item's DefaultType.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.wrap

import android.util.SparseArray
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.dual.DualPanelTheme
import com.prirorix.imoviemaker.module.edit.autotheme.dual.EmptyTheme
import com.prirorix.imoviemaker.module.edit.autotheme.dual.FilmTheme
import com.prirorix.imoviemaker.module.edit.autotheme.dual.NoOpTheme
import com.prirorix.imoviemaker.module.edit.autotheme.dual.SplitScreenTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.DecelerateZoomEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.PlainTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.ScaleBounceTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.ScaleBurstEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.ScaleInTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.SlideHorizontalTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.SlideVerticalTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.SlideZoomEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.SpinBurstTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.TextureScaleEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.TripleStackTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect2.ZoomFadeTheme
import com.prirorix.imoviemaker.module.edit.autotheme.layers.CompositeThemeA
import com.prirorix.imoviemaker.module.edit.autotheme.layers.CompositeThemeB
import com.prirorix.imoviemaker.module.edit.autotheme.layers.CompositeThemeC
import com.prirorix.imoviemaker.module.edit.autotheme.layers.FitScaleLayer
import com.prirorix.imoviemaker.module.edit.autotheme.layers.NumberCountdownLayer
import com.prirorix.imoviemaker.module.edit.autotheme.layers.SplitScreenLayer
import com.prirorix.imoviemaker.module.edit.autotheme.layers.TranslationLayer
import com.prirorix.imoviemaker.module.edit.autotheme.layers.TvFrameLayer
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

/**
 * The constructor is private; the single shared object is the companion's instance field.
 */
class ThemeFunctionFactory private constructor() {

    /**
     * Rebuilds the shared layout cache with one entry per item, keyed 0..n-1, from each item's
     * effect getExtraFilters. The returned array is the cache itself, so a later call clears and
     * refills what an earlier caller still holds. An empty item list yields an empty array.
     */
    fun buildLayouts(themeId: Int, videoItems: List<EditState>): SparseArray<List<GPUFilter>> {
        layoutCache.clear()
        for (i in videoItems.indices) {
            layoutCache.put(i, buildItem(themeId, videoItems, i))
        }
        return layoutCache
    }

    /**
     * Works like buildLayouts but fills the separate forward cache from createFilters. The two
     * methods never share storage, but each one's result is overwritten by its own next call.
     */
    fun buildForwardLayouts(themeId: Int, videoItems: List<EditState>): SparseArray<List<GPUFilter>> {
        forwardCache.clear()
        for (i in videoItems.indices) {
            forwardCache.put(i, buildForwardItem(themeId, videoItems, i))
        }
        return forwardCache
    }

    fun fillTransitions(
        themeId: Int,
        filters: SparseArray<List<GPUFilter>>,
        videoItems: List<EditState>
    ) {
        // Walks by position from 0 until size. This matches the keys only because both build
        // methods insert keys 0..n-1 with no gaps.
        val cSize = filters.size()
        for (i in 0 until cSize) {
            // filters of the previous item; null for the first one
            val filter0 = filters[i - 1]
            // The current item's list must be present; the cast lets the effect add or change
            // filters in it in place.
            val filter1 = filters[i]!! as MutableList<GPUFilter>
            // The effect is chosen by item i's theme, not by the previous item's.
            applyTransition(themeId, filter0, filter1, videoItems, i)
        }
    }

    /**
     * The values are stored in the companion, so they apply to every effect built afterwards by
     * any caller. Effects receive the size in their constructor, so call this before the build
     * methods; the default is 0 by 0.
     */
    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
    }

    /**
     * Each call builds a new effect object for the item's theme, so no effect state carries over
     * between items or between calls.
     */
    private fun buildItem(themeId: Int, videoItems: List<EditState>, itemIndex: Int): List<GPUFilter> {
        val theme = videoItems[itemIndex].theme

        val function = createFunction(themeId, theme)
        return function.getExtraFilters(videoItems, itemIndex)
    }

    private fun buildForwardItem(
        themeId: Int,
        videoItems: List<EditState>,
        itemIndex: Int
    ): List<GPUFilter> {
        val theme = videoItems[itemIndex].theme

        val function = createFunction(themeId, theme)
        return function.createFilters(videoItems, itemIndex)
    }

    private fun applyTransition(
        themeId: Int,
        current: List<GPUFilter>?,
        next: MutableList<GPUFilter>,
        videoItems: List<EditState>,
        cIndex: Int
    ) {
        val item = videoItems[cIndex]
        val theme = item.theme

        val function = createFunction(themeId, theme)
        function.applyEffect(current, next, videoItems, cIndex)
    }


    /**
     * Returns a new effect for the given theme, passing the current shared width and height. When
     * the enabled flag is off, the check on defaultType covers all three DefaultType values, so
     * the per-theme mapping below is never reached. For example, ChristmasPicFunctionSnow then
     * gets PlainTheme instead of SlideHorizontalTheme.
     */
    private fun createFunction(
        themeId: Int,
        theme: KeyThemeFunctionType
    ): AbstractThemeEffect {

        if (!enabled) {
            if (theme.defaultType === DefaultType.PIC) {
                return PlainTheme(themeId, videoWidth, videoHeight)
            } else if (theme.defaultType === DefaultType.VIDEO) {
                return FitScaleLayer(themeId, videoWidth, videoHeight)
            } else if (theme.defaultType === DefaultType.DOUBLE_PIC) {
                return SplitScreenTheme(themeId, videoWidth, videoHeight)
            }
        }

        // The when is an expression over the enum with no else, so the compiler requires a branch
        // for each of the 25 entries. Adding an entry to KeyThemeFunctionType without a branch
        // here fails to compile.
        return when (theme) {
            KeyThemeFunctionType.DefaultPic -> {
                PlainTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.DefaultDoublePic -> {
                SplitScreenTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.DefaultVideo -> {
                FitScaleLayer(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionOne -> {
                ScaleInTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionTwo -> {
                SlideZoomEffect(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionThree -> {
                DecelerateZoomEffect(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionFour -> {
                TripleStackTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionFive -> {
                ZoomFadeTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionSix -> {
                TextureScaleEffect(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionSeven -> {
                ScaleBurstEffect(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.PicFunctionEight -> {
                SpinBurstTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.DoublePicFunctionOne -> {
                FilmTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.DoublePicFunctionTwo -> {
                DualPanelTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.DoublePicFunctionThree -> {
                NoOpTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.DoublePicFunctionFour -> {
                EmptyTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.VideoFunctionOne -> {
                TvFrameLayer(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.VideoFunctionTwo -> {
                SplitScreenLayer(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.VideoFunctionThree -> {
                TranslationLayer(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.VideoFunctionFour -> {
                NumberCountdownLayer(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.ChristmasPicFunctionHalo -> {
                ScaleBounceTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.ChristmasPicFunctionStart -> {
                SlideVerticalTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.ChristmasPicFunctionSnow -> {
                SlideHorizontalTheme(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.ChristmasVideoHalo -> {
                CompositeThemeA(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.ChristmasVideoStart -> {
                CompositeThemeC(themeId, videoWidth, videoHeight)
            }

            KeyThemeFunctionType.ChristmasVideoSnow -> {
                CompositeThemeB(themeId, videoWidth, videoHeight)
            }
        }
    }

    companion object {
        @JvmField
        val instance = ThemeFunctionFactory()

        /**
         * These are the backing stores for the arrays returned by buildForwardLayouts and
         * buildLayouts. They are returned without copying, so callers share them.
         */
        private val forwardCache = SparseArray<List<GPUFilter>>()
        private val layoutCache = SparseArray<List<GPUFilter>>()
        private var videoWidth = 0
        private var videoHeight = 0
        /**
         * Global switch read by createFunction and, through isEnabled, by ThemeTimelineBuilder; it
         * starts as true.
         */
        private var enabled = true

        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            Companion.enabled = enabled
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return enabled
        }
    }

}
