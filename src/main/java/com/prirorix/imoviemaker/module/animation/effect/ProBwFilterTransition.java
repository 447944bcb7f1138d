/*
 * Builds a black-and-white styled sequence with two parts. The intro has the label image growing
 * and then zooming outward while fading, over a dimmed frame with a timed filter bitmap. Every cut
 * between trimmed clips gets a black dip. attachFirstFilters puts the intro into firstFilters and
 * drawLateFilters puts the cut dips into lateFilters, and each then calls the base class. Changing
 * the label releases and rebuilds the intro so the new text is rendered. Times are milliseconds,
 * and cut times are running sums of the clip durations held by VideoEditDataManager.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.animation.AccelerateInterpolator;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.layout.TextRenderer;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.filter.TimedBitmapLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2;

import java.util.ArrayList;
import java.util.List;

public class ProBwFilterTransition extends FilterSequenceBase {

    /**
     * Decoded lazily from filterInfo's drawable and reused across intro rebuilds until it is
     * recycled.
     */
    private Bitmap overlayBitmap;
    /**
     * Static and shared by every instance; it supplies the overlay's intensity and drawable
     * resource id.
     */
    private static final FilterBean filterInfo = new FilterBean(14L, 3, "filter_pro_bw", R.drawable.filter_pro_bw, VideoFunction.FilterProBw);

    public ProBwFilterTransition(Context ctx) {
        super(ctx);
        super.position = 18545;
    }

    @Override
    public void drawLateFilters(RenderContext byContext) {
        addCutFlashEffects();
        super.drawLateFilters(byContext);
    }

    // Fades a black frame in and out around every cut between clips.
    private void addCutFlashEffects() {
        ItemDrawFilter filterGroup = new AlphaFilter();
        List<TrimInfo> trimInfos = VideoEditDataManager.getInstance().getVideoTimeInfos();
        int cutNumber = trimInfos.size() - 1;
        long offset = 0;
        long[] startTimes = new long[cutNumber], endTimes = new long[cutNumber];
        AnimatedObject animatedObject = new AnimatedObject();
        animatedObject.setAlpha(1);
        animatedObject.setGravity(1.0f);
        animatedObject.setX(0);
        animatedObject.setY(0);
        animatedObject.setWidth(getWidth2());
        animatedObject.setHeight(getHeight2());
        animatedObject.setColor(0xff000000);
        AnimationSet animationSet = new AnimationSet();
        // Each cut at running sum c gets the window c - 500 to c + 500: alpha rises from 0 to 1 up
        // to c and falls back by c + 500. Durations 3000 and 4000 give one cut, with the window
        // 2500 to 3500 and full black at 3000.
        for (int i = 0; i < cutNumber; ++i) {
            TrimInfo trimInfo = trimInfos.get(i);
            offset += trimInfo.getDuration();
            startTimes[i] = offset - 500;
            endTimes[i] = offset + 500;
            AlphaAnimation alphaAnimation1 = new AlphaAnimation();
            alphaAnimation1.setStartValue(0);
            alphaAnimation1.setEndValue(1);
            alphaAnimation1.setStartTime(startTimes[i]);
            alphaAnimation1.setDuration(500);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation();
            alphaAnimation2.setStartValue(1);
            alphaAnimation2.setEndValue(0);
            alphaAnimation2.setStartTime(startTimes[i] + 500);
            alphaAnimation2.setDuration(500);

            animationSet.addAnimation(alphaAnimation1);
            animationSet.addAnimation(alphaAnimation2);
            // The range update and attach run on every pass over the same set, so after the loop
            // they cover all cuts. With one clip, cutNumber is 0 and the object has empty windows.
            animationSet.updateTimeRange();
            animatedObject.setAnimation(animationSet);

        }
        animatedObject.setTimeStamps(startTimes);
        animatedObject.setTimeMarks(endTimes);
        filterGroup.addItem(animatedObject);
        lateFilters.add(filterGroup);
    }

    /**
     * The intro is built at time zero before the base class gets firstFilters.
     */
    @Override
    public void attachFirstFilters(RenderContext byContext) {
        addIntroEffects(0);
        super.attachFirstFilters(byContext);
    }

    /**
     * Lays out a hold phase from offset to offset + 1400 and a zoom-out phase from offset + 1400
     * to offset + 1800. Both windows are set on the label layer as timestamp and time-mark pairs.
     */
    private void addIntroEffects(long offset) {
        ItemDrawFilter filterGroup = new AlphaFilter();
        // Label is rendered at 4/9 of the output size.
        Bitmap labelBitmap = TextRenderer.createAmatic70(getLabel(), (int) (getWidth2() * 0.44444445f), (int) (getHeight2() * 0.44444445f));
        RectClipFilter animatedGroup = new AnimatedAlphaFilter();
        long[] startTimes = new long[2];
        long[] endTimes = new long[2];
        startTimes[0] = offset;
        endTimes[0] = offset + 1400;
        startTimes[1] = endTimes[0];
        endTimes[1] = endTimes[0] + 400;
        ImageLayer imageLayer = new ImageLayer();
        imageLayer.setWidth(getWidth2());
        imageLayer.setHeight(getHeight2());
        imageLayer.setTimeStamps(startTimes);
        imageLayer.setTimeMarks(endTimes);
        imageLayer.setBitmap(labelBitmap);
        imageLayer.setGravity(1.0f);
        imageLayer.setAlpha(1.0f);
        AnimationSet animationSet = new AnimationSet();
        ScaleAnimation2 scaleAnimation1 = new ScaleAnimation2();
        scaleAnimation1.setFromX(0.78f);
        scaleAnimation1.setFromY(0.78f);
        scaleAnimation1.setToX(1.0f);
        scaleAnimation1.setToY(1.0f);
        scaleAnimation1.setDuration(1400);
        scaleAnimation1.setStartTime(offset);
        // AccelerateInterpolator(4) computes t to the eighth power, so most of the growth from
        // 0.78 to 1.0 happens near the end of the 1400 ms. fillAfter then holds scale 1.0.
        scaleAnimation1.setInterpolator(new AccelerateInterpolator(4.0f));
        scaleAnimation1.setFillAfter(true);
        ScaleAnimation2 scaleAnimation2 = new ScaleAnimation2();
        scaleAnimation2.setFromX(1.0f);
        scaleAnimation2.setFromY(1.0f);
        scaleAnimation2.setToX(15.0f);
        scaleAnimation2.setToY(15.0f);
        scaleAnimation2.setDuration(400);
        // The zoom starts exactly where the hold ends and scales to 15 times over 400 ms.
        scaleAnimation2.setStartTime(endTimes[0]);
        scaleAnimation2.setInterpolator(new AccelerateInterpolator(4.0f));
        scaleAnimation2.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation();
        alphaAnimation.setStartValue(1.0f);
        alphaAnimation.setEndValue(0.0f);
        alphaAnimation.setStartTime(offset);
        // The fade spans both phases with the same t to the eighth curve, so alpha is still about
        // 0.87 at 1400 ms (1 - 0.778^8) and drops mostly during the zoom.
        alphaAnimation.setDuration(1800);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);
        animationSet.addAnimation(alphaAnimation);
        imageLayer.setAnimation(animationSet);
        animatedGroup.addLayer(imageLayer);
        firstFilters.add(animatedGroup);


        if (filterInfo != null) {
            TimedBitmapLayer timedBitmapLayer = new TimedBitmapLayer();
            List<Pair<Long, Long>> pairList = new ArrayList<>();
            // The filter bitmap shows only from offset to 200 ms before the hold ends, which is 0
            // to 1200 for offset 0.
            pairList.add(new Pair<>(Long.valueOf(offset), Long.valueOf(endTimes[0] - 200)));
            timedBitmapLayer.setTimeRanges(pairList);
            timedBitmapLayer.setIntensity(filterInfo.getIntensity());
            // Decoded only when missing or recycled, so rebuilding the intro through assignLabel
            // reuses one bitmap and adds it to bitmaps once per decode.
            if (overlayBitmap == null || overlayBitmap.isRecycled()) {
                overlayBitmap = BitmapFactory.decodeResource(this.context.getResources(), filterInfo.getResourceId());
                bitmaps.add(overlayBitmap);
            }
            timedBitmapLayer.setBitmap(overlayBitmap);
            firstFilters.add(timedBitmapLayer);
        }

        AnimatedObject animatedObject = new AnimatedObject();
        animatedObject.setX(0);
        animatedObject.setY(0);
        animatedObject.setWidth(getWidth2());
        animatedObject.setHeight(getHeight2());
        animatedObject.setStartTime(offset);
        animatedObject.setEndTime(endTimes[0]);
        // Dims the frame with a fixed translucent black during the hold phase only.
        animatedObject.setAlpha(0.6f);
        animatedObject.setGravity(1.0f);
        animatedObject.setColor(0x99000000);

        AnimatedObject animatedBlack = new AnimatedObject();
        animatedBlack.setAlpha(0.6f);
        animatedBlack.setX(0);
        animatedBlack.setY(0);
        animatedBlack.setGravity(1.0f);
        animatedBlack.setWidth(getWidth2());
        animatedBlack.setHeight(getHeight2());
        // Takes over when the hold ends and fades from 0.6 to 0 during the 400 ms zoom; fillAfter
        // keeps the final value.
        animatedBlack.setStartTime(endTimes[0]);
        animatedBlack.setEndTime(endTimes[1]);
        animatedBlack.setColor(0xff000000);
        AlphaAnimation blackFadeAnimation = new AlphaAnimation();
        blackFadeAnimation.setStartValue(0.6f);
        blackFadeAnimation.setEndValue(0.0f);
        blackFadeAnimation.setStartTime(endTimes[0]);
        blackFadeAnimation.setDuration(400);
        AnimationSet blackFadeAnimationSet = new AnimationSet();
        blackFadeAnimationSet.addAnimation(blackFadeAnimation);
        blackFadeAnimationSet.setFillAfter(true);
        animatedBlack.setAnimation(blackFadeAnimationSet);

        filterGroup.addItem(animatedObject);
        filterGroup.addItem(animatedBlack);
        // This dim group is appended after the label group and the filter bitmap layer.
        firstFilters.add(filterGroup);
    }

    @Override
    public void drawOverlay(RenderContext byContext, int mainTexture) {
        reserved();
        super.drawOverlay(byContext, mainTexture);
    }


    /**
     * After the label is stored, the old first filters are released, then attachFirstFilters runs
     * addIntroEffects(0) again so the label bitmap is recreated from the new text.
     */
    @Override
    public void assignLabel(String label, RenderContext context) {
        super.assignLabel(label, context);
        releaseFirstFilters(context);
        attachFirstFilters(context);
    }

    private void reserved() {
    }
}
