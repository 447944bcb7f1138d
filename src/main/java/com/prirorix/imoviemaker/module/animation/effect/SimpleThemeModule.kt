/*
 * Sets a fixed theme position at construction, and on prepareDraw appends to lateFilters the
 * transition track that ThemeTimelineBuilder builds for that position.
 */
package com.prirorix.imoviemaker.module.animation.effect

import android.content.Context
import com.prirorix.imoviemaker.module.edit.autotheme.wrap.ThemeTimelineBuilder

class SimpleThemeModule : FilterSequenceBase {
    private val context: Context

    constructor(context: Context) : super(context) {
        this.context = context
        position = 18552
    }

    override fun prepareDraw() {
        // 主题包装生成的滤镜组
        val outroContainer = ThemeTimelineBuilder(position).buildTransitionTrack()
        lateFilters.add(outroContainer)
    }
}
