/*
 * Holds a sequence's GPU filters in four lists (base, first, late, overlay) and moves them into
 * and out of a RenderContext. The draw and attach methods add a list's filters to the context.
 * Each release method removes them, appends them to appliedFilters and clears the list, so
 * getAppliedFilters can hand them on afterwards. drawOverlay builds a black fade and an outro
 * image sequence for a given time through buildOutro, and releaseOverlayFilters later removes
 * them. Decoded file bitmaps are tracked so recycle can free them, while the outro frames sit in
 * one static list shared by every instance.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateInterpolator;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.layout.ImageLayers;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterSequenceBase {

    protected int position = 0;
    protected String label = "";
    protected List<GPUFilter> filters = new ArrayList<GPUFilter>();
    protected List<GPUFilter> lateFilters = new ArrayList<GPUFilter>();
    protected List<GPUFilter> firstFilters = new ArrayList<GPUFilter>();
    protected List<GPUFilter> overlayFilters = new ArrayList<GPUFilter>();
    /**
     * Collects every filter removed by a release method, and by releaseBaseFilters when asked to.
     * Nothing in this class empties it, so it keeps growing across releases until the caller deals
     * with it.
     */
    protected List<GPUFilter> appliedFilters = new ArrayList<GPUFilter>();
    protected boolean enabled = true;
    // Busy flags guarding the filter lists; callers spin until the list is free.
    private boolean busyFirst = false;
    private boolean busyLate = false;
    private boolean busyOverlay = false;
    /**
     * Filled lazily by buildOutro and shared by all instances, so the outro drawables are decoded
     * once and reused until recycle on any instance drops the list.
     */
    public static List<AnimBgImage> outroFrames;
    protected Context context;
    protected Set<Bitmap> bitmaps = new HashSet<Bitmap>();
    /**
     * Multiplies both outro frame dimensions in buildOutro; it defaults to 1.
     */
    private float screenScale = 1;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Both are the screen width, so the outro is laid out in a square whose side is the screen
     * width.
     */
    private int iw, ih;
    protected int maxSize;

    public FilterSequenceBase(Context context) {
        this.context = context;

        // maxSize holds the total duration in ms at construction time, and later edits do not
        // update it.
        this.maxSize = VideoEditDataManager.getInstance().getTotalDurationMs();
        this.iw = DensityUtils.getScreenWidth(context);

        this.ih = iw;
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public synchronized void attachFirstFilters(RenderContext context) {
        // The methods that spin on these busy flags are synchronized, so a flag is only found set
        // when the same thread comes back in while it holds it.
        while (busyFirst) {
        }
        // Subclass hook, empty here; it runs before the first filters are added.
        prepareRelease();
        busyFirst = true;
        for (GPUFilter filter : firstFilters) {
            context.addFilter(filter);
        }
        busyFirst = false;
    }

    public synchronized void releaseLateFilters(RenderContext context) {
        while (busyLate) {

        }
        // Returns before setting the flag, so an empty list leaves all state untouched.
        if (lateFilters.isEmpty()) return;
        busyLate = true;
        for (GPUFilter filter : lateFilters) {
            context.removeFilter(filter);
            appliedFilters.add(filter);
        }
        // Because the list is cleared after the move, a second release hits the empty check and
        // records nothing twice in appliedFilters.
        lateFilters.clear();
        busyLate = false;
    }

    public synchronized void releaseOverlayFilters(RenderContext context) {
        while (busyOverlay) {

        }
        if (overlayFilters.isEmpty()) return;
        busyOverlay = true;
        for (GPUFilter filter : overlayFilters) {
            context.removeFilter(filter);
            appliedFilters.add(filter);
        }
        overlayFilters.clear();
        busyOverlay = false;
    }

    protected int getWidth2() {
        return viewWidth;
    }

    protected int getHeight2() {
        return viewHeight;
    }

    public synchronized void drawLateFilters(RenderContext renderContext) {
        while (busyLate) {
        }
        // Subclass hook, empty here; it runs before the late filters are added.
        prepareDraw();
        busyLate = true;
        // The late list is not cleared here, so releaseLateFilters can still find and remove the
        // same filters.
        for (GPUFilter filter : lateFilters) {
            renderContext.addFilter(filter);
        }
        busyLate = false;
    }

    /**
     * Only the label is stored; the render context argument is not used.
     */
    public void assignLabel(String label, RenderContext ctx) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public synchronized void releaseFirstFilters(RenderContext context) {
        while (busyFirst) {

        }
        if (firstFilters.isEmpty()) return;
        busyFirst = true;
        for (GPUFilter filter : firstFilters) {
            context.removeFilter(filter);
            appliedFilters.add(filter);
        }
        firstFilters.clear();
        busyFirst = false;
    }

    public synchronized void drawOverlay(RenderContext renderContext, int currentTime) {
        while (busyOverlay) {
        }
        busyOverlay = true;
        // Each call appends two new filters to overlayFilters, and the loop then adds all of them,
        // including any left over from earlier calls that were not released in between.
        buildOutro(currentTime);
        for (GPUFilter filter : overlayFilters) {
            renderContext.addFilter(filter);
        }
        busyOverlay = false;
    }


    public void setScale(float scale) {
        this.screenScale = scale;
    }


    public void applyBaseFilters(RenderContext context, boolean playing, boolean video) {
        // With an empty context the base filters go in at position 0; otherwise they are inserted
        // at position 1, after the filter already at the head.
        if (context.getFilters().size() == 0)
            context.addFilters(0, filters);
        else
            context.addFilters(1, filters);
    }

    public void releaseBaseFilters(RenderContext context, boolean collectForLateRelaease) {
        if (filters.isEmpty()) return;
        for (GPUFilter filter : filters) {
            context.removeFilter(filter);
            // When the flag is false, the removed filters are dropped without being recorded in
            // appliedFilters.
            if (collectForLateRelaease)
                appliedFilters.add(filter);
        }
        filters.clear();
    }


    /**
     * With inJustDecodeBounds set, no pixels are decoded; the returned options carry only the
     * image size and type for the path.
     */
    BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        options.inScaled = true;
        options.inMutable = false;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static Bitmap loadResourceBitmap(int resid) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        // With inScaled on, Android scales by inTargetDensity over inDensity, here 480/1080. A
        // 1080-pixel-wide resource therefore decodes about 480 pixels wide.
        options.inDensity = 1080;
        options.inTargetDensity = 480;
        options.inMutable = false;
        return BitmapFactory.decodeResource(VideoApplication.getInstance().getResources(), resid, options);
    }

    public static Bitmap loadBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        // File decodes scale by 720/1080, so a 1080 by 1920 image comes out about 720 by 1280.
        options.inDensity = 1080;
        options.inTargetDensity = 720;
        options.inMutable = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public AnimBgImage loadFrame(String FileNamePrefix, int frameNumber) {
        String filename = FileNamePrefix;
        // The prefix is used as the whole file path; nothing is appended to it.
        Bitmap bitmap = loadBitmapFile(filename);
        if (bitmap == null) return null;
        bitmaps.add(bitmap);
        // The weak reference is read back while the local variable still holds the bitmap
        // strongly, so get() returns the same bitmap and the null check passes.
        WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(bitmap);
        bitmap = weakBitmap.get();
        AnimBgImage frame = null;
        if (bitmap != null) {

            frame = new AnimBgImage();
            frame.setDrawable(new BitmapDrawable(VideoApplication.getInstance().getResources(), bitmap));
            // The frame number is stored as the frame's duration.
            frame.setDuration(frameNumber);
            frame.setPath(FileNamePrefix);
        }
        return frame;
    }

    public List<GPUFilter> getAppliedFilters() {
        return appliedFilters;
    }

    public void recycle() {

        // Every tracked bitmap is recycled. The ones backing the shared static outro frames are
        // not tracked, as another instance may still draw them.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        bitmaps.clear();

        // Dropping the shared list makes the next buildOutro, on any instance, decode the outro
        // frames again.
        if (outroFrames != null) {
            outroFrames.clear();
            outroFrames = null;
        }
    }

    protected void prepareRelease() {

    }

    protected void prepareDraw() {

    }

    public static Bitmap loadUnscaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        // inDensity is left at 0, so no density scaling happens even though inScaled is set.
        options.inScaled = true;
        options.inMutable = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // Builds the fade-to-black overlay and the outro frame sequence.
    protected void buildOutro(int currentTime) {
        // The fade lasts at most 2000 ms and ends at currentTime. For 5000, delay is 3000 and mul
        // is 1, so it runs from 3000 to 5000. For 800, delay is 0 and mul is 0.4, so it runs from
        // 0 to 800.
        int delay = 0;
        float mul = 1.0f;
        if (currentTime >= 2000) {
            delay = currentTime - 2000;
        } else
            mul = currentTime / 2000.0f;
        AnimatedObject background = new AnimatedObject();
        background.setAlpha(0.0f);
        background.setX(0.0f);
        background.setY(0);
        background.setWidth(viewWidth + 1);
        background.setHeight(viewHeight + 1);
        background.setStartTime(delay);
        background.setEndTime(currentTime);
        background.setColor(0xff000000);
        background.setGravity(1);
        // Alpha rises from 0 to 1 with an accelerating curve, so the black layer darkens slowly at
        // first and then faster.
        final AlphaAnimation animation = new AlphaAnimation();
        animation.setStartValue(0.0f);
        animation.setEndValue(1.0f);
        animation.setDuration((long) (mul * 2000));
        animation.setStartTime(delay);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(false);
        background.setAnimation(animation);

        AnimatedObject empty = new AnimatedObject();
        background.setAlpha(1.0f);
        background.setX(0.0f);
        background.setY(0);
        background.setWidth(viewWidth + 1);
        background.setHeight(viewHeight + 1);
        background.setStartTime(background.getStartTime());
        background.setEndTime(Integer.MAX_VALUE);
        background.setColor(0xff000000);
        background.setGravity(1);

        ItemDrawFilter filter = new AlphaFilter();
        filter.addItem(background);
        filter.addItem(empty);


        overlayFilters.add(filter);
        // Frames are decoded only while the shared list is missing or empty. Resource names run
        // from outro_00000 to outro_00035, with the index zero-padded to five digits.
        if (outroFrames == null || outroFrames.size() == 0) {
            outroFrames = new ArrayList<>(36);
            int index = 0;
            while (index < 36) {
                String name;
                if (index < 10)
                    name = "outro_" + "0000" + index;
                else
                    name = "outro_" + "000" + index;
                int resid = context.getResources().
                        getIdentifier(name, "drawable", context.getPackageName());
                Bitmap bitmap = loadResourceBitmap(resid);
                // A frame whose decode returns null is skipped, so the list can hold fewer than 36
                // entries.
                if (bitmap != null) {
                    BitmapDrawable drawable = new WeakReference<BitmapDrawable>(new BitmapDrawable(VideoApplication.getInstance().getResources(), bitmap)).get();

                    AnimBgImage frame = new AnimBgImage();
                    frame.setDrawable(drawable);
                    // Each frame lasts 56 ms, so a full set of 36 frames spans 2016 ms.
                    frame.setDuration(56);
                    frame.setPath(name);
                    if (outroFrames != null)
                        outroFrames.add(frame);
                    else
                        break;
                }
                index++;
            }
        }
        if (outroFrames == null) return;
        // Frame times are offset by the same delay as the fade.
        ImageLayers.shiftStartTimes(outroFrames, delay);
        RectClipFilter imageOverlay = new AnimatedAlphaFilter();
        int size = outroFrames.size();
        for (int j = 0; j < outroFrames.size(); j++) {
            AnimBgImage frame = outroFrames.get(j);
            // Frame size relative to the reference frame, scaled to the screen width.
            float width =
                    iw * screenScale / (1.0f * ((outroFrames.size() == 36 ? outroFrames.get(32) : outroFrames.get(outroFrames.size() - 1)).getBitmap2().getWidth()) /
                            frame.getBitmap2().getWidth());
            float height = ih * screenScale / (1.0f * ((outroFrames.size() == 36 ? outroFrames.get(32) : outroFrames.get(outroFrames.size() - 1)).getBitmap2().getHeight()) /
                    frame.getBitmap2().getHeight());
            ImageLayer img = new ImageLayer();
            img.setWidth(width);
            img.setHeight(height);
            img.setStartTime(frame.getStartTime());
            img.setEndTime(frame.getEndTime());
            img.setGravity(1);
            img.setBitmap(frame.getBitmap2());
            // The last image's end time is pushed to Integer.MAX_VALUE, so it stays on screen
            // after the sequence ends.
            if (j == outroFrames.size() - 1) img.setEndTime(Integer.MAX_VALUE);
            imageOverlay.addLayer(img);
        }
        overlayFilters.add(imageOverlay);

    }


}
