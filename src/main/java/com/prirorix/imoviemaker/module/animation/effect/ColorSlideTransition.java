/*
 * Builds a colored transition sequence with two parts. The intro has two colored panels that slide
 * off to the left, a translucent overlay that stays a while, and the label image sliding in from
 * the right. At every cut between trimmed clips it adds either a pair of colored panels sweeping
 * upward or a white flash. attachFirstFilters puts the intro items into firstFilters and
 * drawLateFilters puts the cut effects into lateFilters, and each then calls the base class. Sizes
 * come from getWidth2 and getHeight2, and times are milliseconds on the sequence timeline. Cut
 * times are derived from the clip durations held by VideoEditDataManager.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.prirorix.imoviemaker.module.layout.TextRenderer;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColorSlideTransition extends FilterSequenceBase {
    /**
     * colorStart fills the first intro panel and the leading cut panel; colorEnd fills the second
     * panel of each pair.
     */
    private final int colorStart = 0xff06d2df, colorEnd = 0xff009cf3;

    public ColorSlideTransition(Context ctx) {
        super(ctx);
        super.position = 18544;
    }

    /**
     * The intro is built at time zero and appended to firstFilters before the base class gets
     * them.
     */
    @Override
    public void attachFirstFilters(RenderContext byContext) {
        addIntroSlides(0);
        super.attachFirstFilters(byContext);
    }

    /**
     * Builds the intro relative to offset. With offset 0, the two color panels run from 0 to 960
     * while moving left by a full width. The label enters from the right between 640 and 960 and
     * fades in until 1600. The overlay starts leaving at 2020 (960 + 360 + 700) and is gone at
     * 2420, and the label layer ends at 2320.
     */
    private void addIntroSlides(long offset) {
        // Label is rendered at 4/9 of the output size.
        Bitmap labelBitmap = TextRenderer.createMontserratBold(getLabel(), (int) (getWidth2() * 0.44444445f), (int) (getHeight2() * 0.44444445f));
        RectClipFilter animatedGroup = new AnimatedAlphaFilter();
        ImageLayer imageLayer = new ImageLayer();
        imageLayer.setWidth(getWidth2());
        imageLayer.setHeight(getHeight2());
        long labelStart = offset + 640;
        imageLayer.setStartTime(labelStart);
        long slideInDuration = 320;
        long slideInEnd = labelStart + slideInDuration;
        // The dark overlay starts sliding away once the label has been shown.
        long hideStart = slideInEnd + 360 + 700;
        // The label outlives the slide-in by the 1060 ms hold plus 300 ms, so it ends 100 ms
        // before the overlay's exit completes.
        imageLayer.setEndTime(hideStart + 300);
        imageLayer.setBitmap(labelBitmap);
        imageLayer.setGravity(1.0f);
        AnimationSet animationSet = new AnimationSet();
        TranslateAnimation2 translateAnimation1 = new TranslateAnimation2();
        translateAnimation1.setFromX(getWidth2());
        translateAnimation1.setFromY(0);
        translateAnimation1.setToX(0);
        translateAnimation1.setToY(0);
        translateAnimation1.setStartTime(labelStart);
        translateAnimation1.setDuration(slideInDuration);
        // AccelerateInterpolator(1.5f) computes t cubed, so halfway through the 320 ms the label
        // has covered only one eighth of the width.
        translateAnimation1.setInterpolator(new AccelerateInterpolator(1.5f));
        animationSet.addAnimation(translateAnimation1);
        AlphaAnimation alphaAnimation = new AlphaAnimation();
        alphaAnimation.setStartValue(0f);
        alphaAnimation.setEndValue(1f);
        alphaAnimation.setStartTime(labelStart);
        // The fade lasts 960 ms, three times the 320 ms slide, so the label is still partly
        // transparent when it stops at x 0.
        alphaAnimation.setDuration(960);
        animationSet.addAnimation(alphaAnimation);
        imageLayer.setAnimation(animationSet);
        animatedGroup.addLayer(imageLayer);

        AnimatedObject animatedObject1 = new AnimatedObject();
        animatedObject1.setAlpha(1);
        animatedObject1.setX(0);
        animatedObject1.setY(0);
        animatedObject1.setWidth(getWidth2());
        animatedObject1.setHeight(getHeight2());
        animatedObject1.setStartTime(offset);
        // slideInEnd is always offset + 960, the same moment this 960 ms translation finishes, so
        // the panel's lifetime ends exactly as its motion does.
        animatedObject1.setEndTime(slideInEnd);
        animatedObject1.setColor(colorStart);
        animatedObject1.setGravity(1.0f);
        TranslateAnimation2 translateAnimation2 = new TranslateAnimation2();
        translateAnimation2.setFromX(0);
        translateAnimation2.setFromY(0);
        translateAnimation2.setToX(-getWidth2());
        translateAnimation2.setToY(0);
        translateAnimation2.setStartTime(offset);
        translateAnimation2.setDuration(960);
        // This panel moves linearly while the second uses a t cubed curve, so they separate while
        // moving: at 480 ms this one has moved half a width and the other one eighth.
        translateAnimation2.setInterpolator(new LinearInterpolator());
        animatedObject1.setAnimation(translateAnimation2);

        AnimatedObject animatedObject2 = new AnimatedObject();
        animatedObject2.setAlpha(1);
        animatedObject2.setX(0);
        animatedObject2.setY(0);
        animatedObject2.setWidth(getWidth2());
        animatedObject2.setHeight(getHeight2());
        animatedObject2.setStartTime(offset);
        animatedObject2.setEndTime(slideInEnd);
        animatedObject2.setColor(colorEnd);
        animatedObject2.setGravity(1.0f);
        AnimationSet animationSet2 = new AnimationSet();
        TranslateAnimation2 translateAnimation3 = new TranslateAnimation2();
        translateAnimation3.setFromX(0);
        translateAnimation3.setFromY(0);
        translateAnimation3.setToX(-getWidth2());
        translateAnimation3.setToY(0);
        translateAnimation3.setStartTime(offset);
        translateAnimation3.setDuration(960);
        translateAnimation3.setInterpolator(new AccelerateInterpolator(1.5f));
        animationSet2.addAnimation(translateAnimation3);
        animatedObject2.setAnimation(animationSet2);

        AnimatedObject animatedObject3 = new AnimatedObject();
        // This is the only translucent panel and the only one that lasts past slideInEnd. It holds
        // still until hideStart and then slides out over 400 ms.
        animatedObject3.setAlpha(0.5f);
        animatedObject3.setX(0);
        animatedObject3.setY(0);
        animatedObject3.setWidth(getWidth2());
        animatedObject3.setHeight(getHeight2());
        animatedObject3.setStartTime(offset);
        animatedObject3.setEndTime(hideStart + 400);
        animatedObject3.setColor(0x9900638d);
        animatedObject3.setGravity(1.0f);
        AnimationSet animationSet3 = new AnimationSet();
        TranslateAnimation2 translateAnimation4 = new TranslateAnimation2();
        translateAnimation4.setFromX(0);
        translateAnimation4.setFromY(0);
        translateAnimation4.setToX(-getWidth2());
        translateAnimation4.setToY(0);
        translateAnimation4.setStartTime(hideStart);
        translateAnimation4.setDuration(400);
        translateAnimation4.setInterpolator(new AccelerateInterpolator(1.5f));
        animationSet3.addAnimation(translateAnimation4);
        animatedObject3.setAnimation(animationSet3);


        // Items are added overlay first, then the colorEnd panel, then the colorStart panel, and
        // this group enters firstFilters ahead of the label group.
        ItemDrawFilter filterGroup = new AlphaFilter();
        filterGroup.addItem(animatedObject3);
        filterGroup.addItem(animatedObject2);
        filterGroup.addItem(animatedObject1);
        firstFilters.add(filterGroup);

        firstFilters.add(animatedGroup);
    }


    @Override
    public void drawLateFilters(RenderContext byContext) {
        // Cut times are running sums of clip durations over all clips but the last. With durations
        // 3000, 4000, 5000 and 2000, the cuts fall at 3000, 7000 and 12000. Cuts 0 and 2 get
        // slides starting at 2100 and 11100, and cut 1 gets a flash starting at 6500.
        List<TrimInfo> trimInfos = VideoEditDataManager.getInstance().getVideoTimeInfos();
        int cutNumber = trimInfos.size() - 1;
        long offset = 0;
        // Sets drop duplicate start times, so two cuts with the same start produce one effect.
        // toArray yields Object[], which is why the builders cast to Long.
        Set<Long> slideCutSet = new HashSet<>();
        Set<Long> flashCutSet = new HashSet<>();
        // Cuts alternate between a color slide and a white flash.
        for (int i = 0; i < cutNumber; ++i) {
            TrimInfo trimInfo = trimInfos.get(i);
            offset += trimInfo.getDuration();
            if (i % 2 == 0) {
                // Starting 900 ms early lets the 1350 ms sweep straddle the cut.
                slideCutSet.add(offset - 900);
            } else {
                // Starting 500 ms early centers the 1000 ms flash on the cut, with full white
                // exactly at the cut.
                flashCutSet.add(offset - 500);
            }
        }
        // The slide group is appended to lateFilters before the flash group, and both are in place
        // before the base call.
        addSlideSlides(slideCutSet.toArray());
        addCutOutSlides(flashCutSet.toArray());
        super.drawLateFilters(byContext);
    }

    /**
     * Drives one full-frame white object through every flash. For each start time it adds a 500 ms
     * fade from 0 to 1 and a 500 ms fade back, and each timestamp and time-mark pair limits the
     * object to start through start + 1000. An empty array yields an object with no windows and no
     * animations.
     */
    private void addCutOutSlides(Object[] flashCutArray) {
        AnimatedObject animatedObject = new AnimatedObject();
        AnimationSet animationSet = new AnimationSet();
        long[] startTimes = new long[flashCutArray.length], endTimes = new long[flashCutArray.length];
        for (int i = 0; i < flashCutArray.length; ++i) {
            startTimes[i] = (Long) flashCutArray[i];
            endTimes[i] = (Long) flashCutArray[i] + 1000;
            AlphaAnimation alphaAnimation1 = new AlphaAnimation();
            alphaAnimation1.setStartValue(0f);
            alphaAnimation1.setEndValue(1f);
            alphaAnimation1.setStartTime(startTimes[i]);
            alphaAnimation1.setDuration(500);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation();
            alphaAnimation2.setStartValue(1f);
            alphaAnimation2.setEndValue(0f);
            alphaAnimation2.setStartTime(startTimes[i] + 500);
            alphaAnimation2.setDuration(500);

            animationSet.addAnimation(alphaAnimation1);
            animationSet.addAnimation(alphaAnimation2);
        }
        animatedObject.setAlpha(1f);
        animatedObject.setX(0);
        animatedObject.setY(0);
        animatedObject.setWidth(getWidth2());
        animatedObject.setHeight(getHeight2());
        animatedObject.setTimeStamps(startTimes);
        animatedObject.setTimeMarks(endTimes);
        animatedObject.setColor(0xffffffff);
        animatedObject.setGravity(1.0f);
        // Called once, after all fades are added, so the set's range covers every flash.
        animationSet.updateTimeRange();
        animatedObject.setAnimation(animationSet);

        ItemDrawFilter filterGroup = new AlphaFilter();
        filterGroup.addItem(animatedObject);
        lateFilters.add(filterGroup);
    }

    /**
     * Uses two full-frame objects, one per color, each reused across all slide cuts. For a start
     * s, the colorStart panel translates from y = height to y = -height during s to s + 1350, and
     * the colorEnd panel does the same 150 ms later.
     */
    private void addSlideSlides(Object[] slideCutArray) {
        long[] startTimes1 = new long[slideCutArray.length], endTimes1 = new long[slideCutArray.length];
        long[] startTimes2 = new long[slideCutArray.length], endTimes2 = new long[slideCutArray.length];
        AnimatedObject animatedObject1 = new AnimatedObject();
        AnimatedObject animatedObject2 = new AnimatedObject();
        AnimationSet animationSet1 = new AnimationSet();
        AnimationSet animationSet2 = new AnimationSet();
        for (int i = 0; i < slideCutArray.length; ++i) {
            startTimes1[i] = (Long) slideCutArray[i];
            endTimes1[i] = (Long) slideCutArray[i] + 1350;
            TranslateAnimation2 translateAnimation1 = new TranslateAnimation2();
            translateAnimation1.setFromX(0);
            translateAnimation1.setFromY(getHeight2());
            translateAnimation1.setToX(0);
            translateAnimation1.setToY(-getHeight2());
            translateAnimation1.setStartTime(startTimes1[i]);
            translateAnimation1.setDuration(1350);
            // AccelerateInterpolator(1) is t squared, so the vertical offset reaches zero at
            // progress 0.5, about 955 ms in (the square root of 0.5 times 1350). For s = cut - 900
            // that is roughly 55 ms after the cut, and 205 ms after it for the second panel.
            translateAnimation1.setInterpolator(new AccelerateInterpolator(1));
            animationSet1.addAnimation(translateAnimation1);
            startTimes2[i] = (Long) slideCutArray[i] + 150;
            endTimes2[i] = (Long) slideCutArray[i] + 150 + 1350;
            TranslateAnimation2 translateAnimation2 = new TranslateAnimation2();
            translateAnimation2.setFromX(0);
            translateAnimation2.setFromY(getHeight2());
            translateAnimation2.setToX(0);
            translateAnimation2.setToY(-getHeight2());
            translateAnimation2.setStartTime(startTimes2[i]);
            translateAnimation2.setDuration(1350);
            translateAnimation2.setInterpolator(new AccelerateInterpolator(1));
            animationSet2.addAnimation(translateAnimation2);
        }
        animatedObject1.setAlpha(1f);
        animatedObject1.setX(0);
        animatedObject1.setY(0);
        animatedObject1.setWidth(getWidth2());
        animatedObject1.setHeight(getHeight2());
        animatedObject1.setTimeStamps(startTimes1);
        animatedObject1.setTimeMarks(endTimes1);
        animatedObject1.setColor(colorStart);
        animatedObject1.setGravity(1.0f);
        animatedObject1.setAnimation(animationSet1);

        animatedObject2.setAlpha(1f);
        animatedObject2.setX(0);
        animatedObject2.setY(0);
        animatedObject2.setWidth(getWidth2());
        animatedObject2.setHeight(getHeight2());
        animatedObject2.setTimeStamps(startTimes2);
        animatedObject2.setTimeMarks(endTimes2);
        animatedObject2.setColor(colorEnd);
        animatedObject2.setGravity(1.0f);
        animatedObject2.setAnimation(animationSet2);

        // The colorEnd panel is added before the colorStart panel, matching the item order used in
        // the intro.
        ItemDrawFilter filterGroup = new AlphaFilter();
        filterGroup.addItem(animatedObject2);
        filterGroup.addItem(animatedObject1);
        lateFilters.add(filterGroup);
    }

    @Override
    public void drawOverlay(RenderContext byContext, int mainTexture) {
        reserved();
        super.drawOverlay(byContext, mainTexture);
    }

    private void reserved() {
    }
}
