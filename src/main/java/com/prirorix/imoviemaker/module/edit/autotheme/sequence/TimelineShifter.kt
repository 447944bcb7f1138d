/*
 * Moves filter timing by deltaTime and supplies the duration arithmetic around it. shiftForward
 * pushes each layer's endTime, first time mark and every range end later. shiftBackward pulls each
 * layer's startTime, first time stamp and every range start earlier. Both leave the opposite edge
 * in place, so each span grows by deltaTime, and both re-add the given animation to every layer
 * they touch. The remaining helpers sum clip durations before or through an index, turn sums into
 * a speed-adjusted ratio, and clamp a scaled length against a limit.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.sequence

import android.util.Pair
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.FilterSequence
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2

/**
 * 时间轴偏移工具。
 */
class TimelineShifter {

    companion object {

        /**
         * 将各滤镜的结束时间及时间区间的结束值后延 deltaTime，并重新设置动画。
         *
         * @param list        滤镜列表
         * @param glAnimation 播放动画
         * @param deltaTime   偏移时长
         */
        fun shiftForward(list: List<GPUFilter>, glAnimation: Animation2, deltaTime: Long) {
            // Types are tested in the order PicTypeVideoFilter, AlphaFilter,
            // RadialBlurGroupFilter, ExternalOesFilter. The first match wins, and any other filter
            // is left unchanged.
            for (filter in list) {
                if (filter is PicTypeVideoFilter) {
                    val picTypeVideoFilter = filter
                    for (item in picTypeVideoFilter.layers) {
                        item.endTime += deltaTime
                        if (item.timeMarks != null) {
                            // Only the first mark moves: endTime 1000 and mark 999 with deltaTime
                            // 200 become 1200 and 1199.
                            item.timeMarks!![0] += deltaTime
                        }
                        item.addAnimation(glAnimation)
                    }
                    if (!picTypeVideoFilter.timeRanges.isNullOrEmpty()) {
                        // Ranges are rebuilt into a new list because each android.util.Pair is
                        // immutable, so (0, 1000) with deltaTime 200 becomes (0, 1200). Null or
                        // empty ranges keep their current value.
                        val mutableList = ArrayList<Pair<Long, Long>>()
                        for (i in picTypeVideoFilter.timeRanges.indices) {
                            mutableList.add(
                                Pair(
                                    picTypeVideoFilter.timeRanges[i].first,
                                    (picTypeVideoFilter.timeRanges[i].second as Long) + deltaTime
                                )
                            )
                        }
                        picTypeVideoFilter.timeRanges = mutableList
                    }
                } else if (filter is AlphaFilter) {
                    val alphaFilter = filter
                    // AlphaFilter exposes its layers as items, but they get the same end shift as
                    // above.
                    for (item in alphaFilter.items) {
                        item.endTime += deltaTime
                        if (item.timeMarks != null) {
                            item.timeMarks!![0] += deltaTime
                        }
                        item.addAnimation(glAnimation)
                    }
                    if (!alphaFilter.timeRanges.isNullOrEmpty()) {
                        val mutableList = ArrayList<Pair<Long, Long>>()
                        for (i in alphaFilter.timeRanges.indices) {
                            mutableList.add(
                                Pair(
                                    alphaFilter.timeRanges[i].first,
                                    (alphaFilter.timeRanges[i].second as Long) + deltaTime
                                )
                            )
                        }
                        alphaFilter.timeRanges = mutableList
                    }
                } else if (filter is RadialBlurGroupFilter) {
                    // Radial blur filters have no layers handled here, so only their range ends
                    // move.
                    val radialBlurGroupFilter = filter
                    // Filters whose ranges were never set (null) are left unranged.
                    if (radialBlurGroupFilter.timeRanges == null) continue
                    val mutableList = ArrayList<Pair<Long, Long>>()
                    for (i in radialBlurGroupFilter.timeRanges.indices) {
                        mutableList.add(
                            Pair(
                                radialBlurGroupFilter.timeRanges[i].first,
                                (radialBlurGroupFilter.timeRanges[i].second as Long) + deltaTime
                            )
                        )
                    }
                    radialBlurGroupFilter.timeRanges = mutableList
                } else if (filter is ExternalOesFilter) {
                    val externalOesFilter = filter
                    for (item in externalOesFilter.layers) {
                        item.endTime += deltaTime
                        if (item.timeMarks != null) {
                            item.timeMarks!![0] += deltaTime
                        }
                        item.addAnimation(glAnimation)
                    }
                    // Unlike the first two branches, a null range list skips to the next filter,
                    // while an empty list is replaced by a new empty one.
                    if (externalOesFilter.timeRanges == null) continue
                    val mutableList = ArrayList<Pair<Long, Long>>()
                    for (i in externalOesFilter.timeRanges.indices) {
                        mutableList.add(
                            Pair(
                                externalOesFilter.timeRanges[i].first,
                                (externalOesFilter.timeRanges[i].second as Long) + deltaTime
                            )
                        )
                    }
                    externalOesFilter.timeRanges = mutableList
                }
            }
        }

        /**
         * 将各滤镜的开始时间及时间区间的开始值提前 deltaTime，并重新设置动画。
         *
         * @param list        滤镜列表
         * @param glAnimation 播放动画
         * @param deltaTime   偏移时长
         */
        fun shiftBackward(list: List<GPUFilter>, glAnimation: Animation2, deltaTime: Long) {
            // The first two branches match shiftForward. After them, ExternalOesFilter layers are
            // shifted inside the third branch, while RadialBlurGroupFilter and FilterSequence
            // instances fall to the last branch.
            for (filter in list) {
                if (filter is PicTypeVideoFilter) {
                    val picTypeVideoFilter = filter
                    for (item in picTypeVideoFilter.layers) {
                        // endTime stays put, so startTime 1000 and endTime 2000 with deltaTime 200
                        // become 800 to 2000, and the first time stamp moves along with startTime.
                        item.startTime -= deltaTime
                        if (item.timeStamps != null) {
                            item.timeStamps!![0] -= deltaTime
                        }
                        item.addAnimation(glAnimation)
                    }
                    if (!picTypeVideoFilter.timeRanges.isNullOrEmpty()) {
                        // Each range start is lowered, so (1000, 2000) with deltaTime 200 becomes
                        // (800, 2000).
                        val mutableList = ArrayList<Pair<Long, Long>>()
                        for (i in picTypeVideoFilter.timeRanges.indices) {
                            mutableList.add(
                                Pair(
                                    (picTypeVideoFilter.timeRanges[i].first as Long) - deltaTime,
                                    picTypeVideoFilter.timeRanges[i].second
                                )
                            )
                        }
                        picTypeVideoFilter.timeRanges = mutableList
                    }
                } else if (filter is AlphaFilter) {
                    val alphaFilter = filter
                    for (item in alphaFilter.items) {
                        item.startTime -= deltaTime
                        if (item.timeStamps != null) {
                            item.timeStamps!![0] -= deltaTime
                        }
                        item.addAnimation(glAnimation)
                    }
                    if (!alphaFilter.timeRanges.isNullOrEmpty()) {
                        val mutableList = ArrayList<Pair<Long, Long>>()
                        for (i in alphaFilter.timeRanges.indices) {
                            mutableList.add(
                                Pair(
                                    (alphaFilter.timeRanges[i].first as Long) - deltaTime,
                                    alphaFilter.timeRanges[i].second
                                )
                            )
                        }
                        alphaFilter.timeRanges = mutableList
                    }
                } else if (filter !is RadialBlurGroupFilter && filter !is FilterSequence<*>) {
                    if (filter is FilterSequence<*>) {
                        val mutableList = ArrayList<Pair<Long, Long>>()
                        for (i in filter.timeRanges.indices) {
                            mutableList.add(
                                Pair(
                                    (filter.timeRanges[i].first as Long) - deltaTime,
                                    filter.timeRanges[i].second
                                )
                            )
                        }
                        filter.timeRanges = mutableList
                    } else if (filter is ExternalOesFilter) {
                        // ExternalOesFilter layers get the same start shift as the branches above,
                        // and null or empty ranges are left as they are.
                        val externalOesFilter = filter
                        for (item in externalOesFilter.layers) {
                            item.startTime -= deltaTime
                            if (item.timeStamps != null) {
                                item.timeStamps!![0] -= deltaTime
                            }
                            item.addAnimation(glAnimation)
                        }
                        if (!externalOesFilter.timeRanges.isNullOrEmpty()) {
                            val mutableList = ArrayList<Pair<Long, Long>>()
                            for (i in externalOesFilter.timeRanges.indices) {
                                mutableList.add(
                                    Pair(
                                        (externalOesFilter.timeRanges[i].first as Long) - deltaTime,
                                        externalOesFilter.timeRanges[i].second
                                    )
                                )
                            }
                            externalOesFilter.timeRanges = mutableList
                        }
                    }
                } else {
                    // This branch is reached by radial blur filters and by any FilterSequence not
                    // matched above. Only their range starts are lowered, and a null range list is
                    // skipped.
                    if (filter.timeRanges == null) continue
                    val mutableList = ArrayList<Pair<Long, Long>>()
                    for (i in filter.timeRanges.indices) {
                        mutableList.add(
                            Pair(
                                (filter.timeRanges[i].first as Long) - deltaTime,
                                filter.timeRanges[i].second
                            )
                        )
                    }
                    filter.timeRanges = mutableList
                }
            }
        }

        /**
         * 计算 [0..endIdx] 范围内的片段总时长。
         */
        fun sumDurationThrough(list: List<EditState>, endIdx: Int): Long {
            // An empty list gives 0 whatever endIdx is. Otherwise endIdx must be below list.size,
            // or list[j] throws.
            if (list.isEmpty()) return 0L
            var sum: Long = 0
            for (j in 0..endIdx) {
                sum += list[j].trimInfo.duration
            }
            // One is subtracted unless endIdx is the last clip: durations 1000, 2000, 3000 give
            // 2999 through index 1 and 6000 through index 2.
            return if (endIdx == list.size - 1) sum else sum - 1L
        }

        /**
         * 计算 [0..idx) 范围内的片段总时长。
         */
        fun sumDurationBefore(list: List<EditState>, idx: Int): Long {
            if (list.isEmpty()) return 0L
            var sum: Long = 0
            // Index idx itself is excluded, so the durations above give 0 for idx 0 and 3000 for
            // idx 2. idx must not exceed list.size.
            for (j in 0 until idx) {
                sum += list[j].trimInfo.duration
            }
            return sum
        }

        /**
         * 计算缩放比例。
         */
        fun scaleRatio(speed: Float, targetDurThrough: Float, targetDurBefore: Float): Float {
            // Speeds below 1 divide the before-duration by speed, which enlarges the denominator:
            // through 3000 and before 1000 give 3.0 at speed 2 but 1.5 at speed 0.5.
            val speedAdj = if (speed >= 1f) targetDurBefore else targetDurBefore / speed
            // Float division does not throw, so a zero denominator yields Infinity or NaN instead.
            return targetDurThrough / speedAdj
        }

        /**
         * 若 scaled 乘以 maxSpeed 超过 maxTimeMs，则按 maxTimeMs / targetSum 的比例缩放 scaled。
         */
        fun clampScaled(scaled: Long, targetSum: Long, maxTimeMs: Long, maxSpeed: Int): Long {
            // maxSpeed is widened to Long before multiplying. Scaled 4000, maxSpeed 2, maxTimeMs
            // 6000 and targetSum 8000 give 8000 > 6000, so the result is 6000 / 8000 * 4000 =
            // 3000. A targetSum of 0 makes the factor Infinity, which toLong turns into
            // Long.MAX_VALUE for positive inputs.
            return if (maxSpeed * scaled > maxTimeMs) {
                ((maxTimeMs.toFloat() / targetSum.toFloat()) * scaled).toLong()
            } else {
                scaled
            }
        }
    }
}
