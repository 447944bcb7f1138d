/*
 * Static helpers that wrap AnimBgImage frames in drawable layers and give frames their play
 * windows. The create methods build a WatermarkBean or ImageLayer around the frame's bitmap at a
 * given size, and the layer's time range ends up spanning 0 to Long.MAX_VALUE. shiftStartTimes and
 * assignTimings instead write start and end arrays into the frames themselves, for a sequence that
 * plays once or once per marker.
 */
package com.prirorix.imoviemaker.module.layout;

import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.filter.watermark.WatermarkBean;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

import java.util.List;

public class ImageLayers {

    /**
     * Of the create methods, only this one fits by aspect. Unless isBlurImage is set, the scaled
     * image covers the background, and a negative x or y offset centres the overflow. Example: bg
     * 1080×1920 with a 1920×1080 image gives imgAspect 1.778 ≥ 0.5625, scaledWidth 3413, left
     * -1166 and top 0. With isBlurImage, the layer is simply bgWidth×bgHeight at the origin.
     */
    public static WatermarkBean createFitLayer(AnimBgImage pic, int bgWidth, int bgHeight, boolean isBlurImage) {
        WatermarkBean ban = new WatermarkBean();
        ban.setBitmap(pic.getBitmap2());
        float imgWidth = ban.getBitmap().getWidth();
        float imgHeigth = ban.getBitmap().getHeight();
        float imgAspect = imgWidth / imgHeigth;
        int left = 0, top = 0;

        if (!isBlurImage) {
            if (imgAspect >= (float) bgWidth / bgHeight) {
                // image is wider than the background
                int scaledWidth = Math.round(bgHeight * imgAspect);
                left = -(scaledWidth - bgWidth) / 2;
                bgWidth = scaledWidth;
                top = 0;
            } else {
                // image is taller than the background
                int scaledHeight = Math.round(bgWidth / imgAspect);
                top = -(scaledHeight - bgHeight) / 2;
                bgHeight = scaledHeight;
            }
        }

        ban.setWidth(bgWidth);
        ban.setHeight(bgHeight);
        ban.setX(left);
        ban.setY(top);

        long start = pic.getStartTime();
        long end   = pic.getEndTime();
        ban.setStartTime(start);
        ban.setEndTime(end);
        ban.setStartTime(0);
        ban.setEndTime(Long.MAX_VALUE);

        return ban;
    }

    /**
     * Layer of exactly bgWidth×bgHeight at the origin with gravity 1, with no aspect fitting.
     */
    public static ImageLayer createSizedLayer(AnimBgImage pic, int bgWidth, int bgHeight) {

        ImageLayer ban = new ImageLayer();
        ban.setBitmap(pic.getBitmap2());
        ban.setWidth(bgWidth);
        ban.setHeight((float) bgHeight);
        ban.setX(0);
        ban.setY(0);
        long start = pic.getStartTime();
        long end   = pic.getEndTime();
        ban.setStartTime(start);
        ban.setEndTime(end);
        ban.setStartTime(0);
        ban.setEndTime(Long.MAX_VALUE);
        ban.setGravity(1.0f);
        return ban;
    }

    /**
     * Builds the same layer as createSizedLayer: bgWidth×bgHeight at the origin, gravity 1, time
     * range 0 to Long.MAX_VALUE.
     */
    public static ImageLayer createCroppedLayer(AnimBgImage pic, int bgWidth, int bgHeight, boolean isBlurImage, GPUImageScaleType scaleType, VideoCropRatio ratio) {

        ImageLayer ban = new ImageLayer();
        ban.setBitmap(pic.getBitmap2());
        float imgWidth = ban.getBitmap().getWidth();
        float imgHeigth = ban.getBitmap().getHeight();
        ban.setWidth(bgWidth);
        ban.setHeight((float) bgHeight);
        ban.setX(0);
        ban.setY(0);
        long start = pic.getStartTime();
        long end   = pic.getEndTime();
        ban.setStartTime(start);
        ban.setEndTime(end);
        ban.setStartTime(0);
        ban.setEndTime(Long.MAX_VALUE);
        ban.setGravity(1.0f);
        return ban;
    }

    /**
     * Lays frames end to end from interval: each gets start = offset and end = offset + duration,
     * plus a single window in its time arrays. The window ends one ms early for every frame but
     * the last, so it ends just before the next frame starts. Example: interval 0 and three 50 ms
     * frames give [0,49], [50,99], [100,150].
     */
    public static void shiftStartTimes(List<AnimBgImage> pics, long interval) {
        for (int i = 0; i < pics.size(); i++) {
            AnimBgImage pic = pics.get(i);
            pic.setStartTime(interval);
            pic.setEndTime(pic.getDuration()+interval);

            long fromTime[] = new long[1];
            long toTime[] = new long[1];

            fromTime[0] = pic.getStartTime();
            if (i == pics.size()-1) {
                toTime[0] = pic.getEndTime();
            } else {
                toTime[0] = pic.getEndTime()-1;
            }

            pic.setTimeStarts(fromTime);
            pic.setTimeEnds(toTime);
            interval += (long)pic.getDuration();
        }
    }

    /**
     * Plays the whole sequence once from each timestamp. Frame i starts the sum of the earlier
     * durations after each stamp and lasts its own duration, so each window's end equals the next
     * frame's start. Example: 50 ms frames and stamps {2550, 8550} give frame 0 [2550,2600] and
     * [8550,8600], and frame 1 [2600,2650] and [8600,8650]. pics must be non-empty, because
     * intervals[0] is written unconditionally.
     */
    public static void assignTimings(List<AnimBgImage> pics, long[] timeStamp) {
        long[] intervals = new long[pics.size()];
        intervals[0] = 0;
        for (int i=1; i<pics.size(); i++) {
            intervals[i] = intervals[i-1] + pics.get(i-1).getDuration();
        }

        for (int i=0; i<pics.size(); i++) {
            long[] fromTime = new long[timeStamp.length];
            long[] toTime = new long[timeStamp.length];

            for (int j=0; j<timeStamp.length; j++) {
                fromTime[j] = timeStamp[j] + intervals[i];
                toTime[j] = timeStamp[j]+intervals[i]+pics.get(i).getDuration();
            }

            pics.get(i).setTimeStarts(fromTime);
            pics.get(i).setTimeEnds(toTime);
        }
    }

}
