/*
 * Animates a radial blur filter's intensity linearly between two numeric bounds as the animation
 * runs.
 */
package com.prirorix.imoviemaker.module.animation.effect

import com.prirorix.imoviemaker.tools.gpuimage.animation.ParameterizedFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter

class FilterIntensityAnimation(
    private val range : Pair<*,*>,
    private val target : RadialBlurGroupFilter,
    key : RadialBlurGroupFilter) : ParameterizedFilter<RadialBlurGroupFilter>(key) {

    override fun drawFrame(interpolatedTime: Float, filter: RadialBlurGroupFilter) {
        // With range (0, 10) at time 0.25 this gives 2.5; non-Number pair members make the casts
        // throw.
        filter.intensity = (range.first as Number).toFloat() + ((range.second as Number).toFloat() - (range.first as Number).toFloat()) * interpolatedTime
    }
}
