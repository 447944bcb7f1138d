/*
 * Assembles an opening title sequence and an ending halo for one theme as GPU filters.
 * prepareRelease re-reads the total video duration and fills firstFilters in a fixed order: a
 * one-second black fade, a FilterManager filter running until three seconds before the end, the
 * shared effectTrack, then an animated label bitmap. effectTrack holds halo frames, ornament
 * frames and two corner ornaments. Frame sequences come from numbered PNGs in the theme's cover
 * directory through createEffectList, which caches decoded bitmaps in BitmapCache when it reports
 * room. prepareDraw and buildOutro add the transition track and the end halo to other filter
 * lists.
 */
package com.prirorix.imoviemaker.module.animation.effect

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.prirorix.imoviemaker.filter.data.FilterManager
import com.prirorix.imoviemaker.module.layout.TextRenderer
import com.prirorix.imoviemaker.module.edit.BitmapCache
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager
import com.prirorix.imoviemaker.module.edit.autotheme.wrap.ThemeTimelineBuilder
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType
import java.io.File

class StartAnimThemeModule(context: Context) : FilterSequenceBase(context) {

    private val pendingImages = ArrayList<AnimBgImage>()

    private val loadedImages = ArrayList<AnimBgImage>()

    private val readyImages = ArrayList<AnimBgImage>()
    /**
     * Shared by addNoiseHalo, addOrnamentSequence and addStartOrnaments, which all add to it
     * before prepareRelease appends it to firstFilters once; releaseFirstFilters empties its
     * layers.
     */
    private val effectTrack = TextureCacheFilter()
    /**
     * Holds the total video duration in milliseconds rather than a start point; set at init and
     * refreshed in prepareRelease so addTailEffect uses the current length.
     */
    private var startTime: Long
    private val themePicDir: String

    init {
        val dataManager = VideoEditDataManager.getInstance()
        startTime = dataManager.totalDurationMs.toLong()
        position = 18551
        // Read once here for the corner ornament paths, while createEffectList asks
        // AutoThemeDataManager again on each call with the same position.
        themePicDir = AutoThemeDataManager.getInstance().getCoverUrl(position)
    }

    /**
     * 开头 1 秒的黑色淡出层 --- 添加到 firstFilters 尾端
     */
    private fun addBlackFade() {
        val outEffect = AlphaFilter()

        // init
        val alphaObject = AnimatedObject()
        alphaObject.gravity = 1f
        alphaObject.x = 0f
        alphaObject.y = 0f
        // Covers the whole output so the first second starts fully black and fades to transparent
        // by 1000 ms.
        alphaObject.width = getWidth2().toFloat()
        alphaObject.height = getHeight2().toFloat()
        alphaObject.startTime = 0
        alphaObject.endTime = 1 * 1000L
        alphaObject.alpha = 1f
        alphaObject.setColor(Color.BLACK)

        // 动画
        val blackAlphaAnim = AlphaAnimation()
        blackAlphaAnim.startValue = 1f
        blackAlphaAnim.endValue = 0f
        blackAlphaAnim.duration = 1 * 1000.toLong()
        blackAlphaAnim.setFillAfter(true)
        alphaObject.addAnimation(blackAlphaAnim)
        outEffect.addItem(alphaObject)
        // Limits the filter to the layer's 0–1000 ms span so it draws nothing afterwards.
        outEffect.setTimeRange(alphaObject.startTime, alphaObject.endTime)
        firstFilters.add(outEffect)
    }


    /**
     * Adds FilterManager's filter of type 4 from the start until three seconds before the end;
     * with a 20000 ms video it runs 0–17000.
     */
    private fun addTailEffect() {
        val effectiveCopy = FilterManager.createFilter(context, 4)
        // 持续到结尾前3秒
        effectiveCopy.setTimeRange(
            0,
            startTime - 3 * 1000
        )
        firstFilters.add(effectiveCopy)
    }


    private fun addNoiseHalo() {
        // 20 frames of 100 ms starting at 0 cover 0–2000 ms; with lastVisible true every layer is
        // visible and gets 2000 as its total time.
        val list = createEffectList("halo_noise_000", 20, 100, GPUImageScaleType.NONE, 0, true)
        effectTrack.addItems(list)
    }


    /**
     * Builds the label title: an alpha envelope rising 0 to 0.54 over 0–1000 ms, to 1.0 by 3000,
     * back to 0.54 by 4000 and to 0 at 5000, while a scale from 1.0 to 1.9 runs over 3000–5000 so
     * the text grows as it fades.
     */
    private fun addAnimatedBitmap() {
        val bitmap1 =
            AlphaAnimation()
        bitmap1.startValue = 0.0f
        bitmap1.endValue = 0.54f
        bitmap1.startTime = 0
        bitmap1.endTime = 1000
        bitmap1.setFillAfter(true)
        val bitmap2 =
            AlphaAnimation()
        bitmap2.startValue = 0.54f
        bitmap2.endValue = 1.0f
        bitmap2.startTime = 1000
        bitmap2.endTime = 3000
        bitmap2.setFillAfter(true)
        val bitmap3 =
            AlphaAnimation()
        bitmap3.startValue = 1.0f
        bitmap3.endValue = 0.54f
        bitmap3.startTime = 3000
        bitmap3.endTime = 4000
        bitmap3.setFillAfter(true)
        val bitmap4 =
            AlphaAnimation()
        bitmap4.startValue = 0.54f
        bitmap4.endValue = 0.0f
        bitmap4.startTime = 4000
        bitmap4.endTime = 5000
        bitmap4.setFillAfter(true)

        // 叠层缩放
        val scaleLayerAnim =
            ScaleAnimation2()
        // 比例
        scaleLayerAnim.setFromX(1.0f)
        scaleLayerAnim.setFromY(1.0f)
        scaleLayerAnim.setToX(1.9f)
        scaleLayerAnim.setToY(1.9f)
        scaleLayerAnim.startTime = 3000
        scaleLayerAnim.endTime = 5000
        scaleLayerAnim.setFillAfter(true)
        val aniManager = AnimationSet()
        aniManager.addAnimation(bitmap1)
        aniManager.addAnimation(bitmap2)
        aniManager.addAnimation(bitmap3)
        aniManager.addAnimation(bitmap4)
        aniManager.addAnimation(scaleLayerAnim)

        // bitmap
        val bitmap =
            TextRenderer.createAmatic50(
                getLabel(),
                (getWidth2() * 0.6666667f).toInt(),
                (getHeight2() * 0.6666667f).toInt()
            )
        // The text is rendered at two thirds of the output size, for example 720×1280 on a
        // 1080×1920 output, while the layer itself spans the full size with gravity 1.
        val imageObject =
            ImageLayer()
        imageObject.setWidth(getWidth2().toFloat())
        imageObject.setHeight(getHeight2().toFloat())
        imageObject.startTime = 0
        imageObject.endTime = 5000
        imageObject.bitmap = bitmap
        imageObject.gravity = 1f
        imageObject.animation = aniManager
        val alphaEffect =
            AnimatedAlphaFilter()
        alphaEffect.addLayer(
            imageObject
        )

        // 绘制的时间段
        alphaEffect.setTimeRange(
            imageObject.startTime,
            imageObject.endTime
        )
        // Added last in prepareRelease, so it comes after effectTrack in firstFilters.
        firstFilters.add(alphaEffect)
    }

    private fun addStartOrnaments() {
        // Ornament sizes are scaled against a 1080-wide reference and doubled: a 300 px image on a
        // 720-wide view gets 300 × 0.667 × 2 = 400.
        val ratio = viewWidth / 1080f
        val rawPath = themePicDir + File.separator + "start_bg_orna_left.png"
        val start_beg_orna_front =
            loadFrame(rawPath, 4000)
        val start_beg_orna_bg =
            loadFrame(
                themePicDir + File.separator + "start_bg_orna_right.png",
                4000
            )
        val ornaFront =
            ImageLayer()
        ornaFront.setWidth(start_beg_orna_front.getWidth() * ratio * 2)
        ornaFront.setHeight(start_beg_orna_front.getHeight() * ratio * 2)
        ornaFront.path = start_beg_orna_front.getPath()
        ornaFront.gravity = 1f
        // Offsets the front ornament by half the leftover width and height; with view width 720
        // and layer width 400, translateX is 200 − 360 = −160.
        ornaFront.translateX = ornaFront.getWidth() / 2 - viewWidth / 2
        ornaFront.translateY = viewHeight / 2 - ornaFront.getHeight() / 2
        ornaFront.startTime = 0
        ornaFront.endTime = 4000
        // Takes the bitmap from the cache, which loadFrame fills only when BitmapCache reports
        // enough room.
        ornaFront.bitmap = BitmapCache.instance.getBitmap(start_beg_orna_front.path)
        val ornaBg =
            ImageLayer()
        ornaBg.setWidth(start_beg_orna_bg.getWidth() * ratio * 2)
        ornaBg.setHeight(start_beg_orna_bg.getHeight() * ratio * 2)
        ornaBg.path = start_beg_orna_bg.getPath()
        ornaBg.gravity = 1f
        // The second ornament takes the opposite signs, placing it toward the other side and the
        // other vertical edge.
        ornaBg.translateX = viewWidth / 2 - ornaFront.getWidth() / 2
        ornaBg.translateY = -(viewHeight / 2 - ornaBg.getHeight() / 2)
        ornaBg.startTime = 0
        ornaBg.endTime = 4000
        ornaBg.bitmap = BitmapCache.instance.getBitmap(start_beg_orna_bg.path)
        val bitmap1 =
            AlphaAnimation()
        bitmap1.startValue = 0.0f
        bitmap1.endValue = 0.54f
        bitmap1.startTime = 0
        bitmap1.endTime = 1000
        bitmap1.setFillAfter(true)
        val bitmap2 =
            AlphaAnimation()
        bitmap2.startValue = 0.54f
        bitmap2.endValue = 0.0f
        bitmap2.startTime = 3000
        bitmap2.endTime = 4000
        bitmap2.setFillAfter(true)
        // Both ornaments share one AnimationSet: fade in to 0.54 over the first second and out to
        // 0 over 3000–4000 ms, matching their 0–4000 lifetime.
        val aniManager = AnimationSet()
        aniManager.addAnimation(bitmap1)
        aniManager.addAnimation(bitmap2)
        ornaFront.animation = aniManager
        ornaBg.animation = aniManager
        effectTrack.addLayer(ornaFront)
        effectTrack.addLayer(ornaBg)
    }

    /**
     * Ornament frames use the same four-step alpha envelope as the label, from 0 up to 1.0 and
     * back to 0 over 5000 ms.
     */
    private fun addOrnamentSequence() {
        val bitmap1 =
            AlphaAnimation()
        bitmap1.startValue = 0.0f
        bitmap1.endValue = 0.54f
        bitmap1.startTime = 0
        bitmap1.endTime = 1000
        bitmap1.setFillAfter(true)
        val bitmap2 =
            AlphaAnimation()
        bitmap2.startValue = 0.54f
        bitmap2.endValue = 1.0f
        bitmap2.startTime = 1000
        bitmap2.endTime = 3000
        bitmap2.setFillAfter(true)
        val bitmap3 =
            AlphaAnimation()
        bitmap3.startValue = 1.0f
        bitmap3.endValue = 0.54f
        bitmap3.startTime = 3000
        bitmap3.endTime = 4000
        bitmap3.setFillAfter(true)
        val bitmap4 =
            AlphaAnimation()
        bitmap4.startValue = 0.54f
        bitmap4.endValue = 0.0f
        bitmap4.startTime = 4000
        bitmap4.endTime = 5000
        bitmap4.setFillAfter(true)
        val aniManager = AnimationSet()
        aniManager.addAnimation(bitmap1)
        aniManager.addAnimation(bitmap2)
        aniManager.addAnimation(bitmap3)
        aniManager.addAnimation(bitmap4)
        val startAni =
            createEffectList("ornament_000", 30, 66, GPUImageScaleType.FIT, 0, false)
        // Holds the last ornament frame until 5000 so it lasts through the fade; with 30 frames of
        // 66 ms the list would otherwise end at 1980. Skipped if the list is empty.
        if (startAni.isNotEmpty()) {
            startAni[startAni.size - 1].endTime = 5000
            startAni[startAni.size - 1].timeMarks[0] = 5000
        }
        // Every frame references one AnimationSet instance, so the envelope is timed the same for
        // each frame.
        for (item in startAni) {
            item.animation = aniManager
        }
        effectTrack.addItems(startAni)
    }


    /**
     * Release runs before attach so the old first filters and effectTrack's layers are dropped
     * before filters are attached again after the new label is set.
     */
    override fun assignLabel(contents: String?, renderer: RenderContext?) {
        super.assignLabel(contents, renderer)
        // 片头动态 [纹理] 重建
        releaseFirstFilters(renderer)
        attachFirstFilters(renderer)
    }

    /**
     * End halo of 30 full-screen frames of 100 ms starting 3000 ms before endTime: with endTime
     * 20000 it spans 17000–20000 and ends exactly at endTime; the group goes to overlayFilters.
     */
    override fun buildOutro(endTime: Int) {
        if (outroFrames == null) {
            outroFrames = ArrayList()
        }
        val list = createEffectGroup(
            "end_halo_000", 30, 100, GPUImageScaleType.FULL, (endTime - 3000).toLong(), false
        )

        overlayFilters.add(list)
    }

    override fun releaseFirstFilters(renderer: RenderContext?) {
        super.releaseFirstFilters(renderer)
        // Empties effectTrack's layers along with the first filters the parent releases.
        effectTrack.layers.clear()
    }

    override fun prepareDraw() {
        val enterContainer = ThemeTimelineBuilder(position).buildTransitionTrack()
        // The track is added only when it holds filters, so an empty transition adds nothing to
        // lateFilters.
        if (enterContainer.filters.size != 0) {
            lateFilters.add(enterContainer)
        }
    }

    override fun prepareRelease() {
        val dataManager = VideoEditDataManager.getInstance()
        // Re-read so addTailEffect uses the duration at this call rather than at construction.
        startTime = dataManager.totalDurationMs.toLong()
        //基础滤镜
        addBlackFade()
        addTailEffect()
        addNoiseHalo()
        addOrnamentSequence()
        addStartOrnaments()
        firstFilters.add(effectTrack)
        addAnimatedBitmap()
    }

    public override fun recycle() {
        super.recycle()
        pendingImages.clear()
        loadedImages.clear()
        readyImages.clear()
    }

    /**
     * Reads only the image bounds and estimates 4 bytes per pixel, so a 500×400 image counts as
     * 800000 bytes. It decodes and caches the bitmap only if trimToSize returns false and the path
     * is not already cached. The returned AnimBgImage carries size and path, with the index
     * argument stored as duration, for example 4000 for the corner ornaments.
     */
    override fun loadFrame(decodePath: String, index: Int): AnimBgImage {
        val image =
            AnimBgImage()
        val imageOptions = decodeBounds(decodePath)
        val memorySpace = (imageOptions.outWidth * imageOptions.outHeight * 4).toLong()
        if (!BitmapCache.instance.trimToSize(memorySpace)) { // 可用缓存内存足够
            val cached = BitmapCache.instance.getBitmap(decodePath)
            if (cached == null) {
                val decode =
                    loadUnscaledBitmap(decodePath)
                BitmapCache.instance.putBitmap(decodePath, decode)
            }
        }
        image.width = imageOptions.outWidth
        image.height = imageOptions.outHeight
        image.duration = index
        image.path = decodePath
        return image
    }

    /**
     * 素材 补充模式
     *
     * @param names       路径排列规则
     * @param counter     素材数量
     * @param offset      每帧时长
     * @param type        缩放规则
     * @param start       首个素材开始时间
     * @param lastVisible 每个素材的显示标记，为 true 时同时设置总时长
     * @return 素材图层列表
     */
    fun createEffectList(
        names: String,
        counter: Int,
        offset: Int,
        type: GPUImageScaleType,
        start: Long,
        lastVisible: Boolean
    ): List<ImageLayer> {
        val list =
            ArrayList<ImageLayer>()
        val rootDir =
            AutoThemeDataManager.getInstance().getCoverUrl(position)
        // An empty list comes back when the theme directory is empty or not a directory.
        if (TextUtils.isEmpty(rootDir)) {
            return list
        }
        val folder = File(rootDir)
        if (!folder.exists() || !folder.isDirectory) {
            return list
        }
        var timelineOffset: Long = start
        var perDuration: Long = 0
        // Frame names pad indices below 10 with one zero: prefix halo_noise_000 gives
        // halo_noise_00005.png for index 5 and halo_noise_00012.png for index 12.
        for (index in 0 until counter) {
            val item =
                ImageLayer()
            val path =
                if (index < 10) rootDir + File.separator + names + "0" + index + ".png" else rootDir + File.separator + names + index + ".png"

            val info = decodeBounds(path)
            // ARGB 8888 默认格式
            val curIndex = info.outWidth * info.outHeight * 4
            // 内存足够时
            if (!BitmapCache.instance.trimToSize(curIndex.toLong())) {
                val cached = BitmapCache.instance.getBitmap(path)
                if (cached == null) {
                    // 无缓存，加载图像
                    val decode = loadUnscaledBitmap(path)
                    // 图像的加载验证
                    if (decode == null) {
                        // A frame that fails to decode is skipped without advancing
                        // timelineOffset, so the next frame takes its time slot.
                        continue
                    } else {
                        BitmapCache.instance.putBitmap(path, decode)
                    }
                }
            }
            // Also reached when the cache reported no room, in which case the layer is kept with
            // only its path and nothing is decoded here.
            val timeStamps = LongArray(1)
            val stopTime = LongArray(1)
            item.startTime = timelineOffset
            timelineOffset += offset
            item.endTime = timelineOffset
            timeStamps[0] = item.startTime
            // 最后一帧停顿
            if (index == counter - 1) {
                stopTime[0] = item.endTime
            } else {
                // Other frames mark one millisecond before their end: with start 0 and offset 100,
                // frame 0 spans 0–100 and marks 99, while the last of 20 frames marks 2000.
                stopTime[0] = item.endTime - 1
            }
            item.timeStamps = timeStamps
            item.timeMarks = stopTime
            // 归一化比例
            val screenRatio = viewHeight.toFloat() / viewWidth.toFloat()
            val curRatio = info.outHeight.toFloat() / info.outWidth
            // These locals shadow the view size fields, which are reached through this. below.
            var viewHeight = 0.0f
            var viewWidth = 0.0f
            when (type) {
                // FIT keeps the image's aspect inside the view: on 1080×1920 (ratio 1.778) a
                // square image becomes 1080 wide and 1920 / 1.778 = 1080 high.
                GPUImageScaleType.FIT -> if (screenRatio > curRatio) {
                    viewWidth = this.viewWidth.toFloat()
                    viewHeight = this.viewHeight * curRatio / screenRatio
                } else {
                    viewHeight = this.viewHeight.toFloat()
                    viewWidth = (this.viewWidth / curRatio) * screenRatio
                }
                // FULL covers the view instead: the same square image becomes 1920 high and 1080 ×
                // 1.778 = 1920 wide.
                GPUImageScaleType.FULL -> if (screenRatio > curRatio) {
                    viewHeight = this.viewHeight.toFloat()
                    viewWidth = (this.viewWidth / curRatio) * screenRatio
                } else {
                    viewWidth = this.viewWidth.toFloat()
                    viewHeight = this.viewHeight * curRatio / screenRatio
                }
                else -> {
                    // Any other scale type, such as NONE, stretches the frame to the view size.
                    viewWidth = this.viewWidth.toFloat()
                    viewHeight = this.viewHeight.toFloat()
                }
            }
            item.width = viewWidth
            item.height = viewHeight
            item.x = 0f
            item.y = 0f
            item.gravity = 1f
            item.path = path
            list.add(item)
            item.isVisible = lastVisible
            perDuration += (item.endTime - item.startTime)
        }
        // perDuration sums the slot lengths of added frames, for example 20 × 100 = 2000, and each
        // layer receives it as its total time.
        if (lastVisible) {
            for (item in list) {
                item.setTime(perDuration)
            }
        }
        return list
    }

    /**
     * Wraps the frames from createEffectList in a new TextureCacheFilter so they can be added as
     * one filter.
     */
    fun createEffectGroup(
        names: String,
        counter: Int,
        offset: Int,
        type: GPUImageScaleType,
        start: Long,
        lastVisible: Boolean
    ): GPUFilter {
        val container = TextureCacheFilter()
        container.addItems(createEffectList(names, counter, offset, type, start, lastVisible))
        return container
    }

    companion object
}
