/*
 * Shows the current clip full-frame and adds four timed image-sequence filters plus a sticker over
 * it. createFilters returns only the video filter. getExtraFilters builds the sequence filters,
 * each timed from the clip start value returned by TimelineShifter.sumDurationBefore. Two of them
 * start at that value plus 500. The other two start later, and every one of their layers gets a
 * time range that ends at the sumDurationThrough value.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.layers

import android.util.Pair
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

class NumberCountdownLayer(themeId: Int, w: Int, h: Int) : AbstractThemeEffect(themeId, w, h) {
    override fun createFilters(
        list: List<EditState>,
        index: Int,
    ): List<GPUFilter> {
        val layers = ArrayList<GPUFilter>()

        val videoLayer = ExternalOesAlphaFilter()
        val videoItem = createScaledVideoItem(list, index, GPUImageScaleType.FULL)
        videoLayer.setTimeRange(videoItem.getStartTime(), videoItem.getEndTime())
        videoLayer.addLayer(videoItem)
        layers.add(videoLayer)

        return layers
    }

    override fun getExtraFilters(
        list: List<EditState>,
        index: Int,
    ): List<GPUFilter> {
        val layers = ArrayList<GPUFilter>()

        val number1 = createGpuFilter(
            "number_small_000", 15, 36, 33,
            GPUImageScaleType.FIT,
            TimelineShifter.sumDurationBefore(list, index) + 500,
            false
        )

        // Starts 1689 after the clip start value. For example, 3000 + 500 + 1 + 1188 = 4689. It
        // runs until the sumDurationThrough value, and the loop below gives that range to each
        // layer of the filter.
        val number2Ase =
            TimelineShifter.sumDurationBefore(list, index) + 500 + 1 + 1188
        val number2End = TimelineShifter.sumDurationThrough(list, index)
        val bigNumberFilter2 = createGpuFilter("number_small_000", 20, 31, 33, GPUImageScaleType.FIT, number2Ase, true)
        for (layer in bigNumberFilter2.layers) {
            layer.setTimeRange(Pair<Long, Long>(number2Ase, number2End))
        }

        val number3 = createGpuFilter(
            "number_large_000", 15, 39, 33,
            GPUImageScaleType.FULL,
            TimelineShifter.sumDurationBefore(list, index) + 500, false
        )

        // Same scheme with 1287, so a clip start value of 3000 gives 4788.
        val number4Ase =
            TimelineShifter.sumDurationBefore(list, index) + 500 + 1 + 1287
        val number4End = TimelineShifter.sumDurationThrough(list, index)
        val smallNumberFilter2 = createGpuFilter("number_large_000", 35, 18, 33, GPUImageScaleType.FULL, number4Ase, true)
        for (layer in smallNumberFilter2.layers) {
            layer.setTimeRange(Pair<Long, Long>(number4Ase, number4End))
        }

        // Adding order fixes draw order: the two number_small_000 filters first, then the two
        // number_large_000 filters, then the sticker, which is created with offset 500 and added
        // last.
        layers.add(number1)
        layers.add(bigNumberFilter2)
        layers.add(number3)
        layers.add(smallNumberFilter2)

        layers.add(createStickerFilter(list, index, 500))

        return layers
    }
}
