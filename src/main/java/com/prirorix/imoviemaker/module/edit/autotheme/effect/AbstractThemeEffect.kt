/*
 * Builds the GPU layers, filters and animations that a theme uses to render an ordered list of
 * edited media items. applyEffect is called per item index with the previous item's filters (left)
 * and the current item's filters (right). It adds alpha cross-fades, chosen by whether each side
 * is an EditableVideoInfo, and a closing fade on the last item. Timeline positions come from
 * TimelineShifter over the EditState list, so layers built for an index span that item's slot. The
 * remaining helpers build screen-sized media and image layers, random sticker overlays,
 * translations, frame sequences from the theme directory, and blur and texture-sequence filters,
 * all sized from the constructor's screen dimensions.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Pair
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.module.edit.BitmapCache
import com.prirorix.imoviemaker.module.edit.VideoEditBitmapManager
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.BitmapLoader
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.FilterBuilder
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo
import com.prirorix.imoviemaker.module.edit.data.MediaInfo
import com.prirorix.imoviemaker.module.edit.data.MediaItem
import com.prirorix.imoviemaker.module.layout.ImageLayers
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2
import com.prirorix.imoviemaker.tools.gpuimage.animation.GLEntity
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation
import com.prirorix.imoviemaker.utils.MediaUtil
import java.io.File
import java.lang.ref.WeakReference
import java.util.Random

/**
 * Base for theme effects. themeId selects the theme's asset directory through
 * AutoThemeDataManager. screenWidth and screenHeight are the output size in pixels. Several
 * helpers scale assets against a 1080-pixel reference width derived from them.
 */
abstract class AbstractThemeEffect(
    val themeId: Int,
    val screenWidth: Int,
    val screenHeight: Int
) :
    FilterProvider {
    /**
     * Per-item hook that subclasses can override. The base version only adds transitions.
     * leftFilters is null when there is no previous item to blend with. rightFilters is declared
     * mutable, but the base implementation only attaches animations to the filters already in it.
     */
    open fun applyEffect(
        leftFilters: List<GPUFilter>?,
        rightFilters: MutableList<GPUFilter>,
        editStates: List<EditState>,
        index: Int
    ) {
        addTransitionAnimations(leftFilters, rightFilters, editStates, index)
    }

    private fun addTransitionAnimations(
        leftFilters: List<GPUFilter>?,
        rightFilters: List<GPUFilter>,
        editStates: List<EditState>,
        index: Int
    ) {
        // The transition length is one third of the item's trimmed duration, clamped to
        // 1000..3000. For example, 6000 gives 2000, 1500 gives 500 which is raised to 1000, and
        // 12000 gives 4000 which is cut to 3000.
        val rightDuration: Long = (editStates[index].trimInfo.duration / 3).coerceIn(1000L, 3000L)

        // With no left side there is nothing to cross-fade. A lone item still gets its closing
        // fade. Otherwise the method returns early, so the last-item fade is applied only through
        // the path below.
        if (leftFilters == null) {
            if (editStates.size == 1) {
                addLastItemAnimation(rightFilters, editStates, index, rightDuration)
            }
            return
        }

        // Reaching this line requires index >= 1, because the previous item's EditState is read;
        // index 0 with non-null leftFilters would throw IndexOutOfBoundsException.
        val leftDuration: Long = (editStates[index - 1].trimInfo.duration / 3).coerceIn(1000L, 3000L)
        // The two editable flags pick one of four cases. When both items are EditableVideoInfo, no
        // branch matches, and only the last-item fade can apply.
        val leftEditable: Boolean = editStates[index - 1].media is EditableVideoInfo
        val rightEditable: Boolean = editStates[index].media is EditableVideoInfo

        // The overlap lies inside the right item, starting at its slot start. leftFilters are
        // shifted with rightDuration, the length of that overlap, while rightFilters get no shift.
        if (!leftEditable && rightEditable) {
            // left fades out over rightDuration from the start of the right item
            val leftFadeOut: AlphaAnimation = AlphaAnimation()
            leftFadeOut.duration = rightDuration
            leftFadeOut.startTime = TimelineShifter.sumDurationBefore(editStates, index)
            leftFadeOut.setStartValue(1.0f)
            leftFadeOut.setEndValue(0.0f)
            leftFadeOut.interpolator = DecelerateInterpolator()
            leftFadeOut.isFillAfter = true
            TimelineShifter.shiftForward(leftFilters, leftFadeOut, rightDuration)

            // right fades in over the same span
            val rightFadeIn: AlphaAnimation = AlphaAnimation()
            rightFadeIn.duration = rightDuration
            rightFadeIn.startTime = TimelineShifter.sumDurationBefore(editStates, index)
            rightFadeIn.setStartValue(0.0f)
            rightFadeIn.setEndValue(1.0f)
            rightFadeIn.interpolator = DecelerateInterpolator()
            rightFadeIn.isFillAfter = true
            TimelineShifter.shiftBackward(rightFilters, rightFadeIn, 0)
        } else if (leftEditable && !rightEditable) {
            // left fades out over leftDuration before the start of the right item
            val leftFadeOut: AlphaAnimation = AlphaAnimation()
            leftFadeOut.duration = leftDuration
            // The overlap here lies inside the left item and ends at the right item's start. For
            // example, with the right slot starting at 10000 and leftDuration 2000, both fades run
            // from 8000 to 10000.
            leftFadeOut.startTime = TimelineShifter.sumDurationBefore(editStates, index) - leftDuration
            leftFadeOut.setStartValue(1.0f)
            leftFadeOut.setEndValue(0.0f)
            leftFadeOut.interpolator = DecelerateInterpolator()
            leftFadeOut.isFillAfter = true
            TimelineShifter.shiftForward(leftFilters, leftFadeOut, 0)

            // right fades in over the same span
            val rightFadeIn: AlphaAnimation = AlphaAnimation()
            rightFadeIn.duration = leftDuration
            rightFadeIn.startTime = TimelineShifter.sumDurationBefore(editStates, index) - leftDuration
            rightFadeIn.setStartValue(0.0f)
            rightFadeIn.setEndValue(1.0f)
            rightFadeIn.interpolator = DecelerateInterpolator()
            rightFadeIn.isFillAfter = true
            TimelineShifter.shiftBackward(rightFilters, rightFadeIn, leftDuration)
        } else if (!leftEditable && !rightEditable) {
            // overlap across both items
            val combinedDuration = leftDuration + rightDuration

            val leftFadeOut: AlphaAnimation = AlphaAnimation()
            leftFadeOut.duration = combinedDuration
            leftFadeOut.startTime = TimelineShifter.sumDurationBefore(editStates, index) - leftDuration
            leftFadeOut.setStartValue(1.0f)
            leftFadeOut.setEndValue(0.0f)
            leftFadeOut.interpolator = DecelerateInterpolator()
            leftFadeOut.isFillAfter = true
            TimelineShifter.shiftForward(leftFilters, leftFadeOut, rightDuration)

            val rightFadeIn: AlphaAnimation = AlphaAnimation()
            rightFadeIn.duration = combinedDuration
            rightFadeIn.startTime = TimelineShifter.sumDurationBefore(editStates, index) - leftDuration
            rightFadeIn.setStartValue(0.0f)
            rightFadeIn.setEndValue(1.0f)
            rightFadeIn.interpolator = DecelerateInterpolator()
            rightFadeIn.isFillAfter = true
            TimelineShifter.shiftBackward(rightFilters, rightFadeIn, leftDuration)
        }

        // Runs for every case with a left side, including the case where both items are editable;
        // the call only acts when index is the last item.
        addLastItemAnimation(rightFilters, editStates, index, rightDuration)
    }

    /**
     * Acts only when index is the last position in editStates. It adds a linear 1-to-0 alpha fade
     * over the final rightDuration of that item to the layers of three filter types; other filter
     * types are left untouched. The same fadeOut instance is added to every matching layer.
     */
    private fun addLastItemAnimation(
        filters: List<GPUFilter>,
        editStates: List<EditState>,
        index: Int,
        rightDuration: Long
    ) {
        if (index == editStates.size - 1) {
            val fadeOut: AlphaAnimation = AlphaAnimation()
            // For example, a last slot ending at 20000 with rightDuration 3000 fades from 17000 to
            // 20000. isFillAfter is false, so the faded value is not held past the end.
            fadeOut.startTime = TimelineShifter.sumDurationThrough(editStates, index) - rightDuration
            fadeOut.endTime = TimelineShifter.sumDurationThrough(editStates, index)
            fadeOut.setStartValue(1.0f)
            fadeOut.setEndValue(0.0f)
            fadeOut.setInterpolator(LinearInterpolator())
            fadeOut.isFillAfter = false

            // A zero-length animation pinned at Int.MIN_VALUE that holds alpha at 1.0 through
            // fill-after. For ExternalOesAlphaFilter layers, it is inserted at position 0, ahead
            // of any existing animations, and before fadeOut is appended.
            val reset: AlphaAnimation = AlphaAnimation()
            reset.duration = 0
            reset.startTime = Int.MIN_VALUE.toLong()
            reset.setStartValue(1.0f)
            reset.setEndValue(1.0f)
            reset.interpolator = LinearInterpolator()
            reset.isFillAfter = true

            for (filter in filters) {
                if (filter is PicTypeVideoFilter) {
                    for (item in filter.layers) {
                        item.addAnimation(fadeOut)
                    }
                } else if (filter is AlphaFilter) {
                    for (item in filter.items) {
                        item.addAnimation(fadeOut)
                    }
                } else if (filter is ExternalOesAlphaFilter) {
                    for (item in filter.layers) {
                        item.addAnimation(0, reset)
                        item.addAnimation(fadeOut)
                    }
                }
            }
        }
    }

    /**
     * Default supplies no additional filters for an item; subclasses override this to contribute
     * theme-specific ones for currentIndex.
     */
    open fun getExtraFilters(
        editStateList: List<EditState>,
        currentIndex: Int
    ): List<GPUFilter> {
        return ArrayList()
    }

    /**
     * Returns the value of getCoverUrl, which the helpers below use as the directory holding the
     * theme's image assets. Callers pass this.themeId.
     */
    fun getThemeDirectory(themeId: Int): String {
        return AutoThemeDataManager.getInstance().getCoverUrl(themeId)
    }

    // --- Video item creation ---

    fun createVideoItem(editStates: List<EditState>, index: Int): ImageLayer {
        // The layer covers the item's whole timeline slot and is fitted inside the screen.
        val mediaInfo: MediaInfo = editStates[index].media
        return createMediaItem(
            mediaInfo, TimelineShifter.sumDurationBefore(editStates, index),
            TimelineShifter.sumDurationThrough(editStates, index), GPUImageScaleType.FIT
        )
    }

    /**
     * Same as createVideoItem, but the caller chooses how the media is scaled against the screen.
     */
    fun createScaledVideoItem(
        editStates: List<EditState>,
        index: Int,
        scaleType: GPUImageScaleType
    ): ImageLayer {
        val mediaInfo: MediaInfo = editStates[index].media
        return createMediaItem(
            mediaInfo, TimelineShifter.sumDurationBefore(editStates, index),
            TimelineShifter.sumDurationThrough(editStates, index), scaleType
        )
    }

    /**
     * The media at parentIndex must be a MediaItem, or the cast throws ClassCastException. The
     * child layer takes the parent's full time slot, not a slot of its own.
     */
    fun createChildItem(
        editStates: List<EditState>,
        parentIndex: Int,
        childIndex: Int
    ): ImageLayer {
        val startTime: Long = TimelineShifter.sumDurationBefore(editStates, parentIndex)
        val endTime: Long = TimelineShifter.sumDurationThrough(editStates, parentIndex)
        val child = (editStates[parentIndex].media as MediaItem).children[childIndex]
        return createMediaItem(child, startTime, endTime, GPUImageScaleType.FIT)
    }

    /**
     * Fills the item's slot, starting offset after its beginning, with consecutive 500-long
     * stickers. Each sticker uses one of three theme images picked at random and is placed at a
     * random position. The three bitmaps are decoded once per call and shared by all stickers.
     */
    private fun createStickers(
        editStates: List<EditState>,
        index: Int,
        offset: Long
    ): List<ImageLayer> {
        val result = ArrayList<ImageLayer>()
        var cursor: Long = TimelineShifter.sumDurationBefore(editStates, index) + offset
        val end: Long = TimelineShifter.sumDurationThrough(editStates, index)
        val dir: String = getThemeDirectory(this.themeId)
        val smallPath = dir + File.separator + "plus_s.png"
        val mediumPath = dir + File.separator + "plus_m.png"
        val largePath = dir + File.separator + "plus_l.png"
        val s: Bitmap? = BitmapLoader.decodeBitmap(smallPath)
        val m: Bitmap? = BitmapLoader.decodeBitmap(mediumPath)
        val l: Bitmap? = BitmapLoader.decodeBitmap(largePath)
        // Asset sizes are relative to a 1080-wide screen, so on a 720-wide screen the factor is
        // about 0.667.
        val scaleW: Float = this.screenWidth / 1080f

        while (cursor < end) {
            // Each pick is uniform over 0..2, mapping to the small, medium and large image.
            val type: Int = Random().nextInt(3)
            val sticker = ImageLayer()
            when (type) {
                0 -> sticker.bitmap = s
                1 -> sticker.bitmap = m
                2 -> sticker.bitmap = l
            }
            sticker.width = sticker.bitmap.width * scaleW
            sticker.height = sticker.bitmap.height * scaleW
            // nextInt needs a positive bound, so a scaled sticker must be narrower and shorter
            // than the screen. For example, screen width 1080 and sticker width 280 give wCap 800,
            // so moveX falls in -400..399, an offset around the center.
            val wCap: Int = this.screenWidth - sticker.width.toInt()
            val hCap: Int = this.screenHeight - sticker.height.toInt()
            val moveX: Int = Random().nextInt(wCap) - wCap / 2
            val moveY: Int = Random().nextInt(hCap) - hCap / 2
            sticker.translateX = moveX.toFloat()
            sticker.translateY = moveY.toFloat()
            sticker.startTime = cursor
            val duration: Long = 500
            // The final slot is clipped to the item end. With a slot span of 1200, stickers start
            // at 0, 500 and 1000, and the last one lasts only 200.
            if (sticker.startTime + duration <= end) {
                sticker.endTime = cursor + duration
            } else {
                sticker.endTime = end
            }
            sticker.setGravity(1f)
            val fadeIn: AlphaAnimation = AlphaAnimation()
            fadeIn.setStartValue(0.0f)
            fadeIn.setEndValue(1.0f)
            fadeIn.startTime = sticker.startTime
            // The fade-in ends 65% of the way into the sticker slot.
            fadeIn.endTime = sticker.startTime + ((sticker.endTime - sticker.startTime) * 0.65f).toLong()
            // With a full 500 slot, the fade-in covers the first 325 and the fade-out runs from
            // 326 to 500. For a clipped 200 slot, the split point is at 130.
            fadeIn.isFillAfter = false
            val fadeOut: AlphaAnimation = AlphaAnimation()
            // the second set of values is applied to fadeOut
            fadeOut.setStartValue(1.0f)
            fadeOut.setEndValue(0.0f)
            // The visible fade from 1 to 0 starts just after the fade-in ends and ends at the
            // sticker end.
            fadeOut.startTime = fadeIn.endTime + 1L
            fadeOut.endTime = sticker.endTime
            fadeOut.isFillAfter = false
            sticker.addAnimation(fadeIn)
            // fadeOut is added after the fade-in.
            sticker.addAnimation(fadeOut)
            result.add(sticker)
            // The cursor advances by the full 500 even after a clipped slot, which puts it at or
            // past end and stops the loop.
            cursor += duration
        }
        return result
    }

    /**
     * Same slot pattern as createStickers, but it always uses the theme's x.png image and has
     * 200-long slots. A span of 1000 therefore yields five items.
     */
    private fun createPeriodicItems(
        editStates: List<EditState>,
        index: Int,
        offset: Long
    ): List<ImageLayer> {
        val result = ArrayList<ImageLayer>()
        var cursor: Long = TimelineShifter.sumDurationBefore(editStates, index) + offset
        val end: Long = TimelineShifter.sumDurationThrough(editStates, index)
        val xPath = getThemeDirectory(this.themeId) + File.separator + "x.png"
        val xBmp: Bitmap? = BitmapLoader.decodeBitmap(xPath)
        val scaleW: Float = this.screenWidth / 1080f

        while (cursor < end) {
            val sticker = ImageLayer()
            sticker.bitmap = xBmp
            sticker.width = sticker.bitmap.width * scaleW
            sticker.height = sticker.bitmap.height * scaleW
            val wCap: Int = this.screenWidth - sticker.width.toInt()
            val hCap: Int = this.screenHeight - sticker.height.toInt()
            val moveX: Int = Random().nextInt(wCap) - wCap / 2
            val moveY: Int = Random().nextInt(hCap) - hCap / 2
            sticker.translateX = moveX.toFloat()
            sticker.translateY = moveY.toFloat()
            sticker.startTime = cursor
            val duration: Long = 200
            if (sticker.startTime + duration <= end) {
                sticker.endTime = cursor + duration
            } else {
                sticker.endTime = end
            }
            sticker.setGravity(1f)
            val fadeIn: AlphaAnimation = AlphaAnimation()
            fadeIn.setStartValue(0.0f)
            fadeIn.setEndValue(1.0f)
            fadeIn.startTime = sticker.startTime
            fadeIn.endTime = sticker.startTime + ((sticker.endTime - sticker.startTime) * 0.65f).toLong()
            fadeIn.isFillAfter = false
            val fadeOut: AlphaAnimation = AlphaAnimation()
            // the second set of values is applied to fadeOut
            fadeOut.setStartValue(1.0f)
            fadeOut.setEndValue(0.0f)
            fadeOut.startTime = fadeIn.endTime + 1L
            fadeOut.endTime = sticker.endTime
            fadeOut.isFillAfter = false
            sticker.addAnimation(fadeIn)
            sticker.addAnimation(fadeOut)
            // Advancing the cursor before adding the item does not change the result; the item's
            // times were fixed above.
            cursor += duration
            result.add(sticker)
        }
        return result
    }

    /**
     * Wraps one item's random stickers in a single filter that is returned disabled.
     */
    fun createStickerFilter(
        editStates: List<EditState>,
        index: Int,
        offset: Long
    ): AnimatedAlphaFilter {
        val filter = AnimatedAlphaFilter()
        filter.addItems(createStickers(editStates, index, offset))
        filter.setEnabled(false)
        return filter
    }

    /**
     * Puts both overlay sets for the same item and offset into one filter, stickers first and x
     * items after. The filter is returned disabled.
     */
    fun createCombinedFilter(
        editStates: List<EditState>,
        index: Int,
        offset: Long
    ): AnimatedAlphaFilter {
        val filter = AnimatedAlphaFilter()
        filter.addItems(createStickers(editStates, index, offset))
        filter.addItems(createPeriodicItems(editStates, index, offset))
        filter.setEnabled(false)
        return filter
    }

    /**
     * Moves the layer by dx and dy over the layer's own start-to-end span. Fill-after keeps the
     * final offset after the layer's end time.
     */
    fun createPositionAnimation(
        layer: GLEntity,
        dx: Float,
        dy: Float
    ): Animation2 {
        val anim: TranslateAnimation2 = TranslateAnimation2()
        anim.setDeltaX(dx)
        anim.setDeltaY(dy)
        anim.startTime = layer.startTime
        anim.endTime = layer.endTime
        anim.isFillAfter = true
        anim.setUseAspectOffset(false)
        return anim
    }

    /**
     * The scale here is 1080 divided by screenWidth. For example, a 720-wide screen gives 1.5.
     * With spread 100, pullUp 300 and height 1280, the animation runs from (150, 750) to (1230,
     * 1830), a diagonal move of 720 reference units on each axis.
     */
    protected fun createSlideAnimation(
        spread: Float,
        pullUp: Float,
        startMs: Long,
        durationMs: Long
    ): TranslateAnimation2 {
        val refSize = 1080
        val edgeOffset = 720
        val scale: Float = refSize / screenWidth.toFloat()
        val anim: TranslateAnimation2 = TranslateAnimation2()
        anim.fromX = spread * scale
        anim.fromY = (screenHeight - (refSize - pullUp)) * scale
        anim.setToX(anim.fromX + edgeOffset * scale)
        anim.setToY(anim.fromY + edgeOffset * scale)
        anim.setUseAspectOffset(false)
        anim.isFillAfter = false
        anim.interpolator = LinearInterpolator()
        anim.startTime = startMs
        anim.duration = durationMs
        return anim
    }

    /**
     * Mirror of createSlideAnimation with the horizontal start taken from the screen's right side.
     * On a 1080-wide screen, scale is 1 and fromX equals targetX. The end point is again 720
     * reference units further along both axes.
     */
    protected fun createOffsetAnimation(
        targetX: Float,
        targetY: Float,
        startMs: Long,
        durationMs: Long
    ): TranslateAnimation2 {
        val refSize = 1080
        val edgeOffset = 720
        val scale: Float = refSize / screenWidth.toFloat()
        val anim: TranslateAnimation2 = TranslateAnimation2()
        anim.fromX = (screenWidth - (refSize - targetX)) * scale
        anim.fromY = targetY * scale
        anim.setToX(anim.fromX + edgeOffset * scale)
        anim.setToY(anim.fromY + edgeOffset * scale)
        anim.setUseAspectOffset(false)
        anim.isFillAfter = false
        anim.interpolator = LinearInterpolator()
        anim.startTime = startMs
        anim.duration = durationMs
        return anim
    }

    /**
     * The frames' start times are shifted by offset through ImageLayers before the layers are
     * built. Each layer is sized from bitmap2 scaled by screenWidth/1080. Passing isRight makes
     * all the resulting layers visible.
     */
    protected fun createAnimFilter(
        frames: List<AnimBgImage>,
        offset: Long,
        isRight: Boolean
    ): GPUFilter {
        ImageLayers.shiftStartTimes(frames, offset)
        val filter = AnimatedAlphaFilter()
        val scale: Float = screenWidth / 1080f
        for (frame in frames) {
            filter.addLayer(
                ImageLayers.createSizedLayer(
                    frame, (frame.bitmap2.width * scale).toInt(),
                    (frame.bitmap2.height * scale).toInt()
                )
            )
        }
        if (isRight) {
            for (item in filter.layers) {
                item.setVisible(true)
            }
        }
        return filter
    }

    /**
     * A new instance each call of the same zero-length hold-at-1.0 alpha animation that
     * addLastItemAnimation prepends.
     */
    fun createResetAnimation(): Animation2 {
        val reset: AlphaAnimation = AlphaAnimation()
        reset.duration = 0
        reset.startTime = Int.MIN_VALUE.toLong()
        reset.setStartValue(1.0f)
        reset.setEndValue(1.0f)
        reset.setInterpolator(LinearInterpolator())
        reset.isFillAfter = true
        return reset
    }

    /**
     * The blur filter is given exactly one time range, from startTime to endTime.
     */
    fun createTimeFilter(startTime: Long, endTime: Long): GPUFilter {
        val timeFilter: RadialBlurGroupFilter = RadialBlurGroupFilter()
        val ranges = ArrayList<Pair<Long, Long>>()
        ranges.add(Pair(startTime, endTime))
        timeFilter.setTimeRanges(ranges)
        return timeFilter
    }

    /**
     * Delegates to FilterBuilder, adding this effect's themeId and screen size to the caller's
     * sequence parameters.
     */
    fun createGpuFilter(
        path: String,
        start: Int,
        count: Int,
        offset: Int,
        scaleType: GPUImageScaleType,
        animOffset: Long,
        enabled: Boolean
    ): TextureCacheFilter {
        return FilterBuilder.buildSequenceFilter(
            this.themeId, this.screenWidth, this.screenHeight, path, start, count, offset,
            scaleType, animOffset, enabled
        )
    }

    /**
     * Frame files are named folder plus a number zero-padded to two digits. For example, first 8
     * and count 3 read folder08.png, folder09.png and folder10.png. Frames that fail to load are
     * skipped, so the list may be shorter than count. An empty path or a missing directory yields
     * an empty list.
     */
    protected fun loadAnimationFrames(
        folder: String,
        first: Int,
        count: Int,
        offsetMs: Int
    ): List<AnimBgImage> {
        val frames = ArrayList<AnimBgImage>()
        val dirPath: String = AutoThemeDataManager.getInstance().getCoverUrl(this.themeId)
        if (TextUtils.isEmpty(dirPath)) {
            return frames
        }
        val dir = File(dirPath)
        if (dir.exists() && dir.isDirectory) {
            val total = first + count
            // The open-ended range stops before total, so exactly count indices are tried.
            for (i in first..<total) {
                val path = if (i < 10) {
                    dirPath + File.separator + folder + "0" + i + ".png"
                } else {
                    dirPath + File.separator + folder + i + ".png"
                }
                val frame: AnimBgImage = loadFrameBitmap(path, offsetMs) ?: continue
                frames.add(frame)
            }
        }
        return frames
    }

    /**
     * Returns null when the file cannot be decoded. Otherwise it wraps the bitmap in a
     * BitmapDrawable built with the application's resources, and records the path and the given
     * duration on the frame.
     */
    protected fun loadFrameBitmap(path: String, durationMs: Int): AnimBgImage? {
        val loaded: Bitmap? = BitmapLoader.decodeBitmap(path)
        var result: AnimBgImage? = null
        if (loaded != null) {
            val bitmap: Bitmap? = WeakReference(loaded).get()
            if (bitmap != null) {
                val frame = AnimBgImage()
                val resources: Resources = VideoApplication.getAppContext().resources
                frame.setDrawable(BitmapDrawable(resources, bitmap))
                // The millisecond value is stored as the frame duration.
                frame.setDuration(durationMs)
                frame.setPath(path)
                result = frame
            }
        }
        return result
    }

    protected fun createImageItemFromPath(
        editStates: List<EditState>,
        index: Int,
        path: String
    ): ImageLayer {
        // The layer spans the item's slot. Both sides are scaled by the same screenWidth/1080
        // factor, unlike createImageItem, which sizes against the screen ratio.
        val layer: ImageLayer = ImageLayer()
        // This scale is screenWidth/1080.
        val scale: Float = screenWidth.toFloat() / 1080f
        layer.bitmap = BitmapLoader.decodeBitmap(path)
        layer.width = layer.bitmap.width * scale
        // Height is taken from the bitmap height, so the aspect ratio is kept.
        layer.height = layer.bitmap.height * scale
        layer.startTime = TimelineShifter.sumDurationBefore(editStates, index)
        layer.endTime = TimelineShifter.sumDurationThrough(editStates, index)
        layer.setPath(path)
        layer.setGravity(1f)
        return layer
    }

    /**
     * Returns an empty ImageLayer when decoding fails. Ratios are height over width. For example,
     * on a 1080x1920 screen (ratio 1.778), a square bitmap fits as 1080x1080 under FIT, and fills
     * as 1920x1920 under NONE or FULL. Other scale types leave the size unset.
     */
    fun createImageItem(
        path: String,
        startTime: Long,
        endTime: Long,
        scaleType: GPUImageScaleType
    ): ImageLayer {
        val bitmap: Bitmap? = BitmapLoader.decodeBitmap(path)
        if (bitmap != null) {
            val layer: ImageLayer = ImageLayer()
            val screenRatio: Float = screenHeight.toFloat() / screenWidth.toFloat()
            val bitmapRatio: Float = bitmap.height.toFloat() / bitmap.width.toFloat()
            when (scaleType) {
                GPUImageScaleType.FIT -> if (screenRatio > bitmapRatio) {
                    layer.width = screenWidth.toFloat()
                    layer.height = screenHeight * bitmapRatio / screenRatio
                } else {
                    layer.width = screenWidth / bitmapRatio * screenRatio
                    layer.height = screenHeight.toFloat()
                }
                GPUImageScaleType.NONE, GPUImageScaleType.FULL -> if (screenRatio > bitmapRatio) {
                    layer.width = screenWidth / bitmapRatio * screenRatio
                    layer.height = screenHeight.toFloat()
                } else {
                    layer.width = screenWidth.toFloat()
                    layer.height = screenHeight * bitmapRatio / screenRatio
                }
                else -> {}
            }
            layer.startTime = startTime
            layer.setPath(path)
            layer.setGravity(1f)
            layer.endTime = endTime
            layer.bitmap = bitmap
            return layer
        }
        return ImageLayer()
    }

    /**
     * For a MediaItem, this first tries to make sure a decoded bitmap is registered with
     * VideoEditBitmapManager for the item's path. It then builds a layer over the given time span,
     * sized against the screen by scaleType with the same rule as createImageItem.
     */
    private fun createMediaItem(
        mediaInfo: MediaInfo,
        startTime: Long,
        endTime: Long,
        scaleType: GPUImageScaleType
    ): ImageLayer {
        val isMediaItem: Boolean = mediaInfo is MediaItem
        if (isMediaItem) {
            val mediaItem: MediaItem = mediaInfo as MediaItem
            if (VideoEditBitmapManager.Instance.get(mediaInfo.path) == null) {
                val oW: Int = mediaItem.originalWidth
                val oH: Int = mediaItem.originalHeight
                // The byte estimate assumes 4 bytes per pixel of the display size. For example,
                // 1080x1920 gives 8,294,400 bytes.
                val byteCount: Long = (mediaInfo.displayWidth * mediaInfo.displayHeight * 4).toLong()
                // Decoding is skipped when adding the bitmap would exceed the manager's budget or
                // when BitmapCache already holds a bitmap for the path.
                if (!VideoEditBitmapManager.Instance.isOverIfPut(byteCount) && BitmapCache.instance
                        .getBitmap(mediaInfo.path) == null
                ) {
                    val bitmap: Bitmap? = MediaUtil.decodeScaledBitmap(
                        mediaInfo.path, oW.toFloat(), oH.toFloat(),
                        mediaItem.degrees
                    )
                    VideoEditBitmapManager.Instance.put(mediaInfo.path, bitmap)
                }
            }
        }

        val layer: ImageLayer = ImageLayer()
        val screenRatio: Float = screenHeight.toFloat() / screenWidth.toFloat()
        var mediaRatio: Float

        // MediaItems take their aspect ratio from height and width. Other media use the display
        // dimensions and also get a rotation derived from their orientation.
        if (isMediaItem) {
            val mediaItem: MediaItem = mediaInfo as MediaItem
            layer.setTextureId(mediaItem.originalWidth)
            layer.setTextureUnit(mediaItem.originalHeight)
            mediaRatio = mediaInfo.height.toFloat() / mediaInfo.width.toFloat()
        } else {
            mediaRatio = mediaInfo.displayHeight.toFloat() / mediaInfo.displayWidth.toFloat()
            layer.setRotation(Rotation.fromInt(mediaInfo.orientation))
        }

        when (scaleType) {
            GPUImageScaleType.FIT -> if (screenRatio > mediaRatio) {
                layer.setWidth(screenWidth.toFloat())
                layer.setHeight(screenHeight * mediaRatio / screenRatio)
            } else {
                layer.setWidth(screenWidth / mediaRatio * screenRatio)
                layer.setHeight(screenHeight.toFloat())
            }
            GPUImageScaleType.NONE, GPUImageScaleType.FULL -> if (screenRatio > mediaRatio) {
                layer.setWidth(screenWidth / mediaRatio * screenRatio)
                layer.setHeight(screenHeight.toFloat())
            } else {
                layer.setWidth(screenWidth.toFloat())
                layer.setHeight(screenHeight * mediaRatio / screenRatio)
            }
            else -> {}
        }

        // Every layer, whatever the media type, gets the time span, path, orientation degree and
        // gravity set here.
        layer.setStartTime(startTime)
        layer.setPath(mediaInfo.path)
        layer.setDegree(mediaInfo.orientation)
        layer.setGravity(1f)
        layer.setEndTime(endTime)
        return layer
    }
}
