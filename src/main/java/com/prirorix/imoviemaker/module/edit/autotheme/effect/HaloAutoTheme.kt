/*
 * Builds one halo texture-cache filter for the clip at index i, positioned on the timeline by the
 * summed durations of the clips before it. Frames advance every 60. Clips of at least 4000 get a
 * fixed 66 frames, and each of their layers is pinned to the clip's start–end range; shorter clips
 * get duration / 60 frames, so 1500 gives 25.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

class HaloAutoTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(list: List<EditState>, i: Int): List<GPUFilter> {
        val duration = list[i].trimInfo.duration
        val timeRange = TimelineShifter.sumDurationBefore(list, i) to TimelineShifter.sumDurationThrough(list, i)

        val animatedTimeMs: Long = 60
        val frameCount: Long
        // Long clips use a fixed frame count and pin every layer to the clip's time range
        val isLongClip: Boolean

        if (duration >= 4000L) {
            frameCount = 66L
            isLongClip = true
        } else {
            frameCount = duration / animatedTimeMs
            isLongClip = false
        }
        val haloFilter: TextureCacheFilter = createGpuFilter(
            "halo_",
            0,
            animatedTimeMs.toInt(),
            frameCount.toInt(),
            GPUImageScaleType.FULL,
            TimelineShifter.sumDurationBefore(list, i),
            isLongClip
        )
        // Only long clips get the range pinned here; short clips rely on the values passed to
        // createGpuFilter.
        if (isLongClip) {
            for (imageLayer in haloFilter.layers) {
                imageLayer.timeRange = android.util.Pair<Long, Long>(timeRange.first, timeRange.second)
            }
        }
        return listOf(haloFilter)
    }

    companion object
}
