/*
 * Keeps the GPU adjust filters for the whole edited video in step with the per-clip adjust states
 * in VideoEditDataManager. Each adjust type that is enabled on any clip gets one filter, holding
 * one timed value per clip laid end to end along the timeline. updateFilter either refreshes an
 * existing filter's ranges or creates the filter and reinserts the sorted list into the
 * RenderContext. setFilterGroup must run before any call that touches the group, because that
 * field is lateinit, and every clip needs a state for every type or a NullPointerException is
 * thrown.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.module.edit.data.AdjustType
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.tools.gpuimage.filter.AdjustableFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.BrightnessFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ContrastFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.FadeFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.HighlightsFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.HueFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext
import com.prirorix.imoviemaker.tools.gpuimage.filter.SaturationFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ShadowsFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.SharpenFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.VignetteFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.WarmthFilter

/**
 * 调节管理器
 */
object AdjustManager {
    private val filterFactory = AdjustFilterFactory()
    val filters = ArrayList<AdjustableFilter>()
    private lateinit var filterGroup: RenderContext
    /**
     * 调节完成回调
     */
    fun interface AdjustCallback{
        fun onAdjusted()
    }

    /**
     * 检查是否启用了某种调整
     */
    private fun isAdjustEnabled(type: AdjustType): Boolean {
        // Returns true as soon as one clip has the type enabled, and false when there are no
        // clips.
        val adjustDataManager = VideoEditDataManager.getInstance()
        // 检查所有的片段
        for (i in adjustDataManager.videoItems){
            val adjStates = i.effects.states
            val adjState = adjStates[type] ?: throw NullPointerException()
            if(adjState.enabled)
                return true
        }
        return false
    }

    /**
     * 获取所有应用到指定片段的调节效果
     */
    fun getAdjustTypesAt(index: Int): List<AdjustType> {
        val adjustDataManager = VideoEditDataManager.getInstance()
        // Throws if index is outside videoItems. The result follows the order of
        // AdjustType.values().
        val selectedItem = adjustDataManager.videoItems[index]
        val types = ArrayList<AdjustType>()
        for(type in AdjustType.values()){
            val adjStates = selectedItem.effects.states
            val adjState = adjStates[type] ?: throw NullPointerException()
            if(adjState.enabled) types.add(type)
        }

        return types
    }

    /**
     * 创建所有活动过滤器
     */
    fun createFilters(): List<GPUFilter> {
        // This local list shadows the filters property, so the filters built here go back to the
        // caller and are neither tracked by the manager nor added to the group.
        val filters = ArrayList<GPUFilter>()
        // 检查所有的调节类型
        for (i in AdjustType.values().indices) {
            // 检查这种调节编辑是否启用
            if (!isAdjustEnabled(AdjustType.values()[i])) continue

            val filter = this.filterFactory.createGpuFilter(AdjustType.values()[i])
            filter.setRanges(buildTimeRanges(AdjustType.values()[i]))
            filters.add(filter)
        }

        return filters
    }


    fun getEnabledTypes(): List<AdjustType> {
        val types = ArrayList<AdjustType>()
        for(i in AdjustType.values()) {
            if(isAdjustEnabled(i)) types.add(i)
        }
        return types
    }

    /**
     * 更新所有调节类型的过滤器，返回是否新增了过滤器
     */
    fun isAnyAdjustEnabled(): Boolean {
        var adjusted = false
        // Every type is updated, because updateFilter runs before the || and no call is skipped.
        // The result is true only if at least one filter was newly created.
        for(i in AdjustType.values()){
            val updated = updateFilter(i)
            adjusted = adjusted || updated
        }
        return adjusted
    }

    private fun buildTimeRanges(type: AdjustType): List<AdjustableFilter.TimedValue> {
        val ranges = ArrayList<AdjustableFilter.TimedValue>()
        var timeOffset = 0L
        val adjustDataManager = VideoEditDataManager.getInstance()
        // 检查所有的片段
        val videoItems = adjustDataManager.videoItems
        // Builds one range per clip, disabled clips included. For example, durations 3000, 2000
        // and 5000 give [0,2999], [3000,4999] and [5000, Long.MAX_VALUE].
        for (i in videoItems.indices){
            val selectedItem = videoItems[i]

            val adjStates = selectedItem.effects.states
            val adjState = adjStates[type] ?: throw NullPointerException()
            val r = AdjustableFilter.TimedValue()
            r.setStart(timeOffset)
            // 最后一个片段没有结束时间
            if(i == videoItems.size - 1)
                r.setEnd(Long.MAX_VALUE)
            else
                r.setEnd(timeOffset + selectedItem.trimInfo.duration - 1L)
            // The stored state value goes through the type's mapper whether or not the clip has
            // this adjustment enabled.
            r.setValue(this.filterFactory.getAdjustedValue(type, adjState.value))
            ranges.add(r)
            timeOffset += selectedItem.trimInfo.duration
        }
        return ranges
    }

    private fun findFilter(type: AdjustType):AdjustableFilter? {
        // Returns the first filter whose class matches the type, or null when none has been added.
        for(i in filters){
            when(i){
                is HueFilter -> if(type == AdjustType.Hue) return i
                is FadeFilter -> if(type == AdjustType.Fade) return i
                is WarmthFilter -> if(type == AdjustType.Warmth) return i
                is ShadowsFilter -> if(type == AdjustType.Shadows) return i
                is SharpenFilter -> if(type == AdjustType.Sharpen) return i
                is ContrastFilter -> if(type == AdjustType.Contrast) return i
                is VignetteFilter -> if(type == AdjustType.Vignette) return i
                is BrightnessFilter -> if(type == AdjustType.Brightness) return i
                is HighlightsFilter -> if(type == AdjustType.Highlights) return i
                is SaturationFilter -> if(type == AdjustType.Saturation) return i
            }
        }
        return null
    }

    private fun addFilter(type: AdjustType){
        val filter = this.filterFactory.createGpuFilter(type)
        filter.setRanges(buildTimeRanges(type))
        this.filters.add(filter)
        // Sorting needs AdjustableFilter to be comparable. The sorted list is then inserted as one
        // block at index 2 when the group already holds at least two filters, and at index 1
        // otherwise.
        this.filters.sort()
        if(this.filterGroup.filters.size >= 2)
            this.filterGroup.addFilters(2, this.filters)
        else
            this.filterGroup.addFilters(1, this.filters)
    }

    /**
     * 设置画面滤镜管理器
     * @param filterGroup FilterGroup
     */
    fun setFilterGroup(filterGroup: RenderContext) {
        this.filterGroup = filterGroup
    }

    /**
     * 从组中移除管理器的所有过滤器
     */
    private fun removeFiltersFromGroup(){
        // Takes the whole list out of the group so that addFilter can reinsert it without
        // duplicates.
        this.filterGroup.removeFilters(this.filters)
    }

    /**
     * 清除管理器管理的过滤器
     */
    fun clearFilters(){
        // Each filter is removed from the group before it is destroyed. The list is emptied last,
        // so findFilter finds nothing afterwards.
        for(i in this.filters) {
            this.filterGroup.removeFilter(i)
            i.destroy()
        }
        this.filters.clear()
    }

    fun notifyIfAnyAdjusted(callback:AdjustCallback?){
        // The callback fires only when a filter was newly created, not when existing ranges were
        // only refreshed.
        if(isAnyAdjustEnabled() && callback != null) callback.onAdjusted()
    }

    fun updateFilter(adjustType: AdjustType): Boolean {
        val filter = findFilter(adjustType)
        // An existing filter only gets new ranges and returns false, even if the type is no longer
        // enabled on any clip.
        if (filter != null) {
            filter.setRanges(buildTimeRanges(adjustType))
        }
        else {
            if (isAdjustEnabled(adjustType)) {
                removeFiltersFromGroup()
                addFilter(adjustType)
                return true
            }
        }
        return false
    }

    fun updateFilterWithCallback(adjustType: AdjustType, callback: AdjustCallback?){
        if(updateFilter(adjustType) && callback != null) callback.onAdjusted()
    }
}
