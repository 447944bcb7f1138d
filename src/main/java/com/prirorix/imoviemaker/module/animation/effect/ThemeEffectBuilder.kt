/*
 * Builds a video theme as a timed stack of GPU filters and image layers, with all times in
 * milliseconds. prepareRelease fills firstFilters with a radial blur that clears over the first
 * two seconds, a title-bar frame sequence, the animated label text and a group holding two zooming
 * foreground images. buildOutro adds a halo frame sequence and a fade to black to overlayFilters,
 * both ending at a given time mark. assignLabel rebuilds the first filters so the text reflects a
 * new label. The foreground layers gather in the shared filterGroup, which releaseFirstFilters
 * empties.
 */
package com.prirorix.imoviemaker.module.animation.effect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import com.prirorix.imoviemaker.module.layout.TextRenderer
import com.prirorix.imoviemaker.module.edit.BitmapCache
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.FilterSequence
import com.prirorix.imoviemaker.tools.gpuimage.filter.RadialBlurGroupFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

/**
 * Frame files are found under the directory AutoThemeDataManager returns for position, which init
 * fixes before anything else reads it.
 */
class ThemeEffectBuilder(context: Context) : FilterSequenceBase(
    context
) {
    /** @brief 主题目录 */
    private val themeDir: String

    /** @brief 装饰物过滤器组  */
    private val filterGroup: TextureCacheFilter

    /**
     * 设置显示的文字
     * @param label 显示文字
     * @param renderContext 渲染上下文
     */
    override fun assignLabel(label: String?, renderContext: RenderContext?) {
        // The base call runs first, so the label value that addTextLayer draws into its bitmap is
        // the one passed in here.
        super.assignLabel(label, renderContext)
        // Tears down the current first filters, which also empties filterGroup, so a rebuild does
        // not stack new foreground layers on top of the old ones.
        releaseFirstFilters(renderContext)
        attachFirstFilters(renderContext) // 重新装载
    }

    /**
     * 添加: 光圈序列帧 + 渐变黑场
     * @param timeMark 时间戳位置
     */
    override fun buildOutro(timeMark: Int) {
        // Both effects are keyed to the same end time, so the halo and the fade to black finish
        // together at timeMark.
        addHaloLayer(timeMark)
        addFadeLayer(timeMark)
    }

    /**
     * 释放前向队列
     * @param renderContext 渲染上下文
     */
    override fun releaseFirstFilters(renderContext: RenderContext?) {
        super.releaseFirstFilters(renderContext)
        // Only the layer list is cleared; the group object stays, so the field can remain a val
        // and be added to firstFilters again.
        filterGroup.layers.clear()
    }

    /** 准备主题部分  */
    override fun prepareRelease() {
        // 径向模糊
        addIntensityLayer()

        // 标题栏+文字
        addTitleBarLayer()
        // The blur filters, title bar and text filter go straight into firstFilters in this order,
        // before the foreground group is appended.
        addTextLayer()

        // 前景1+前景2
        addFrontLayerOne()
        // These two calls only add layers to filterGroup, so they must run before the group itself
        // is added to firstFilters.
        addFrontLayerTwo()

        // 添加滤镜组
        firstFilters.add(filterGroup)
    }

    /**
     * 添加径向模糊渐变图层
     */
    private fun addIntensityLayer() {
        // The blur spans 0 to 2000 ms, so timeRange is (0, 2000) and the animation's duration
        // works out to 2000.
        val timeStamp = 0L //时间戳
        val milli = 2000L //时长
        val timeRange = Pair(timeStamp, timeStamp + milli) //时间范围

        // The intensity runs from 100 at 0 ms down to 0 at 2000 ms, so the first frames start
        // fully blurred and sharpen as the clip opens.
        val filterVal = Pair(100f, 0f) // 模糊100~0

        val intensityFilter = RadialBlurGroupFilter() //径向模糊滤镜
        intensityFilter.setTimeRange(timeRange.first, timeRange.second)

        // The same blur filter is passed twice along with the value range; the animation drives
        // that filter's intensity across timeRange.
        val intensityAnim = FilterIntensityAnimation(
            filterVal,
            intensityFilter,
            intensityFilter
        ) //滤镜渐变动画
        intensityAnim.duration = timeRange.second - timeRange.first
        intensityAnim.startTime = timeRange.first
        intensityAnim.endTime = timeRange.second
        // Fill-after holds the final intensity of 0 once 2000 ms has passed.
        intensityAnim.setFillAfter(true)

        val animFilter = FilterSequence(intensityAnim)

        // Both the blur filter and the sequence wrapping its animation are added to firstFilters,
        // the filter first.
        firstFilters.add(intensityFilter)
        firstFilters.add(animFilter)
    }

    /**
     * 添加标题栏
     */
    private fun addTitleBarLayer() {

        // The frames play during timeRange1, and timeRange2 is the window in which the first frame
        // fades out.
        val timeRange1 = Pair(0L, 666L) //时间范围
        val timeRange2 = Pair(2500L, 3000L) //时间范围

        //标题栏序列帧
        val titlebar = createFrameSequence(
            "title_bar_",
            15,
            ((timeRange1.second - timeRange1.first) / 15).toInt(),
            GPUImageScaleType.FIT,
            timeRange1.first,
            false
        )

        //第一层
        val lay1 = titlebar.layers.first()
        // Frame length is (666 - 0) / 15 = 44 ms by integer division, so frames start at 0, 44,
        // ... 616. The first frame's end and key mark are pushed out to 3000 ms so it stays on
        // screen while the later frames play.
        lay1.endTime = timeRange2.second
        lay1.timeMarks[0] = timeRange2.second

        //固定不透明度为1
        val animAlpha1 = AlphaAnimation()
        animAlpha1.setStartValue(1f)
        animAlpha1.setEndValue(1f)
        animAlpha1.duration = 0
        animAlpha1.startTime = 0
        animAlpha1.endTime = 0
        animAlpha1.setFillAfter(true)
        lay1.addAnimation(animAlpha1)

        //渐隐 2.5s~3s
        val animAlpha2 = AlphaAnimation()
        animAlpha2.setStartValue(1f)
        animAlpha2.setEndValue(0f)
        animAlpha2.duration = timeRange2.second - timeRange2.first
        animAlpha2.startTime = timeRange2.first
        animAlpha2.endTime = timeRange2.second
        lay1.addAnimation(animAlpha2)

        firstFilters.add(titlebar)
    }

    /**
     * 添加文本
     */
    private fun addTextLayer() {

        val timeRange1 = Pair(333L, 666L) //时间范围
        val timeRange2 = Pair(2500L, 3000L) //时间范围

        // The text bitmap takes two thirds of width2 by height2; for example, 720 by 1280 gives a
        // 480 by 853 bitmap after toInt truncation.
        val scale = 2f / 3

        //绘制文字
        val textWidth = (width2 * scale).toInt()
        val textHeight = (height2 * scale).toInt()
        // ARGB_4444 keeps the alpha channel that white text on a transparent background needs, at
        // two bytes per pixel.
        val bitmap = Bitmap.createBitmap(
            textWidth,
            textHeight,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(bitmap)
        TextRenderer.drawText(
            label,
            canvas,
            textWidth,
            textHeight,
            50,
            25,
            Color.WHITE,
            Color.WHITE,
            "font/Grand.ttf",
            null
        )

        //淡入
        val animTrans1 = TranslateAnimation2()
        // From 333 to 666 ms the text rises from a quarter of height2 below its place to 0, and
        // the overshoot interpolator carries it briefly past 0 before it settles.
        animTrans1.setFromY(height2 * 0.25f)
        animTrans1.setToY(0f)
        animTrans1.setFillAfter(true)
        animTrans1.startTime = timeRange1.first
        animTrans1.endTime = timeRange1.second
        animTrans1.setInterpolator(OvershootInterpolator())
        animTrans1.duration = timeRange1.second - timeRange1.first

        //淡出
        val animTrans2 = TranslateAnimation2()
        // From 2500 to 3000 ms the text slides back down by the same quarter height, the reverse
        // of animTrans1.
        animTrans2.setFromY(0f)
        animTrans2.setToY(height2 * 0.25f)
        animTrans2.setFillAfter(true)
        animTrans2.startTime = timeRange2.first
        animTrans2.endTime = timeRange2.second
        animTrans2.duration = timeRange2.second - timeRange2.first
        animTrans2.setInterpolator(AccelerateDecelerateInterpolator())

        //持续
        val animAlpha1 = AlphaAnimation()
        animAlpha1.setStartValue(1f)
        animAlpha1.setEndValue(1f)
        animAlpha1.duration = 0
        animAlpha1.startTime = timeRange1.first
        animAlpha1.endTime = timeRange1.second

        //渐隐
        val animAlpha2 = AlphaAnimation()
        animAlpha2.setStartValue(1f)
        animAlpha2.setEndValue(0f)
        animAlpha2.startTime = timeRange2.first
        // The fade ends 300 ms before the layer does, so it runs from 2500 to 2700 ms, and
        // fill-after keeps the text invisible while the slide-out finishes.
        animAlpha2.endTime = timeRange2.second - 300L
        animAlpha2.duration = animAlpha2.endTime - animAlpha2.startTime
        animAlpha2.setFillAfter(true)

        // set layer
        val layer = ImageLayer()
        // The layer's lifetime, 333 to 3000 ms, spans the start of the slide-in through the end of
        // the slide-out.
        layer.startTime = timeRange1.first
        layer.endTime = timeRange2.second
        layer.setBitmap(bitmap)
        layer.setPath("textGpuImage")
        layer.setGravity(1f)
        // The layer is sized to the full view while the bitmap drawn into it is two thirds of
        // width2 by height2.
        layer.setWidth(viewWidth.toFloat())
        layer.setHeight(viewHeight.toFloat())

        //set animSet
        val animSet = AnimationSet()
        animSet.addAnimation(animTrans1)
        animSet.addAnimation(animTrans2)
        animSet.addAnimation(animAlpha1)
        animSet.addAnimation(animAlpha2)
        layer.setAnimation(animSet)

        //add to filter chain secquence
        val txtSequence = firstFilters
        // The text layer gets its own alpha filter, which is added straight to firstFilters and
        // not to filterGroup.
        val animFilter = AnimatedAlphaFilter()
        animFilter.addLayer(layer)
        // The alpha curve for the text filter is a cubic Bézier with control points (0, 1) and
        // (0.35, 0.65): it eases the fade, the only alpha change between 333 and 3000 ms.
        animAlpha2.setInterpolator(PathInterpolator(0f, 1f, 0.35f, 0.65f))
        // The filter's range, 333 to 3000 ms, matches the layer's lifetime.
        animFilter.setTimeRange(timeRange1.first, timeRange2.second)
        txtSequence.add(animFilter)
    }

    /**
     * 创建序列帧图层集合
     * @param prefix 序列帧前缀
     * @param size 序列帧数量
     * @param millis 序列帧间隔
     * @param type 缩放类型
     * @param startTime 开始时间戳(毫秒)
     * @param holdup 保持不变
     * @return 返回序列帧过滤器组
     */
    private fun createFrameSequence(
        prefix: String?,
        size: Int,
        millis: Int,
        type: GPUImageScaleType?,
        startTime: Long,
        holdup: Boolean
    ): TextureCacheFilter {
        // startTime is shadowed by a var so each frame can advance it by millis.
        var startTime = startTime
        // This local group is separate from the filterGroup field; each caller adds the returned
        // group to its own filter list.
        val filterGroup = TextureCacheFilter() // create fiter group

        //主题目录
        val front01Dir = AutoThemeDataManager.getInstance().getCoverUrl(position)
        // If no theme directory resolves, or it is not an existing directory, an empty group is
        // returned, and callers still add it to their lists.
        if (TextUtils.isEmpty(front01Dir)) {
            return filterGroup
        }
        val dir = File(front01Dir)
        if (!dir.exists() || !dir.isDirectory) {
            return filterGroup
        }

        //序列帧图片
        var duration = 0L
        // Frame file names pad indexes below 10 with one zero, so i = 3 reads prefix03.png and i =
        // 12 reads prefix12.png.
        for (i in 0..<size) {
            val layer = ImageLayer() //序列帧图层

            //图片路径
            val imageFile =
                front01Dir + File.separator + prefix +
                        (if (i < 10) "0$i.png" else "$i.png")

            // decodeBounds supplies the image's outWidth and outHeight, which are used both for
            // the memory estimate and for the aspect-ratio sizing below.
            val options = decodeBounds(imageFile)

            // Memory is estimated at four bytes per pixel; a 1080 by 1920 frame gives 8,294,400
            // bytes.
            val imageSize = (options.outWidth * options.outHeight * 4).toLong()
            // A bitmap is decoded and cached only when this check passes. A frame whose decode
            // returns null is skipped entirely, which leaves a gap in the timeline because
            // startTime has not yet advanced.
            if (!BitmapCache.instance
                    .trimToSize(imageSize) && BitmapCache.instance.getBitmap(imageFile) == null
            ) {
                val cache = BitmapCache.instance
                val bitmap = loadUnscaledBitmap(imageFile)
                if (bitmap == null) {
                    continue
                }
                cache.putBitmap(imageFile, bitmap)
            }

            //Key frame time
            val timeStamps = LongArray(1)
            val timeMarks = LongArray(1)
            layer.setStartTime(startTime)
            startTime += millis.toLong()
            layer.setEndTime(startTime)
            timeStamps[0] = layer.getStartTime()
            // Only the last frame keeps its exact end as its mark, so the sequence ends on its
            // final time rather than one millisecond early.
            if (i == size - 1) {
                timeMarks[0] = layer.getEndTime()
            } else {
                timeMarks[0] = layer.getEndTime() - 1L
            }
            layer.setTimeStamps(timeStamps)
            layer.setTimeMarks(timeMarks)

            //Bitmap scale
            var width: Float
            var height: Float
            // Both ratios are height over width. Comparing them tells which dimension limits the
            // fit: a larger mapScale means the bitmap is relatively wider than the view.
            val mapScale = viewHeight.toFloat() / viewWidth
            val bitmapScale = options.outHeight.toFloat() / options.outWidth
            when (type) {
                // FIT keeps the whole image visible. With a 1080 by 1920 view (mapScale 1.78) and
                // a 1920 by 1080 frame (bitmapScale 0.5625), width is 1080 and height is 1920 ×
                // 0.5625 / 1.78 ≈ 607.5, the same as 1080 × 0.5625.
                GPUImageScaleType.FIT -> if (mapScale > bitmapScale) {
                    width = viewWidth.toFloat()
                    height = viewHeight * bitmapScale / mapScale
                } else {
                    width = mapScale * (viewWidth / bitmapScale)
                    height = viewHeight.toFloat()
                }

                // FULL swaps the two branches of FIT so the image covers the view. For the same
                // 1080 by 1920 view and 1920 by 1080 frame, height is 1920 and width is 1.78 ×
                // 1080 / 0.5625 ≈ 3413.
                GPUImageScaleType.FULL -> if (mapScale > bitmapScale) {
                    width = mapScale * (viewWidth / bitmapScale)
                    height = viewHeight.toFloat()
                } else {
                    width = viewWidth.toFloat()
                    height = viewHeight * bitmapScale / mapScale
                }

                else -> {
                    // Any other scale type, null included, stretches the frame to the exact view
                    // size.
                    width = viewWidth.toFloat()
                    height = viewHeight.toFloat()
                }
            }
            layer.setWidth(width)
            layer.setHeight(height)
            layer.setX(0f)
            layer.setY(0f)
            layer.setGravity(1f)
            layer.setPath(imageFile)
            filterGroup.addLayer(layer) //添加图层集合
            layer.isVisible = holdup

            // duration sums only the frames actually added, so it equals the sequence length minus
            // any frames skipped by the continue above.
            duration += layer.endTime - layer.startTime
        }

        // When holdup is true, every layer is given the total sequence length; with false, as both
        // callers pass, this step is skipped.
        if (holdup) {
            for (layer: ImageLayer in filterGroup.layers) {
                layer.setTime(duration)
            }
        }

        return filterGroup
    }

    /**
     * 添加图层1
     */
    private fun addFrontLayerOne() {
        // The layer lives from 0 to 3400 ms: three scale phases cover 0–1500, 1500–2800 and
        // 2800–3400, while fading in over 0–1000 and out over 3000–3400.
        val timeRange1 = Pair(0L, 3400L) //时间范围
        val timeRange2 = Pair(0L, 1500L) //时间范围
        val timeRange3 = Pair(1500L, 2800L) //时间范围
        val timeRange4 = Pair(2800L, 3400L) //时间范围
        val timeRange5 = Pair(0L, 1000L) //时间范围
        val timeRange6 = Pair(3000L, 3400L) //时间范围

        // pos_01
        val scaleVal1 = Pair(1.2f, 1.05f) //在0到1.5之间缩放1.2~1.05
        val scaleVal2 = Pair(1.0f, 1.15f) //在1.5到2.8之间放大1.0~1.15
        val scaleVal3 = Pair(1.0f, 2.0f) //在2.8到3.4之间放大1.0~2.0

        // for two
        val alpha1 = Pair(0f, 1f) //不透明度1s内增长 0~1
        val alpha2 = Pair(1f, 0f) //不透明度在3.0到3.4之间降低 1~0

        //缩放1
        val scaleAnim1 = ScaleAnimation2()
        scaleAnim1.setFromX(scaleVal1.first)
        scaleAnim1.setFromY(scaleVal1.first)
        scaleAnim1.setToX(scaleVal1.second)
        scaleAnim1.setToY(scaleVal1.second)
        scaleAnim1.duration = timeRange2.second - timeRange2.first
        scaleAnim1.startTime = timeRange2.first
        scaleAnim1.endTime = timeRange2.second
        scaleAnim1.setFillAfter(true)
        // DecelerateInterpolator(2f) makes the first shrink fast at first and slow toward 1500 ms;
        // the next two phases use accelerating curves instead.
        scaleAnim1.setInterpolator(DecelerateInterpolator(2f))

        //缩放2
        val scaleAnim2 = ScaleAnimation2()
        scaleAnim2.setFromX(scaleVal2.first)
        scaleAnim2.setFromY(scaleVal2.first)
        scaleAnim2.setToX(scaleVal2.second)
        scaleAnim2.setToY(scaleVal2.second)
        scaleAnim2.duration = timeRange3.second - timeRange3.first
        scaleAnim2.startTime = timeRange3.first
        scaleAnim2.endTime = timeRange3.second
        scaleAnim2.setFillAfter(true)
        scaleAnim2.setInterpolator(AccelerateInterpolator(2f))

        //缩放3
        val scaleAnim3 = ScaleAnimation2()
        scaleAnim3.setFromX(scaleVal3.first)
        scaleAnim3.setFromY(scaleVal3.first)
        scaleAnim3.setToX(scaleVal3.second)
        scaleAnim3.setToY(scaleVal3.second)
        scaleAnim3.duration = timeRange4.second - timeRange4.first
        scaleAnim3.startTime = timeRange4.first
        scaleAnim3.endTime = timeRange4.second
        scaleAnim3.setFillAfter(true)
        scaleAnim3.setInterpolator(AccelerateInterpolator(0.8f))

        //渐显
        val alphaAnim1 = AlphaAnimation()
        alphaAnim1.setStartValue(alpha1.first)
        alphaAnim1.setEndValue(alpha1.second)
        alphaAnim1.duration = timeRange5.second - timeRange5.first
        alphaAnim1.startTime = timeRange5.first
        alphaAnim1.endTime = timeRange5.second
        alphaAnim1.setFillAfter(true)

        //渐隐
        val alphaAnim2 = AlphaAnimation()
        alphaAnim2.setStartValue(alpha2.first)
        alphaAnim2.setEndValue(alpha2.second)
        alphaAnim2.duration = timeRange6.second - timeRange6.first
        alphaAnim2.startTime = timeRange6.first
        alphaAnim2.endTime = timeRange6.second
        alphaAnim2.setFillAfter(true)

        // fornt01
        val layer = ImageLayer() //前景图层
        layer.setStartTime(timeRange1.first)
        layer.setEndTime(timeRange1.second)
        // The file is read from themeDir, unlike frame sequences, which re-resolve the directory
        // for each call.
        layer.setPath(themeDir + File.separator + "fornt_01.png")
        val content =
            loadFrame(layer.getPath(), (timeRange1.second - timeRange1.first).toInt())
        layer.setBitmap(content.getBitmap2())
        // The height keeps the image's aspect ratio at full view width; a 1080 by 540 image in a
        // 1080-wide view gives a height of 540.
        val scale = layer.getBitmap().getHeight() / layer.getBitmap()
            .getWidth().toFloat()
        layer.setWidth(viewWidth.toFloat())
        layer.setHeight(layer.getWidth() * scale)

        //set animSet
        val animSet = AnimationSet()
        animSet.addAnimation(scaleAnim1)
        animSet.addAnimation(scaleAnim2)
        animSet.addAnimation(scaleAnim3)
        animSet.addAnimation(alphaAnim1)
        animSet.addAnimation(alphaAnim2)
        layer.setAnimation(animSet)

        //add to filter group
        filterGroup.addLayer(layer)
    }

    /**
     * 添加图层2
     */
    private fun addFrontLayerTwo() {
        // Same structure as addFrontLayerOne, but longer (0 to 3600 ms) and with a larger final
        // zoom of 1.2 to 2.4, so the second foreground outlasts and outgrows the first.
        val timeRange1 = Pair(0L, 3600L) //时间范围
        val timeRange2 = Pair(0L, 1500L) //时间范围
        val timeRange3 = Pair(1500L, 3000L) //时间范围
        val timeRange4 = Pair(3000L, 3600L) //时间范围
        val timeRange5 = Pair(0L, 1000L) //时间范围
        val timeRange6 = Pair(3200L, 3600L) //时间范围


        val scaleVal1 = Pair(1.2f, 1.05f) //在0到1.5之间缩放1.2~1.05
        val scaleVal2 = Pair(1.05f, 1.2f) //在1.5到3.0之间放大1.05~1.2
        val scaleVal3 = Pair(1.2f, 2.4f) //在3.0到3.6之间放大1.2~2.4

        // for two
        val alpha1 = Pair(0f, 1f) //不透明度1s内增长 0~1
        val alpha2 = Pair(1f, 0f) //不透明度在3.2到3.6之间降低 1~0

        val scaleAnim1 = ScaleAnimation2()
        scaleAnim1.setFromX(scaleVal1.first)
        scaleAnim1.setFromY(scaleVal1.first)
        scaleAnim1.setToX(scaleVal1.second)
        scaleAnim1.setToY(scaleVal1.second)
        scaleAnim1.duration = timeRange2.second - timeRange2.first
        scaleAnim1.startTime = timeRange2.first
        scaleAnim1.endTime = timeRange2.second
        scaleAnim1.setFillAfter(true)
        // Only this layer's scale animations set scaleTexCoords, and each of its three phases sets
        // it.
        scaleAnim1.setScaleTexCoords(true)
        scaleAnim1.setInterpolator(DecelerateInterpolator(2f))

        val scaleAnim2 = ScaleAnimation2()
        scaleAnim2.setFromX(scaleVal2.first)
        scaleAnim2.setFromY(scaleVal2.first)
        scaleAnim2.setToX(scaleVal2.second)
        scaleAnim2.setToY(scaleVal2.second)
        scaleAnim2.duration = timeRange3.second - timeRange3.first
        scaleAnim2.startTime = timeRange3.first
        scaleAnim2.endTime = timeRange3.second
        scaleAnim2.setFillAfter(true)
        scaleAnim2.setScaleTexCoords(true)
        scaleAnim2.setInterpolator(AccelerateInterpolator(2f))

        val scaleAnim3 = ScaleAnimation2()
        scaleAnim3.setFromX(scaleVal3.first)
        scaleAnim3.setFromY(scaleVal3.first)
        scaleAnim3.setToX(scaleVal3.second)
        scaleAnim3.setToY(scaleVal3.second)
        scaleAnim3.duration = timeRange4.second - timeRange4.first
        scaleAnim3.startTime = timeRange4.first
        scaleAnim3.endTime = timeRange4.second
        scaleAnim3.setFillAfter(true)
        scaleAnim3.setScaleTexCoords(true)
        scaleAnim3.setInterpolator(AccelerateInterpolator(0.8f))

        //渐显
        val alphaAnim1 = AlphaAnimation()
        alphaAnim1.setStartValue(alpha1.first)
        alphaAnim1.setEndValue(alpha1.second)
        alphaAnim1.duration = timeRange5.second - timeRange5.first
        alphaAnim1.startTime = timeRange5.first
        alphaAnim1.endTime = timeRange5.second
        alphaAnim1.setFillAfter(true)

        //渐隐
        val alphaAnim2 = AlphaAnimation()
        alphaAnim2.setStartValue(alpha2.first)
        alphaAnim2.setEndValue(alpha2.second)
        alphaAnim2.duration = timeRange6.second - timeRange6.first
        alphaAnim2.startTime = timeRange6.first
        alphaAnim2.endTime = timeRange6.second
        alphaAnim2.setFillAfter(true)

        // fornt02
        val layer = ImageLayer() //前景图层
        layer.setStartTime(timeRange1.first)
        layer.setEndTime(timeRange1.second)
        layer.setPath(themeDir + File.separator + "fornt_02.png")
        val content =
            loadFrame(layer.getPath(), (timeRange1.second - timeRange1.first).toInt())
        layer.setBitmap(content.getBitmap2())
        val scale = layer.getBitmap().getHeight() / layer.getBitmap()
            .getWidth().toFloat()
        layer.setWidth(viewWidth.toFloat())
        layer.setHeight(layer.getWidth() * scale)

        //set animSet
        val animSet = AnimationSet()
        animSet.addAnimation(scaleAnim1)
        animSet.addAnimation(scaleAnim2)
        animSet.addAnimation(scaleAnim3)
        animSet.addAnimation(alphaAnim1)
        animSet.addAnimation(alphaAnim2)
        layer.setAnimation(animSet)

        //add to filter group
        filterGroup.addLayer(layer)
    }

    /**
     * 添加光圈序列帧
     * @param timeMark 光圈效果的结束时间戳
     */
    private fun addHaloLayer(timeMark: Int) {
        // The item count read from the shared editing data decides whether the halo is added at
        // all.
        val videoEditDM = VideoEditDataManager.getInstance()
        val videoItems = videoEditDM.getVideoItems()
        val itemCount = videoItems.size

        // 数量为3的倍数时不添加
        if (itemCount > 0 && (itemCount % 3) == 0) {
            // Any positive multiple of three skips the halo: 3 or 6 clips get none, while 0, 4 or
            // 5 clips still get it.
            return
        }

        // Thirty frames over 2000 ms gives 2000 / 30 = 66 ms per frame by integer division, so the
        // last frame ends at timeMark − 20 rather than exactly at timeMark.
        val animTime = 2000L // 动画持续时间 2s
        val frameCount = 30 // 帧图总数
        val holdupLast = false // 出点不保持

        val end = timeMark.toLong() // 出点

        // The halo starts 2000 ms before the time mark; with timeMark 10000 it runs from 8000.
        val timeRange = Pair(end - animTime, end)

        val filter = createFrameSequence(
            "halo_", // 序列帧前缀
            frameCount,
            ((timeRange.second - timeRange.first) / frameCount).toInt(),
            GPUImageScaleType.FULL, //填充
            timeRange.first, //入点
            holdupLast
        )
        // The halo goes into overlayFilters, not firstFilters, so releaseFirstFilters does not
        // remove it.
        overlayFilters.add(filter)
    }

    /**
     * 添加渐变黑场效果
     * @param timeMark 效果的结束时间戳
     */
    private fun addFadeLayer(timeMark: Int) {
        // Despite its name, this is the fade length: the fade starts 500 ms before the time mark,
        // so timeMark 10000 gives 9500 to 10000.
        val startPos = 500L // 动画持续时间 0.5s
        val endPos = timeMark.toLong() // 出点
        // The literal is beyond Int range, so it is written as a Long and narrowed with toInt(),
        // which keeps its low 32 bits as the color int.
        val color = 4278190080L.toInt() //黑色不透明

        val timeRange = Pair(endPos - startPos, endPos)

        //渐变动画
        val alphaAnim = AlphaAnimation()
        alphaAnim.setStartValue(0f)
        alphaAnim.setEndValue(1f)
        alphaAnim.duration = timeRange.second - timeRange.first
        alphaAnim.startTime = timeRange.first
        alphaAnim.endTime = timeRange.second
        // Fill-after holds full opacity once the time mark is reached.
        alphaAnim.setFillAfter(true)

        //绘制画布
        val layer = AnimatedObject()
        layer.setStartTime(timeRange.first)
        layer.setEndTime(timeRange.second)
        layer.setWidth(viewWidth.toFloat())
        layer.setHeight(viewHeight.toFloat())
        layer.setAnimation(alphaAnim)
        layer.setColor(color)

        // The alpha filter holds the colored object and is active only during the same 500 ms
        // window.
        val fade = AlphaFilter()
        fade.addItem(layer) //添加画布
        fade.setTimeRange(timeRange.first, timeRange.second)

        // 添加效果
        overlayFilters.add(fade)
    }

    init {
        // Property initializers and init blocks run in declaration order, so themeDir is assigned
        // here and not at its declaration.
        position = 18703
        themeDir = AutoThemeDataManager.getInstance().getCoverUrl(position)
        // Sets the theme id before `themeDir` is read, because the directory lookup is keyed on
        // `position`; swapping these two lines would resolve the directory for whatever id was
        // there before.
        if (outroFrames == null) {
            // Creates the outro frame list only if none exists yet, so an existing list is kept.
            outroFrames = ArrayList()
        }
        // The group is created last in init and starts empty; foreground layers are added only
        // when prepareRelease runs.
        filterGroup = TextureCacheFilter()
    }
}
