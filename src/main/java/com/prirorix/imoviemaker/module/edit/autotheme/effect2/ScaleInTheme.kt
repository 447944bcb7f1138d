/*
 * Builds the filters for one clip so that the clip zooms from 1x to 1.3x over its trimmed
 * duration, easing out as it goes. Two layers are made from the same clip: one from
 * createVideoItem and one scaled with FULL. Both use one shared decelerating scale animation, and
 * each layer sits in its own PicTypeVideoFilter that is limited to that layer's time range.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.view.animation.DecelerateInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType

/**
 * 缩放进入主题
 * Scale in theme
 *
 * 视频在片段时长内放大到 1.3 倍 / The video zooms to 1.3x over the clip duration
 */
class ScaleInTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {

    override fun createFilters(edits: List<EditState>, index: Int): List<GPUFilter> {
        val clipFilter = PicTypeVideoFilter()

        // 创建视频动画项目
        // create video animation item
        val item1 = createVideoItem(edits, index)

        // 构造动画
        // construct animation
        val videoTimeMove = ScaleAnimation2().apply {
            // Start times are on the absolute timeline. For example, if the earlier clips last
            // 2000 and 3000 ms and this clip lasts 4000 ms, the zoom runs from 5000 to 9000.
            startTime = TimelineShifter.sumDurationBefore(edits, index)
            duration = edits[index].trimInfo.duration
            fromX = 1f
            fromY = 1f
            toX = 1.3f
            toY = 1.3f
            isScaleTexCoords = true
            this.interpolator = DecelerateInterpolator()
            isFillAfter = true
        }
        item1.setAnimation(videoTimeMove)
        clipFilter.addLayer(item1)

        // 时间范围 / time range
        clipFilter.setTimeRange(item1.startTime, item1.endTime)

        // 创建视频动画项目1
        // create video animation item 1
        val item2 = createScaledVideoItem(edits, index, GPUImageScaleType.FULL)

        // 复用同一个动画
        // reuse the same animation
        item2.setAnimation(videoTimeMove)
        // The same animation object is attached to both layers, so any change to its fields
        // affects both.
        val clipFilter1 = PicTypeVideoFilter()
        clipFilter1.addLayer(item2)

        // 时间范围 / time range
        clipFilter1.setTimeRange(item2.startTime, item2.endTime)

        // The list order is the FULL-scaled layer, then a time filter over item1's range, then
        // item1's own filter.
        val ret = ArrayList<GPUFilter>()
        ret.add(clipFilter1)
        ret.add(createTimeFilter(item1.startTime, item1.endTime))
        ret.add(clipFilter)
        return ret
    }


}
