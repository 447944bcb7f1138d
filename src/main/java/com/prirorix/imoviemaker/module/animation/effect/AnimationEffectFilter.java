/*
 * Builds the render filter chain for the current edit session from the edit states held by the
 * shared data manager. For most themes, each picture item becomes an ImageLayer on one timeline
 * measured in milliseconds. Each layer is sized against the view dimensions and, when previewing
 * with a theme, given a theme-specific scale, alpha or translate animation set. The layers are
 * gathered into a single PicTypeVideoFilter that is appended to the inherited filters list before
 * the base implementation runs. For three listed theme ids, a ThemeTimelineBuilder track is
 * appended instead. Several animation builders pick a variant with Math.random, and the swing
 * builder keeps the first picture's pick in a field so the second picture uses the other variant.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.prirorix.imoviemaker.module.edit.VideoEditBitmapManager;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.wrap.ThemeTimelineBuilder;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2;
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.MediaUtil;

import java.util.List;

/**
 * Relies on the filters list and the viewWidth and viewHeight values inherited from
 * FilterSequenceBase; applyBaseFilters only appends to filters and never clears it.
 */
public class AnimationEffectFilter extends FilterSequenceBase {

    /**
     * Variant chosen by buildSwingEffect for the picture at index 0, read when the picture at
     * index 1 is built so it takes the opposite variant. The value persists across calls and is
     * overwritten only by the next index-0 build.
     */
    private int lastRandomIndex = 0;

    public AnimationEffectFilter(Context context) {
        super(context);
    }

    @Override
    public void applyBaseFilters(RenderContext renderContext, boolean isForPreview, boolean initFlag) {

        // A null or empty list returns before anything is appended, so the base implementation is
        // not invoked in that case.
        List<EditState> editStates = VideoEditDataManager.getInstance().getVideoItems();
        if (editStates == null || editStates.size() == 0) {
            return;
        }

        // Read once per call; the value -1 disables the preview animation switch further down.
        int themeId = AutoThemeDataManager.getInstance().getModuleManager().getThemeId();

        // these themes build their own timeline instead of per-picture layers
        if (themeId != 18551
                && themeId != 18552
                && themeId != 18703) {

            // One filter collects the layer of every picture item. Items that are not MediaItem
            // add no layer, but their duration still moves the timeline forward.
            PicTypeVideoFilter videoFilter = new PicTypeVideoFilter();
            // Running sum of the trim durations of all earlier items, including non-picture ones,
            // giving the point where the current item begins in the sequence.
            int startTime = 0;
            // Position in editStates, counted over every item; it decides which layer is last and
            // which is first for the animation builders.
            int index = 0;
            for (EditState editState : editStates) {
                MediaInfo mi = editState.getMedia();
                TrimInfo trimInfo = editState.getTrimInfo();
                if (mi instanceof MediaItem) {
                    // Decodes only when no bitmap is cached for this path and initFlag is set, so
                    // calls with initFlag false depend on bitmaps cached by an earlier call.
                    if (VideoEditBitmapManager.Instance.get(mi.getPath()) == null && initFlag) {
                        MediaItem mediaItem = (MediaItem)mi;
                        // Estimated size at four bytes per pixel; for example, a 1080 by 1920
                        // display size gives 8,294,400 bytes.
                        long overSize = mi.getDisplayHeight() * mi.getDisplayWidth() * 4;
                        // When adding the bitmap would push the cache over its limit, decoding and
                        // caching are skipped, but the layer is still built below.
                        boolean isOver = VideoEditBitmapManager.Instance.isOverIfPut(overSize);
                        if (!isOver) {
                            Bitmap bitmap = MediaUtil.decodeScaledBitmap(
                                    mi.getPath(), mediaItem.getDisplayWidth(), mediaItem.getDisplayHeight(), mediaItem.getDegrees());
                            VideoEditBitmapManager.Instance.put(mi.getPath(), bitmap);
                        }
                    }

                    ImageLayer layer = new ImageLayer();
                    layer.setTextureId(((MediaItem) mi).getDisplayWidth());
                    layer.setTextureUnit(((MediaItem) mi).getDisplayHeight());

                    // Set ImageLayer scale
                    float factor = (float) viewHeight / viewWidth;
                    // Both ratios are height over width, so a larger value means a taller shape;
                    // factor is the view's ratio and picFactor the picture's.
                    float picFactor = (float) mi.getHeight() / mi.getWidth();
                    GPUImageScaleType scaleType = VideoEditDataManager.getInstance().getAudioParams().cropType;
                    // Any scale type other than FIT covers the view. Example: a 1080x1920 view has
                    // factor 1.778, and a 4000x3000 picture has picFactor 0.75. Because factor is
                    // larger, the width becomes 1080 / 0.75 * 1.778 = 2560 and the height stays
                    // 1920, so the picture fills the height and overflows the width.
                    switch (scaleType) {
                        default:
                            if (factor > picFactor) {
                                layer.setWidth(viewWidth / picFactor * factor);
                                layer.setHeight(viewHeight);
                            } else {
                                layer.setWidth(viewWidth);
                                layer.setHeight(viewHeight * picFactor / factor);
                            }
                            break;
                        // FIT takes the opposite branch so the whole picture stays inside the
                        // view. With the same numbers, the width stays 1080 and the height becomes
                        // 1920 * 0.75 / 1.778 = 810.
                        case FIT:
                            if (factor > picFactor) {
                                layer.setWidth(viewWidth);
                                layer.setHeight(viewHeight * picFactor / factor);
                            } else {
                                layer.setWidth(viewWidth / picFactor * factor);
                                layer.setHeight(viewHeight);
                            }
                            break;
                    }

                    // visible time range of this layer
                    layer.setStartTime((long) (startTime + trimInfo.getStartTime() / 1000f));
                    // The last layer ends at Integer.MAX_VALUE, so the final picture stays visible
                    // past its own trim.
                    if (index + 1 == editStates.size()) {
                        layer.setEndTime(2147483647L);
                    } else {
                        // Every other layer ends 1 ms before startTime plus the trim end divided
                        // by 1000, so it does not overlap the next layer's range.
                        layer.setEndTime((long) (startTime + trimInfo.getEndTime() / 1000f) - 1);
                    }

                    MediaItem mediaItem = (MediaItem) mi;

                    layer.setPath(mi.getPath());
                    layer.setDegree(mediaItem.getDegrees());
                    // Layers start fully opaque; only the shake theme animates alpha, fading in
                    // from 0.
                    layer.setAlpha(1f);

                    // Animations are attached only for preview with a theme set. Theme ids not
                    // handled in this switch leave the layer static.
                    if (isForPreview && themeId != -1) {
                        switch (themeId) {

                            case 18544:
                                layer.setAnimation(buildPopEffect(startTime, trimInfo));
                                break;
                            case 18547:
                                layer.setAnimation(buildDecelerateZoom(startTime, trimInfo, index == 0));
                                break;
                            case 18545:
                                layer.setAnimation(buildScaleIn(startTime, trimInfo, index == 0));
                                break;
                            case 18548:
                                layer.setAnimation(buildSwingEffect(startTime, trimInfo, index));
                                break;
                            case 18550:
                                layer.setAnimation(buildPulseEffect(startTime, trimInfo, index == 0));
                                break;
                            case 18549:
                                // For the first picture, the shake animations start 2000 ms after
                                // its start time; later pictures start at once.
                                if(index == 0) {
                                    layer.setAnimation(buildShakeEffect(layer, startTime, trimInfo, 2000L));
                                } else {
                                    layer.setAnimation(buildShakeEffect(layer, startTime, trimInfo, 0L));
                                }
                                break;
                        }
                    }
                    videoFilter.addLayer(layer);
                }
                // Runs for every edit state, whether or not it produced a layer, so later layers
                // keep their real offset in the sequence.
                startTime += trimInfo.getDuration();
                index++;
            }

            // With no picture layers, nothing is appended and the base implementation is skipped.
            if (videoFilter.getLayers().size() > 0) {
                filters.add(videoFilter);
                super.applyBaseFilters(renderContext, isForPreview, initFlag);
            }

        } else {

            // These themes get a prebuilt track from ThemeTimelineBuilder in place of per-picture
            // layers, and it is appended unconditionally.
            ThemeTimelineBuilder builder = new ThemeTimelineBuilder(themeId);
            RenderContext videoFilter = builder.buildTrack();
            filters.add(videoFilter);
            super.applyBaseFilters(renderContext, isForPreview, initFlag);

        }
    }

    /**
     * Serializes callers of this method on the instance and always passes initFlag true, so
     * uncached pictures are decoded and cached during the build.
     */
    public synchronized void applyEffectsSync(RenderContext renderContext, boolean isForPreview) {
        applyBaseFilters(renderContext, isForPreview, true);
    }

    /**
     * First picture: two stages starting at time 0, with f equal to duration / 4000 capped at 1.
     * An accelerating 1 to 1.35 scale runs 1800*f - 1 ms, then a linear 1 to 1.11 scale runs
     * 2200*f ms. For example, a 2000 ms clip gives f = 0.5, stages of 899 ms and 1100 ms. Other
     * pictures get one 1 to 1.15 zoom from startTime over the smaller of the duration and 3000 ms.
     */
    private Animation2 buildScaleIn(int startTime, TrimInfo trimInfo, boolean isFirst) {
        AnimationSet animationSet = new AnimationSet();

        if (isFirst) {
            float factor1, factor2;
            if (trimInfo.getDuration() > 4000) {
                factor1 = 1;
                factor2 = 1;
            } else {
                factor1 = (float) trimInfo.getDuration() / 4000;
                factor2 = factor1;
            }

            ScaleAnimation2 firstAnimation = new ScaleAnimation2();
            firstAnimation.setStartTime(0);
            firstAnimation.setFromX(1);
            firstAnimation.setFromY(1);
            firstAnimation.setToX(1.35f);
            firstAnimation.setToY(1.35f);
            firstAnimation.setFillAfter(true);
            firstAnimation.setDuration((long) (factor1 * 1800) - 1);
            firstAnimation.setInterpolator(new AccelerateInterpolator());
            ScaleAnimation2 secondAnimation = new ScaleAnimation2();
            // Chains the second stage 1 ms after the first stage's end time, which pairs with the
            // 1 ms subtracted from the first duration.
            secondAnimation.setStartTime(firstAnimation.getEndTime() + 1);
            secondAnimation.setFromX(1);
            secondAnimation.setFromY(1);
            secondAnimation.setToX(1.11f);
            secondAnimation.setToY(1.11f);
            secondAnimation.setDuration((long) (factor2 * 2200));
            secondAnimation.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(firstAnimation);
            animationSet.addAnimation(secondAnimation);
        } else {
            ScaleAnimation2 zoomIn = new ScaleAnimation2();
            float factor1;
            if (trimInfo.getDuration() > 3000) {
                factor1 = 1;
            } else {
                factor1 = (float) trimInfo.getDuration() / 3000;
            }
            zoomIn.setStartTime(startTime);
            zoomIn.setDuration((long) (factor1 * 3000));
            zoomIn.setFromY(1);
            zoomIn.setFromX(1);
            zoomIn.setToX(1.150f);
            zoomIn.setToY(1.150f);
            animationSet.addAnimation(zoomIn);
        }
        // Fill-after keeps the final scale once the set's stages have ended.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * First picture: a linear 1 to 1.3 zoom from time 0 lasting 2667 + 2000*f ms, where f =
     * (duration - 2667) / 2000 clamped to the range 0 to 1. A 3667 ms clip gives f = 0.5 and a
     * 3667 ms zoom; clips of 4667 ms or more give 4667 ms. Later pictures get a decelerating 1 to
     * 1.1 zoom from startTime over the smaller of the duration and 4000 ms.
     */
    private Animation2 buildDecelerateZoom(int startTime, TrimInfo trimInfo, boolean isFirst) {
        AnimationSet animationSet = new AnimationSet();

        if (isFirst) {
            float factor1;
            if (trimInfo.getDuration() >= 4667) {
                factor1 = 1;
            } else {
                factor1 = (float) (trimInfo.getDuration() - 2667) / 2000;
            }
            // Checked after the division so short clips override the negative ratio. Clips of 2667
            // ms or less always get the fixed 2667 ms zoom.
            if (trimInfo.getDuration() <= 2667) {
                factor1 = 0;
            }

            ScaleAnimation2 zoomIn = new ScaleAnimation2();
            zoomIn.setFromX(1);
            zoomIn.setFromY(1);
            zoomIn.setToX(1.3f);
            zoomIn.setToY(1.3f);
            zoomIn.setStartTime(0);
            zoomIn.setDuration((long) (factor1 * 2000) + 2667);
            zoomIn.setInterpolator(new LinearInterpolator());

            animationSet.addAnimation(zoomIn);
        } else {
            float factor1 = 1;
            // Longer clips keep the full 4000 ms; for example, a 2000 ms clip gives factor 0.5 and
            // a 2000 ms zoom.
            if (trimInfo.getDuration() < 4000) {
                factor1 = (float) trimInfo.getDuration() / 4000;
            }

            ScaleAnimation2 zoomIn = new ScaleAnimation2();
            zoomIn.setFromX(1);
            zoomIn.setFromY(1);
            zoomIn.setToX(1.1f);
            zoomIn.setToY(1.1f);
            zoomIn.setStartTime(startTime);
            zoomIn.setDuration((long) (factor1 * 4000));
            zoomIn.setInterpolator(new DecelerateInterpolator());

            animationSet.addAnimation(zoomIn);
        }

        animationSet.setFillAfter(true);
        return animationSet;
    }


    /**
     * Builds a 250 ms fade-in at startTime + shakeTime plus one of four motion variants, each
     * lasting the full trim duration. Variants 0 and 1 pan vertically by 8% of the layer height
     * while held at a constant 1.16 scale. Variant 2 zooms from 1 to 1.1, and variant 3 zooms from
     * 1.1 to 1.
     */
    private AnimationSet buildShakeEffect(ImageLayer layer, long startTime, TrimInfo trimInfo, long shakeTime) {
        AnimationSet animationSet = new AnimationSet();

        //进入
        AlphaAnimation alphaAnimation = new AlphaAnimation();
        alphaAnimation.setDuration(250);
        alphaAnimation.setStartTime(shakeTime + startTime);
        alphaAnimation.setStartValue(0);
        alphaAnimation.setEndValue(1);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(alphaAnimation);

        //出场
        AlphaAnimation alphaAnimation2 = new AlphaAnimation();
        alphaAnimation2.setStartTime(startTime + trimInfo.getDuration() - 250);
        alphaAnimation2.setDuration(250);
        alphaAnimation2.setStartValue(1);
        alphaAnimation2.setEndValue(0);

        // Truncating Math.random() * 4 gives 0, 1, 2 or 3 with equal chance, so every case below
        // is reachable.
        int randomIndex = (int) (Math.random() * 4);
        switch (randomIndex) {
            case 0:
                TranslateAnimation2 translateAnimation = new TranslateAnimation2();

                translateAnimation.setStartTime(shakeTime + startTime);
                translateAnimation.setFromX(0);
                translateAnimation.setToX(0);
                // Offsets come from the layer height, so the layer must already be sized when this
                // builder is called, as it is in applyBaseFilters.
                translateAnimation.setFromY((float) (layer.getHeight() * 0.08));
                translateAnimation.setToY((float) (-layer.getHeight() * 0.08));
                translateAnimation.setDuration(trimInfo.getDuration());
                translateAnimation.setUseAspectOffset(true);
                animationSet.addAnimation(translateAnimation);

                ScaleAnimation2 scaleAnimation = new ScaleAnimation2();
                scaleAnimation.setStartTime(shakeTime + startTime);
                scaleAnimation.setFromX((float) 1.16);
                scaleAnimation.setToY((float) 1.16);
                scaleAnimation.setFromY((float) 1.16);
                scaleAnimation.setToX((float) 1.16);
                scaleAnimation.setDuration(trimInfo.getDuration());
                animationSet.addAnimation(scaleAnimation);
                break;
            case 1:
                TranslateAnimation2 translateAnimation1 = new TranslateAnimation2();

                translateAnimation1.setStartTime(shakeTime + startTime);
                translateAnimation1.setFromX(0);
                translateAnimation1.setToX(0);
                // Mirrors variant 0, panning from above to below instead of from below to above.
                translateAnimation1.setFromY((float) (-layer.getHeight() * 0.08));
                translateAnimation1.setToY((float) (layer.getHeight() * 0.08));
                translateAnimation1.setDuration(trimInfo.getDuration());
                translateAnimation1.setUseAspectOffset(true);
                animationSet.addAnimation(translateAnimation1);

                ScaleAnimation2 scaleAnimation1 = new ScaleAnimation2();
                scaleAnimation1.setStartTime(shakeTime + startTime);
                scaleAnimation1.setFromX((float) 1.16);
                scaleAnimation1.setToY((float) 1.16);
                scaleAnimation1.setFromY((float) 1.16);
                scaleAnimation1.setToX((float) 1.16);
                scaleAnimation1.setDuration(trimInfo.getDuration());
                animationSet.addAnimation(scaleAnimation1);
                break;
            case 2:
                ScaleAnimation2 scaleAnimation2 = new ScaleAnimation2();
                scaleAnimation2.setStartTime(shakeTime + startTime);
                scaleAnimation2.setFromX(1);
                scaleAnimation2.setFromY(1);
                scaleAnimation2.setToX((float) 1.1);
                scaleAnimation2.setToY((float) 1.1);
                scaleAnimation2.setDuration(trimInfo.getDuration());
                animationSet.addAnimation(scaleAnimation2);
                break;
            case 3:
                ScaleAnimation2 scaleAnimation3 = new ScaleAnimation2();
                scaleAnimation3.setStartTime(shakeTime + startTime);
                scaleAnimation3.setFromX((float) 1.1);
                scaleAnimation3.setFromY((float) 1.1);
                scaleAnimation3.setToX(1);
                scaleAnimation3.setToY(1);
                scaleAnimation3.setDuration(trimInfo.getDuration());
                animationSet.addAnimation(scaleAnimation3);
                break;
        }
        animationSet.setFillAfter(true);
        return animationSet;
    }


    /**
     * Picks one of two two-stage variants, each a short first zoom followed by a longer second
     * zoom chained 1 ms after it. With f = duration / 3000 capped at 1, a 1500 ms clip gives
     * stages of 249 ms and 1250 ms. Variant 0 shrinks from 4.8 to 1.2 and then scales 1 to 0.84.
     * Variant 1 grows from 0 to 1 and then scales 1 to 1.25.
     */
    private AnimationSet buildSwingEffect(long startTime, TrimInfo trimInfo, int index) {
        boolean isFirst = index == 0;

        float factor = 1;
        if (trimInfo.getDuration() >= 3000) {
            factor = 1;
        } else {
            factor = (float) trimInfo.getDuration() / 3000;
        }

        AnimationSet animationSet = new AnimationSet();

        // Index 0 records its pick and index 1 is forced to the other one. Pictures from index 2
        // onward pick freely.
        int randomIndex = (int) (Math.random() * 2);
        if (isFirst) {
            lastRandomIndex = randomIndex;
        } else {
            if (index == 1) {
                if (lastRandomIndex == 0) {
                    randomIndex = 1;
                } else {
                    randomIndex = 0;
                }
            }
        }
        switch (randomIndex) {
            case 0:
                ScaleAnimation2 zoomIn = new ScaleAnimation2();
                if (isFirst) {
                    // For the first picture, the animation is delayed 2500 ms and f = (duration -
                    // 2500) / 3000, clamped to the range 0 to 1. A 4000 ms clip gives f = 0.5 with
                    // the zoom starting at 2500 ms.
                    if (trimInfo.getDuration() >= 5500) {
                        factor = 1;
                    } else {
                        factor = (float) (trimInfo.getDuration() - 2500) / 3000;
                    }
                    if (factor <= 0) {
                        factor = 0;
                    }

                    zoomIn.setStartTime(startTime + 2500);
                } else {
                    zoomIn.setStartTime(startTime);
                }
                zoomIn.setFromX((float) 4.8);
                zoomIn.setFromY((float) 4.8);
                zoomIn.setToX((float) 1.2);
                zoomIn.setToY((float) 1.2);
                zoomIn.setDuration((long) (factor * 500) - 1);
                zoomIn.setInterpolator(new LinearInterpolator());
                animationSet.addAnimation(zoomIn);
                ScaleAnimation2 zoomOut = new ScaleAnimation2();
                zoomOut.setStartTime(zoomIn.getEndTime() + 1);
                zoomOut.setFromX(1);
                zoomOut.setFromY(1);
                zoomOut.setToX((float) 0.840);
                zoomOut.setToY((float) 0.840);
                zoomOut.setDuration((long) (factor * 2500));
                zoomOut.setInterpolator(new LinearInterpolator());
                animationSet.addAnimation(zoomOut);
                break;
            case 1:
                ScaleAnimation2 zoomIn1 = new ScaleAnimation2();
                if (isFirst) {
                    if (trimInfo.getDuration() >= 5500) {
                        factor = 1;
                    } else {
                        factor = (float) (trimInfo.getDuration() - 2500) / 3000;
                    }
                    if (factor <= 0) {
                        factor = 0;
                    }

                    zoomIn1.setStartTime(startTime + 2500);
                } else {
                    zoomIn1.setStartTime(startTime);
                }
                // Growing from scale 0 means the picture appears from nothing at the start of this
                // variant.
                zoomIn1.setFromX(0);
                zoomIn1.setFromY(0);
                zoomIn1.setToX(1);
                zoomIn1.setToY(1);
                zoomIn1.setDuration((long) (factor * 500) - 1);
                animationSet.addAnimation(zoomIn1);
                ScaleAnimation2 zoomOut1 = new ScaleAnimation2();
                zoomOut1.setStartTime(zoomIn1.getEndTime() + 1);
                zoomOut1.setFromX(1);
                zoomOut1.setFromY(1);
                zoomOut1.setToX((float) 1.25);
                zoomOut1.setToY((float) 1.25);
                zoomOut1.setDuration((long) (factor * 2500));
                animationSet.addAnimation(zoomOut1);
                break;
        }
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Chooses between two variants, with f = duration / 3000 capped at 1. Variant 0 grows from 0
     * to 1 and then scales 1 to 1.1. For the first picture it is delayed 2000 ms with f =
     * (duration - 2000) / 3000, clamped to the range 0 to 1. Variant 1 ignores isFirst, shrinking
     * from 3 to 1.1 and then scaling 1 to 0.91. In both variants the second stage lasts 2500*f - 1
     * ms.
     */
    private AnimationSet buildPulseEffect(long start, TrimInfo trimInfo, boolean isFirst) {
        float factor1 = 1;
        if (trimInfo.getDuration() >= 3000) {
            factor1 = 1;
        } else {
            factor1 = (float) trimInfo.getDuration() / 3000;
        }

        AnimationSet animationSet = new AnimationSet();
        int randomIndex = (int) (Math.random() * 2);
        switch (randomIndex) {
            case 0:
                ScaleAnimation2 zoomIn1 = new ScaleAnimation2();
                if (isFirst) {
                    if (trimInfo.getDuration() >= 5000) {
                        factor1 = 1;
                    } else {
                        // A 3500 ms first clip gives f = 0.5: a 249 ms grow starting 2000 ms in,
                        // then a 1249 ms second stage.
                        factor1 = (float) (trimInfo.getDuration() - 2000) / 3000;
                    }
                    if (factor1 <= 0) {
                        factor1 = 0;
                    }
                    zoomIn1.setStartTime(start + 2000);
                } else {
                    zoomIn1.setStartTime(start);
                }
                zoomIn1.setFromX(0);
                zoomIn1.setFromY(0);
                zoomIn1.setToX(1);
                zoomIn1.setToY(1);
                zoomIn1.setDuration((long) (factor1 * 500) - 1);
                ScaleAnimation2 zoomOut1 = new ScaleAnimation2();
                zoomOut1.setStartTime(zoomIn1.getEndTime() + 1);
                zoomOut1.setFromX(1);
                zoomOut1.setFromY(1);
                zoomOut1.setToX((float) 1.1);
                zoomOut1.setToY((float) 1.1);
                zoomOut1.setDuration((long) (factor1 * 2500) - 1);
                // Stages are added in order after both are configured; the second's start is taken
                // from the first's end time, so the first must be set up before it.
                animationSet.addAnimation(zoomIn1);
                animationSet.addAnimation(zoomOut1);
                break;
            case 1:
                ScaleAnimation2 zoomIn2 = new ScaleAnimation2();
                zoomIn2.setStartTime(start);
                zoomIn2.setFromX(3);
                zoomIn2.setFromY(3);
                zoomIn2.setToX((float) 1.1);
                zoomIn2.setToY((float) 1.1);
                zoomIn2.setDuration((long) (factor1 * 500) - 1);
                ScaleAnimation2 zoomOut2 = new ScaleAnimation2();
                zoomOut2.setStartTime(zoomIn2.getEndTime() + 1);
                zoomOut2.setFromX(1);
                zoomOut2.setFromY(1);
                zoomOut2.setToX((float) 0.91);
                zoomOut2.setToY((float) 0.91);
                zoomOut2.setDuration((long) (factor1 * 2500) - 1);
                animationSet.addAnimation(zoomIn2);
                animationSet.addAnimation(zoomOut2);
                break;
        }
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Picks one of two equally likely single zooms from start: a linear 1 to 1.25 zoom, or a 1.25
     * to 1 zoom. Each lasts 3000*f - 1 ms with f = duration / 3000 capped at 1; a 1200 ms clip
     * gives f = 0.4 and a 1199 ms zoom.
     */
    private AnimationSet buildPopEffect(long start, TrimInfo trimInfo) {
        float factor = 1;
        if (trimInfo.getDuration() >= 3000) {
            factor = 1;
        } else {
            factor = (float) trimInfo.getDuration() / 3000;
        }

        int randomIndex = (int) (Math.random() * 2);
        AnimationSet animationSet = new AnimationSet();
        switch (randomIndex) {
            case 0:
                ScaleAnimation2 zoomIn = new ScaleAnimation2();
                zoomIn.setStartTime(start);
                zoomIn.setFromX(1);
                zoomIn.setFromY(1);
                zoomIn.setToX((float) 1.25);
                zoomIn.setToY((float) 1.25);
                zoomIn.setDuration((long) (factor * 3000) - 1);
                zoomIn.setInterpolator(new LinearInterpolator());
                animationSet.addAnimation(zoomIn);
                break;
            case 1:
                ScaleAnimation2 zoom = new ScaleAnimation2();
                zoom.setStartTime(start);
                zoom.setFromX((float) 1.25);
                zoom.setFromY((float) 1.25);
                zoom.setToX((float) 1);
                zoom.setToY((float) 1);
                zoom.setDuration((long) (factor * 3000) - 1);
                animationSet.addAnimation(zoom);
                break;
        }
        // Fill-after holds the end scale for the rest of the layer's visible range.
        animationSet.setFillAfter(true);
        return animationSet;
    }
}
