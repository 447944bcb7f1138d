/*
 * Builds a theme by stacking the filters of three sub-effects and passing per-frame updates to a
 * fourth. All four sub-effects are created once per instance with the same themeId and size.
 * createFilters joins the filters of TimedLayerTheme, FitScaleLayer and HaloAutoTheme for the clip
 * at curIndex, in that order. applyEffect forwards its arguments unchanged to FadeTransitionTheme,
 * whose own filters are never added here.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.layers

import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.effect.HaloAutoTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect.FadeTransitionTheme
import com.prirorix.imoviemaker.module.edit.autotheme.effect.TimedLayerTheme
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

class CompositeThemeA(themeId: Int, w: Int, h: Int) : AbstractThemeEffect(themeId, w, h) {
    private val bgLayer = TimedLayerTheme(themeId, w, h)
    private val fitLayer = FitScaleLayer(themeId, w, h)
    private val themeLayer = HaloAutoTheme(themeId, w, h)
    private val overlayLayer = FadeTransitionTheme(themeId, w, h)
    override fun createFilters(
        list: List<EditState>,
        curIndex: Int,
    ): List<GPUFilter> {
        val allFilters = ArrayList<GPUFilter>()
        // List order is stacking order, background first. The !! makes a null result from any
        // sub-effect throw rather than be skipped.
        allFilters.addAll(bgLayer.createFilters(list, curIndex)!!)
        allFilters.addAll(fitLayer.createFilters(list, curIndex)!!)
        allFilters.addAll(themeLayer.createFilters(list, curIndex)!!)

        return allFilters
    }

    override fun applyEffect(
        filters: List<GPUFilter>?,
        curFilterList: MutableList<GPUFilter>,
        list: List<EditState>,
        position: Int,
    ) {
        overlayLayer.applyEffect(filters, curFilterList, list, position)
    }
}
