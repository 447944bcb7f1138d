/*
 * Builds the timed image-filter layers of a themed slideshow. Picture frames and interlude frames
 * are read from numbered PNG files in the theme's cover folder into two static lists that every
 * instance shares, then turned into layers sized to cover the view. attachFirstFilters lays the
 * picture frames end to end from time zero and adds a scaling, fading title bitmap on top of them.
 * drawLateFilters walks the clip boundaries of the edit, placing either the interlude sequence or
 * a black flash at each one, then hands over to the base class. recycle empties the shared lists,
 * so a later construction reads the files again.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.layout.ImageLayers;
import com.prirorix.imoviemaker.module.layout.TextRenderer;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnimatedSlideshow extends FilterSequenceBase {

    /**
     * Shared by all instances and filled by loadPicFrames; each entry wraps one Tender_pic_N.png
     * bitmap lasting 50 ms. It is non-null after the first construction, which recycle relies on
     * when it clears the list without a null check.
     */
    private static List<AnimBgImage> picFrames;
    /**
     * Interlude frames from Tender_interlude_N.png, also static. It stays null if loadPicFrames
     * returns early on an empty cover path, hence the null checks in recycle and
     * addInterludeClips.
     */
    private static List<AnimBgImage> interludeFrames;

    public AnimatedSlideshow(Context context) {
        super(context);
        // Key passed to AutoThemeDataManager.getCoverUrl; it must be set before loadPicFrames
        // runs, because loading reads it.
        position = 18549;
        loadPicFrames();
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the shared list makes the emptiness check in loadPicFrames reload the files on
        // the next construction; it also empties the list for every other live instance.
        picFrames.clear();
        if (interludeFrames != null) {
            interludeFrames.clear();
        }
    }

    @Override
    public void attachFirstFilters(RenderContext context) {
        // Fills firstFilters with the picture and title filters before the base call, starting the
        // sequence at time 0.
        addTitleFades(0);
        super.attachFirstFilters(context);
    }

    /**
     * Lays the picture frames out from interval and adds a title shown from interval+200 to
     * interval+2100 ms. With interval 0: startTime is 200, endTime is 2100, and the fade-out layer
     * runs from 2100 to 2300.
     */
    private void addTitleFades(long interval) {
        // Length of the main title layer and of its scale animation, in ms.
        final int period = 1900;
        final int fadeIn = 700;
        // delay also serves as the fade-out length and as the offset of the title from interval.
        final int delay = 200;
        final int fadeOut = delay;
        final int startTime, endTime;

        //字幕开始时间
        startTime = (int) interval + fadeOut;
        //字幕结束时间
        endTime = startTime + period;

        // Sizing below reads picFrames.get(0), the first picture frame.
        if (!picFrames.isEmpty()) {
            // Gives each frame a start at the running offset from interval, so the frames play
            // back to back. The size computed below from frame 0 is applied to every frame.
            ImageLayers.shiftStartTimes(picFrames, interval);

            GPUImageScaleType scaleType = VideoEditDataManager.getInstance().getAudioParams().cropType;
            VideoCropRatio ratio = VideoEditDataManager.getInstance().getAudioParams().cropRatio;

            AnimatedAlphaFilter filter = new AnimatedAlphaFilter();
            //背景视图与图片的宽高比
            float viewAspect = (float) viewHeight / viewWidth;
            float imgAspect = (float) picFrames.get(0).getBitmap2().getHeight()
                    / (float) picFrames.get(0).getBitmap2().getWidth();
            final int bgWidth, bgHeight;
            // This sizing keeps the image's aspect and covers the view. If the view is relatively
            // taller, the height is matched and the width overflows, because
            // viewWidth*viewAspect/imgAspect equals viewHeight/imgAspect. Example: view 1080×1920
            // and image 1920×1080 give viewAspect 1.778 > 0.5625, so bgWidth = 3413 and bgHeight =
            // 1920.
            if (viewAspect > imgAspect) {
                bgWidth = (int) (viewWidth / imgAspect * viewAspect);
                bgHeight = viewHeight;
            } else {
                // When the image is relatively taller or equal, the width is matched and bgHeight
                // = viewWidth*imgAspect, which is at least viewHeight.
                bgWidth = viewWidth;
                bgHeight = (int) (viewHeight * imgAspect / viewAspect);
            }
            for (AnimBgImage pic : picFrames) {
                filter.addLayer(ImageLayers.createCroppedLayer(pic, bgWidth, bgHeight, false, scaleType, ratio));
            }
            firstFilters.add(filter);
        }
        // Renders the label into a bitmap 0.444 of the frame size in each dimension; the layers
        // below are still given the full getWidth2×getHeight2 size.
        Bitmap title = TextRenderer.createMontserratRegular(getLabel(),
                (int) (getWidth2() * 0.44444445f), (int) (getHeight2() * 0.44444445f));

        AnimatedAlphaFilter textFilter = new AnimatedAlphaFilter();
        // First title layer, visible from startTime to endTime; it shares its bitmap with the
        // fade-out layer.
        ImageLayer layer = new ImageLayer();
        layer.setWidth(getWidth2());
        layer.setHeight((float) getHeight2());
        layer.setStartTime(startTime);
        layer.setEndTime(endTime);
        layer.setBitmap(title);
        layer.setGravity(1.0f);
        {
            // Grows the title from 90% to full size over the whole 1900 ms period, while the alpha
            // animation fades it in over the first 700 ms.
            ScaleAnimation2 scale = new ScaleAnimation2();
            scale.setFromX(0.9f);
            scale.setFromY(0.9f);
            scale.setToX(1.0f);
            scale.setToY(1.0f);
            scale.setDuration(period);
            scale.setStartTime(startTime);

            AlphaAnimation alpha = new AlphaAnimation();
            alpha.setStartValue(0.0f);
            alpha.setEndValue(1.0f);
            alpha.setDuration(fadeIn);
            alpha.setStartTime(startTime);

            com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet set =
                    new com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet();
            set.addAnimation(scale);
            set.addAnimation(alpha);
            // Both animations share one decelerating curve with factor 4, so most of each change
            // happens early.
            set.setInterpolator(new DecelerateInterpolator(4.0f));
            set.setDuration(period);
            set.setFillAfter(true);

            layer.setAnimation(set);
        }
        textFilter.addLayer(layer);

        {
            // The second layer takes over at endTime for 200 ms with alpha going from 1 to 0,
            // which gives the fade-out.
            layer = new ImageLayer();
            layer.setWidth(getWidth2());
            layer.setHeight((float) getHeight2());
            layer.setStartTime(endTime);
            layer.setEndTime(endTime + 200);
            layer.setBitmap(title);
            layer.setGravity(1.0f);

            AlphaAnimation alpha = new AlphaAnimation();
            alpha.setStartValue(1.0f);
            alpha.setEndValue(0.0f);
            alpha.setDuration(200);
            alpha.setStartTime(startTime);

            com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet set =
                    new com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet();
            set.addAnimation(alpha);
            set.setInterpolator(new DecelerateInterpolator(4.0f));
            set.setDuration(200);
            set.setFillAfter(true);

            layer.setAnimation(set);
        }
        textFilter.addLayer(layer);

        firstFilters.add(textFilter);
    }

    @Override
    public void assignLabel(String text, RenderContext context) {
        super.assignLabel(text, context);
        releaseFirstFilters(context);

        attachFirstFilters(context);
    }

    /**
     * Builds one full-frame flash per marker: alpha rises 0→1 over 500 ms from the marker, then
     * falls 1→0 over the next 500 ms, so each flash spans marker to marker+1000, the matching
     * timeMarks entry. Example: marker 5500 fades in from 5500 to 6000 and out from 6000 to 6500.
     * Every element of markers must be a Long, or the cast throws.
     */
    private void addFlashFades(Object[] markers) {
        AnimatedObject flash = new AnimatedObject();
        AnimationSet set = new AnimationSet();

        long[] timeStamp = new long[markers.length];
        long[] timeMark = new long[markers.length];
        for (int i = 0; i < markers.length; i++) {
            timeStamp[i] = (Long) markers[i];
            timeMark[i] = (Long) markers[i] + 1000;

            AlphaAnimation fadein = new AlphaAnimation();
            fadein.setStartValue(0.0f);
            fadein.setEndValue(1.0f);
            fadein.setStartTime(timeStamp[i]);
            fadein.setDuration(500);
            AlphaAnimation fadeout = new AlphaAnimation();
            fadeout.setStartValue(1.0f);
            fadeout.setEndValue(0.0f);
            fadeout.setStartTime(timeStamp[i] + 500);
            fadeout.setDuration(500);

            set.addAnimation(fadein);
            set.addAnimation(fadeout);
        }

        flash.setGravity(1.0f);
        flash.setAlpha(1.0f);
        flash.setX(0.0f);
        flash.setY(0.0f);
        flash.setWidth(getWidth2());
        flash.setHeight(getHeight2());
        flash.setTimeStamps(timeStamp);
        flash.setTimeMarks(timeMark);
        // 0xff in the top byte with zero colour bits is opaque black in Android's ARGB int.
        flash.setColor(0xff << 24);

        set.updateTimeRange();
        flash.setAnimation(set);

        ItemDrawFilter filter = new AlphaFilter();
        filter.addItem(flash);

        lateFilters.add(filter);
    }

    /**
     * Loads up to 20 interlude frames, only when the list is null or empty. A missing cover path
     * or folder leaves a new empty list. Files that fail to load are skipped. Each frame lasts 50
     * ms, so a full set of 20 plays for 1000 ms.
     */
    private void loadInterludeFrames() {
        if (interludeFrames == null || interludeFrames.isEmpty()) {
            interludeFrames = new ArrayList<>();
            String cover = AutoThemeDataManager.getInstance().getCoverUrl(position);
            if (TextUtils.isEmpty(cover)) {
                return;
            }
            File folder = new File(cover);
            if (!folder.exists() || !folder.isDirectory()) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inMutable = true;
            for (int i = 0; i < 20; i++) {
                String localPath = cover + File.separator + "Tender_interlude_" + i
                        + ".png";
                Bitmap bitmap = loadBitmapFile(localPath);
                if (bitmap != null) {
                    // Registers the bitmap in the inherited bitmaps collection as well as wrapping
                    // it in a frame.
                    bitmaps.add(bitmap);
                    WeakReference<Bitmap> refBitmap;
                    refBitmap = new WeakReference<>(bitmap);
                    bitmap = refBitmap.get();
                    if (bitmap == null) {
                        continue;
                    }
                    BitmapDrawable obj = new BitmapDrawable(VideoApplication.getInstance().getResources(), bitmap);
                    AnimBgImage image = new AnimBgImage();
                    image.setDrawable(obj);
                    image.setDuration(50);
                    image.setPath(localPath);
                    interludeFrames.add(image);
                }
            }
        }
    }

    /**
     * Loads up to 48 picture frames, Tender_pic_0.png to Tender_pic_47.png, when the shared list
     * is null or empty, then tries the interlude frames. It does not try them when the cover path
     * is empty, because the method returns before that step.
     */
    private synchronized void loadPicFrames() {
        if (picFrames == null || picFrames.isEmpty()) {
            picFrames = new ArrayList<>();
            String cover = AutoThemeDataManager.getInstance().getCoverUrl(position);
            if (TextUtils.isEmpty(cover)) {
                return;
            }
            File folder = new File(cover);
            if (folder.exists() && folder.isDirectory()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inMutable = true;
                for (int i = 0; i < 48; i++) {
                    String localPath = cover + File.separator + "Tender_pic_" + i
                            + ".png";
                    Bitmap bitmap = loadBitmapFile(localPath);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                        WeakReference<Bitmap> refBitmap;
                        refBitmap = new WeakReference<>(bitmap);
                        bitmap = refBitmap.get();
                        if (bitmap == null) {
                            continue;
                        }
                        BitmapDrawable obj = new BitmapDrawable(VideoApplication.getInstance().getResources(), bitmap);
                        AnimBgImage image = new AnimBgImage();
                        image.setDrawable(obj);
                        image.setDuration(50);
                        image.setPath(localPath);
                        picFrames.add(image);
                    }
                }
            }
        }
        loadInterludeFrames();
    }

    @Override
    public void drawOverlay(RenderContext context, int index) {
        onReady();
        super.drawOverlay(context, index);
    }

    private void onReady() {
    }

    @Override
    public synchronized void drawLateFilters(RenderContext context) {
        List<TrimInfo> info = VideoEditDataManager.getInstance().getVideoTimeInfos();
        // Using size - 1 means only boundaries between clips get a marker, none after the last
        // clip; with zero or one clip the loop does not run.
        int len = info.size() - 1;
        final int blink = 2;
        long delta = 0;
        // The HashSets drop equal times and give no defined order to toArray.
        Set<Long> flameMarkers = new HashSet<>();
        Set<Long> flashMarkers = new HashSet<>();
        for (int i = 0; i < len; i++) {
            delta += info.get(i).getDuration();
            // Even boundaries get the interlude 450 ms before the cut, odd ones the flash 500 ms
            // before. Example with three 3000 ms clips: the boundary at 3000 gives interlude
            // marker 2550, and the boundary at 6000 gives flash marker 5500.
            if (i % blink == 0) {
                flameMarkers.add(delta - 450L);
            } else {
                flashMarkers.add(delta - 500L);
            }
        }
        addInterludeClips(flameMarkers.toArray());
        addFlashFades(flashMarkers.toArray());
        super.drawLateFilters(context);
    }

    /**
     * Converts the markers to long[] and, when interlude frames are loaded, uses assignTimings to
     * play the whole frame sequence once from each marker. Sizing uses the same cover rule as
     * addTitleFades, based on interlude frame 0.
     */
    private void addInterludeClips(Object[] markers) {
        long[] timeStamp = new long[markers.length];
        for (int i = 0; i < markers.length; i++) {
            timeStamp[i] = (Long) markers[i];
        }

        if (interludeFrames != null && !interludeFrames.isEmpty()) {
            ImageLayers.assignTimings(interludeFrames, timeStamp);

            GPUImageScaleType scaleType = VideoEditDataManager.getInstance().getAudioParams().cropType;
            VideoCropRatio ratio = VideoEditDataManager.getInstance().getAudioParams().cropRatio;

            AnimatedAlphaFilter filter = new AnimatedAlphaFilter();
            //背景视图与图片的宽高比
            float viewAspect = (float) viewHeight / viewWidth;
            float imgAspect = (float) interludeFrames.get(0).getBitmap2().getHeight()
                    / (float) interludeFrames.get(0).getBitmap2().getWidth();
            final int bgWidth, bgHeight;
            if (viewAspect > imgAspect) {
                bgWidth = (int) (viewWidth / imgAspect * viewAspect);
                bgHeight = viewHeight;
            } else {
                bgWidth = viewWidth;
                bgHeight = (int) (viewHeight * imgAspect / viewAspect);
            }
            for (AnimBgImage pic : interludeFrames) {
                filter.addLayer(ImageLayers.createCroppedLayer(pic, bgWidth, bgHeight, false, scaleType, ratio));
            }
            lateFilters.add(filter);
        }
    }
}
