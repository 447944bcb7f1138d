/*
 * Assembles a RenderContext for the current edit's clips under one theme id. Each build pulls the
 * clip list from VideoEditDataManager and asks ThemeFunctionFactory for per-clip filter lists. It
 * then shifts the animations of the first clip's starting layers by the theme duration from
 * AutoThemeDataManager, lets the factory fill transitions, and adds every clip's filters to the
 * context in clip order. The shift changes the first clip's list in place before fillTransitions
 * runs, so transitions are added on top of the shifted timings. When either enable switch is off,
 * no shift happens and every layer only gets a constant full-opacity alpha animation.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.wrap

import android.view.animation.LinearInterpolator
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet
import com.prirorix.imoviemaker.tools.gpuimage.animation.GLEntity
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer

/**
 * Holds only the theme id. Clips, video size and enable flags are read from shared singletons at
 * build time, so two builds can differ if those change in between.
 */
class ThemeTimelineBuilder(private val mCurrentThemeId: Int) {

    /**
     * Builds the track from each clip's createFilters output, via buildForwardLayouts.
     */
    fun buildTrack(): RenderContext {
        val holder = RenderContext()

        val data = VideoEditDataManager.getInstance()
        val videoItems = data.videoItems

        val fn = ThemeFunctionFactory.instance
        val list =
            fn.buildForwardLayouts(mCurrentThemeId, videoItems)

        // Looks up key 0 of the array. With no clips this gives null, and the !! below throws.
        val item0 = list[0]
        val adm = AutoThemeDataManager.getInstance()
        // The theme's duration from the module manager becomes the shift offset for the first
        // clip.
        val offset = adm.moduleManager.getThemeDuration(mCurrentThemeId)
        val cSize = offset


        // Only the first clip's filters are shifted; later clips keep their own timings.
        applyTimeOffset(item0!!, cSize)

        fn.fillTransitions(mCurrentThemeId, list, videoItems)

        // Filters are added in clip order. Index f matches the array key because the factory keys
        // items 0..n-1.
        for (f in videoItems.indices) {
            val items = list[f]
            holder.addFilters(items)
        }

        return holder
    }

    /**
     * Follows the same steps as buildTrack, but the per-clip filters come from buildLayouts, that
     * is, each effect's getExtraFilters.
     */
    fun buildTransitionTrack(): RenderContext {
        val track = RenderContext()

        val data = VideoEditDataManager.getInstance()
        val videoItems = data.videoItems

        val fn = ThemeFunctionFactory.instance
        val layoutList = fn.buildLayouts(mCurrentThemeId, videoItems)

        val item0 = layoutList[0]
        var offset = 0
        val adm = AutoThemeDataManager.getInstance()
        // This replaces the 0 assigned above; the theme duration is the offset.
        offset = adm.moduleManager.getThemeDuration(mCurrentThemeId)
        val cSize = offset

        applyTimeOffset(item0!!, cSize)

        fn.fillTransitions(mCurrentThemeId, layoutList, videoItems)
        for (f in videoItems.indices) {
            val items = layoutList[f]
            track.addFilters(items)
        }

        return track
    }


    /**
     * When the theme factory or the function factory is disabled, no shifting happens and only the
     * base animation is added.
     */
    // The GPU core has no ratio-timed filters, so entities are always shifted by absolute time.
    private fun applyTimeOffset(filters: List<GPUFilter>, offset: Int) {
        val mm = AutoThemeDataManager.getInstance().moduleManager
        // If either the module manager's apply switch or the factory's switch is off, layers only
        // get the constant alpha animation and keep their timing.
        if (!mm.isApplyEnabled() || !ThemeFunctionFactory.isEnabled()) {
            initAnimations(filters)
        } else {
            for (f in filters) {
                // Three filter kinds are handled; any other filter in the list is left unshifted.
                if (f is PicTypeVideoFilter) {
                    val entities: List<GLEntity> = f.layers
                    for (e in entities) {
                        // && binds tighter than ||. So an entity is shifted when it starts at 0,
                        // or when it has timestamps whose first value is 0. An entity that starts
                        // later and has no timestamps is left alone.
                        if (e.startTime == 0L || e.timeStamps != null && e.timeStamps[0] == 0L) {
                            shiftGlAnimations(e, offset, false)
                        }
                    }
                } else if (f is ItemDrawFilter) {
                    val items = f.items
                    for (item in items) {
                        if (item.startTime == 0L || item.timeStamps != null && item.timeStamps[0] == 0L) {
                            shiftGlAnimations(item, offset, false)
                        }
                    }
                } else if (f is ExternalOesAlphaFilter) {
                    val entities = f.layers
                    for (e in entities) {
                        if (e.startTime == 0L || e.timeStamps != null && e.timeStamps[0] == 0L) {
                            shiftGlAnimations(e, offset, false)
                        }
                    }
                }
            }
            // Runs after the shifting, so both branches end with the constant alpha animation at
            // index 0 of each layer.
            initAnimations(filters)
        }
    }

    /**
     * Moves the entity's animation, or each animation in an AnimationSet, later by offset; the
     * entity's own start and end times are not changed. The callers here always pass isRatio as
     * false.
     */
    private fun shiftGlAnimations(f: GLEntity, offset: Int, isRatio: Boolean) {
        // the object's own duration must cover the offset
        val remaining = (f.endTime - f.startTime) - offset
        // An entity shorter than the offset is left unchanged; one exactly as long as the offset
        // is still shifted.
        if (remaining < 0) {
            return
        }
        val animation: Animation2? = f.animation
        if (animation == null) {
            return
        } else if (animation is AnimationSet) {
            for (animation1 in animation.animations) {
                when (isRatio) {
                    true -> {
                        val startRatio =
                            (animation1.startTime - f.startTime) * 1f / (f.endTime - f.startTime)
                        val endRatio =
                            (animation1.endTime - f.startTime) * 1f / (f.endTime - f.startTime)
                        if (startRatio < 0f && endRatio < 0f) {
                            animation1.setTimeRange(-1, -1)
                        } else {
                            animation1.setTimeRange(
                                (animation1.startTime * startRatio + offset).toLong(),
                                (animation1.endTime * endRatio + offset).toLong()
                            )
                        }
                    }

                    false -> {
                        // The start moves by offset, and the end moves by offset but is clamped to
                        // the entity's end. For example, with entity 0..3000 and offset 1000,
                        // animation 0..2500 becomes 1000..3000 rather than 1000..3500.
                        var endTime1 = animation1.endTime + offset
                        if (f.endTime < endTime1) endTime1 = f.endTime
                        animation1.setTimeRange(animation1.startTime + offset, endTime1)
                    }
                }
            }
        } else {
            when (isRatio) {
                true -> {
                    val startRatio =
                        (animation.startTime - f.startTime) * 1f / (f.endTime - f.startTime)
                    val endRatio =
                        (animation.endTime - f.startTime) * 1f / (f.endTime - f.startTime)
                    if (startRatio < 0f && endRatio < 0f) {
                        animation.setTimeRange(-1, -1)
                    } else {
                        animation.setTimeRange(
                            (animation.startTime * startRatio + offset).toLong(),
                            (animation.endTime * endRatio + offset).toLong()
                        )
                    }

                }

                false -> {
                    // Applies the same shift and clamp used for each member of a set above.
                    var endTime1 = animation.endTime + offset
                    if (f.endTime < endTime1) endTime1 = f.endTime
                    animation.setTimeRange(animation.startTime + offset, endTime1)
                }
            }

        }
    }

    /**
     * Builds one AlphaAnimation with start and end value 1.0 and inserts it at position 0 of every
     * layer or item, so all of them share that same object. It starts at Int.MIN_VALUE with zero
     * duration and has fill-after set, so by any non-negative time it has ended and is set to keep
     * its 1.0 value.
     */
    private fun initAnimations(filters: List<GPUFilter>) {
        val animation = AlphaAnimation()
        animation.setDuration(0)
        animation.setStartTime(Int.MIN_VALUE.toLong())
        animation.setStartValue(1.0f)
        animation.setEndValue(1.0f)
        animation.setInterpolator(LinearInterpolator())
        animation.setFillAfter(true)
        for (f in filters) {
            if (f is PicTypeVideoFilter) {
                val entities = f.layers
                for (e in entities) {
                    e.addAnimation(0, animation)
                }
            } else if (f is AlphaFilter) {
                val items = f.items
                for (i in items) {
                    i.addAnimation(0, animation)
                }
            } else if (f is ExternalOesAlphaFilter) {
                val entities = f.layers
                for (e in entities) {
                    e.addAnimation(0, animation)
                }
            }
        }
    }

}
