/*
 * Adds fade overlays at clip boundaries through applyEffect; createFilters returns an empty list.
 * For the clip at index, one full-screen coloured overlay fades alpha from 0 to 1 over the last
 * 500 ms, and another fades from 1 to 0 over the first 500 ms. Which overlays go into the
 * AlphaFilter depends on the clip's position, and the filter is appended to curFilterList on every
 * call.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

class FadeTransitionTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    /**
     * The Long literal is narrowed with toInt because, as a positive literal, the value is larger
     * than Int.MAX_VALUE.
     */
    private val overlayColor = 0xFFFF5959L.toInt()

    override fun createFilters(list: List<EditState>, index: Int): List<GPUFilter> = ArrayList()

    override fun applyEffect(filterList: List<GPUFilter>?, curFilterList: MutableList<GPUFilter>, list: List<EditState>, index: Int) {
        val videoStart = TimelineShifter.sumDurationBefore(list, index)
        val videoEnd = TimelineShifter.sumDurationThrough(list, index)
        // For a clip shorter than 500 ms, the two ranges overlap and the end range starts before
        // the clip starts.
        val fadeDuration = 500L

        val endFadeRange = Pair(videoEnd - fadeDuration, videoEnd)
        val startFadeRange = Pair(videoStart, videoStart + fadeDuration)

        val endFadeAnimation = AlphaAnimation().apply {
            setStartValue(0f)
            setEndValue(1f)
            duration = endFadeRange.second - endFadeRange.first
            startTime = endFadeRange.first
            endTime = endFadeRange.second
            isFillAfter = true
        }
        val endFadeOverlay = AnimatedObject().apply {
            startTime = endFadeRange.first
            endTime = endFadeRange.second
            width = screenWidth.toFloat()
            height = screenHeight.toFloat()
            setColor(overlayColor)
            animation = endFadeAnimation
        }

        val startFadeAnimation = AlphaAnimation().apply {
            setStartValue(1f)
            setEndValue(0f)
            duration = startFadeRange.second - startFadeRange.first
            startTime = startFadeRange.first
            endTime = startFadeRange.second
            isFillAfter = true
        }
        val startFadeOverlay = AnimatedObject().apply {
            startTime = startFadeRange.first
            endTime = startFadeRange.second
            width = screenWidth.toFloat()
            height = screenHeight.toFloat()
            setColor(overlayColor)
            animation = startFadeAnimation
        }

        val transitionFilter = AlphaFilter()
        // A single-clip list gets no overlay. The first clip only fades out at its end, the last
        // only fades in at its start, and middle clips get both; with 3 clips, index 1 gets both.
        if (list.size > 1) {
            if (index != 0 && index != list.size - 1) {
                transitionFilter.addItem(endFadeOverlay)
                transitionFilter.addItem(startFadeOverlay)
            } else if (index == 0) {
                transitionFilter.addItem(endFadeOverlay)
            } else {
                transitionFilter.addItem(startFadeOverlay)
            }
        }
        // Added even when no overlay was attached, so curFilterList grows by exactly one filter on
        // each call.
        curFilterList.add(transitionFilter)
    }
}
