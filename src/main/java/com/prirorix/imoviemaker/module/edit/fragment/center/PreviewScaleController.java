/*
 * Holds the preview's scale mode (NONE, FULL or FIT), crop ratio and background colour, and turns
 * changes to them into GPU view and layout calls. applyScaleType hands each request to
 * toggleScaleNone, setFullScale or setFitScale. The last two record the mode in
 * VideoEditDataManager and call refreshScale, which configures the GPU view and posts
 * LayoutUpdateTask so updateLayoutRatio sizes the surface and tells the listener. Sizes are read
 * from the fragment's preview parent each time, so they are zero until that view is laid out. The
 * ratio used for sizing is the one VideoEditDataManager holds, not the local field.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.edit.BitmapCache;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.log.Logger;

import java.util.List;

/**
 * Manages aspect ratio, scaling and background color for the preview surface.
 */
public class PreviewScaleController {

    /**
     * Receives the final surface size each time updateLayoutRatio runs; the fragment registers its
     * edit activity here.
     */
    public interface SizeChangeListener {
        void onLayoutChanged(int width, int height);
    }

    // ─── Fields ────────────────────────────────────────────────────────────────
    private final VideoEditPlayerFragment fragment;
    private final List<EditState> clips;

    private String hexColor = "";
    /**
     * Background colour as an ARGB int; -1 is opaque white until setColor or setBackground stores
     * another colour.
     */
    private int color = -1;
    private int index = 0;
    /**
     * Set to the mode being left whenever toggleScaleNone or handleEditEvent switches to NONE; it
     * is read through getPreviousScaleType.
     */
    private GPUImageScaleType previousScaleType;
    /**
     * In NONE mode, refreshScale hands the GPU view the crop type stored in VideoEditDataManager
     * instead of this field.
     */
    private GPUImageScaleType scaleType = GPUImageScaleType.NONE;
    /**
     * Ratio used by FULL and FIT. It is kept across a switch to NONE, so setBackground's return to
     * FIT reuses it.
     */
    private VideoCropRatio cropRatio = VideoCropRatio.INS_RECT;
    private SizeChangeListener listener;

    // ─── Constructor ───────────────────────────────────────────────────────────
    public PreviewScaleController(VideoEditPlayerFragment fragment, List<EditState> clips) {
        this.fragment = fragment;
        this.clips = clips;
        this.previousScaleType = GPUImageScaleType.NONE;
    }

    // ─── Package-private accessors (used by inner task classes) ────────────────
    final GpuImageController getGpuView() {
        return fragment.getGpuImageView();
    }

    /**
     * Preview sizes are the pixel size of the fragment's root view parent, fetched on each call.
     */
    final int getPreviewHeight() {
        return fragment.getPreviewHeight();
    }

    final int getPreviewWidth() {
        return fragment.getPreviewWidth();
    }

    final GLSurfaceView getSurfaceView() {
        return fragment.getSurfaceView();
    }

    // ─── Private helpers ───────────────────────────────────────────────────────
    private FrameLayout getPreviewContainer() {
        return fragment.getRootLayout();
    }

    private RenderContext getFilterChain() {
        return fragment.getRenderContext();
    }

    /**
     * Switches to NONE by remembering the old mode, storing FULL with CUSTOM, resizing to the
     * manager's crop ratio, then refreshing the scale. It returns at once when the mode is already
     * NONE.
     */
    private void toggleScaleNone() {
        if (scaleType == GPUImageScaleType.NONE) return;
        previousScaleType = scaleType;
        scaleType = GPUImageScaleType.NONE;
        // As in handleEditEvent, the data manager is given FULL with CUSTOM while the local mode
        // is NONE.
        VideoEditDataManager.getInstance().setScaleAndRatio(GPUImageScaleType.FULL, VideoCropRatio.CUSTOM);
        // applyCropRatio collapses the surface now and posts the real sizing to the main thread.
        applyCropRatio(VideoEditDataManager.getInstance().getAudioParams().cropRatio);
        // After the ratio task applyCropRatio posted, so the measured and reported size is the last.
        TaskRunner.postToMain(this::refreshScale);
    }

    // ─── Layout update ─────────────────────────────────────────────────────────
    final void updateLayoutRatio() {
        // Fits the largest rectangle of the stored crop ratio inside the preview, then reports
        // that size to the listener.
        ViewGroup.LayoutParams lp = getSurfaceView().getLayoutParams();
        int pw = getPreviewWidth();
        int ph = getPreviewHeight();
        float w = pw;
        float h = ph;
        float ratio = VideoEditDataManager.getInstance().getAudioParams().cropRatio.getRatio();
        // A preview wider than the ratio keeps its height and narrows the width: 1080x1920 is
        // 0.5625 wide, so ratio 0.5 gives 960x1920. Otherwise the width is kept: ratio 1.0 gives
        // 1080x1080.
        if (1.0f * w / h > ratio) {
            lp.width = (int) (ratio * h);
            lp.height = ph;
            // An odd size loses one pixel so both sides stay even; 961 becomes 960.
            if (lp.width % 2 == 1) lp.width--;
            getSurfaceView().setLayoutParams(lp);
        } else {
            lp.width = pw;
            lp.height = (int) (w / ratio);
            if (lp.height % 2 == 1) lp.height--;
            getSurfaceView().setLayoutParams(lp);
        }
        // The listener gets the trimmed size that was just set, before the view is re-laid out.
        if (listener != null) listener.onLayoutChanged(lp.width, lp.height);
    }

    // ─── Scale refresh ─────────────────────────────────────────────────────────
    public void refreshScale() {
        // Sets up the GPU view for the current clip and mode, then posts updateLayoutRatio to the
        // UI thread. FULL and FIT pass their own mode; NONE passes the stored crop type with the
        // flag set.
        boolean isNone = scaleType == GPUImageScaleType.NONE;
        boolean isFit = scaleType == GPUImageScaleType.FIT;
        ViewGroup.LayoutParams lp = getSurfaceView().getLayoutParams();
        // The surface stays collapsed to 0x0 until the posted LayoutUpdateTask gives it its real
        // size.
        lp.width = 0;
        lp.height = 0;
        getSurfaceView().setLayoutParams(lp);

        // The fragment's clip index selects the media whose size feeds the GPU view, and it must
        // be in range of the data manager's video items.
        int idx = fragment.getClipIndex();
        int w = VideoEditDataManager.getInstance().getVideoItems().get(idx).getMedia().getWidth();
        int h = VideoEditDataManager.getInstance().getVideoItems().get(idx).getMedia().getHeight();

        // In FIT mode a MediaItem source is given the size 0x0; any other source gets its own
        // width and height.
        if (isFit && VideoEditDataManager.getInstance().getVideoItems().get(idx).getMedia() instanceof MediaItem) {
            getGpuView().setSourceSize(0, 0);
        } else {
            getGpuView().setSourceSize(w, h);
        }

        if (isNone) {
            getGpuView().setScaleType(
                    VideoEditDataManager.getInstance().getAudioParams().cropType,
                    true);
        } else {
            getGpuView().setScaleType(scaleType, false);
        }

        // With no edit activity the layout task is not posted, and the surface keeps the 0x0 set
        // above.
        if (fragment.getEditActivity() != null) {
            fragment.getEditActivity().runOnUiThread(new LayoutUpdateTask(this));
        }
    }

    // ─── Crop ratio ────────────────────────────────────────────────────────────
    private void applyCropRatio(VideoCropRatio ratio) {
        // Resets the container's zoom to 1 and collapses the surface, then posts LayoutRatioTask
        // so the sizing runs later on the main thread.
        getPreviewContainer().setScaleX(1.0f);
        getPreviewContainer().setScaleY(1.0f);
        ViewGroup.LayoutParams lp = getSurfaceView().getLayoutParams();
        lp.height = 0;
        lp.width = 0;
        getSurfaceView().setLayoutParams(lp);
        float r = ratio.getRatio();
        TaskRunner.postToMain(new LayoutRatioTask(this, r));
    }

    // ─── Color accessors ───────────────────────────────────────────────────────
    public int getColor() {
        return color;
    }

    /**
     * Returns the position of the stored colour in AdjustColorSelectorView.COLORS, taking the
     * first match. A colour absent from the table maps to 0, the same as the first entry.
     */
    public int getColorIndex() {
        int length = AdjustColorSelectorView.COLORS.length;
        int result = 0;
        for (int i = 0; i < length; i++) {
            if (color == AdjustColorSelectorView.COLORS[i]) {
                result = i;
                break;
            }
        }
        return result;
    }

    public GPUImageScaleType getScaleType() {
        return scaleType;
    }

    public GPUImageScaleType getPreviousScaleType() {
        return previousScaleType;
    }

    /**
     * Stores the ARGB colour and sends its channels, scaled to 0..1, to the GPU view's background;
     * 255 becomes 1.0 and 128 about 0.502. Only red, green and blue are sent, and no render is
     * requested here.
     */
    public void setColor(int c) {
        color = c;
        float r = (float) Color.red(c) / 255.0f;
        float g = (float) Color.green(c) / 255.0f;
        float b = (float) Color.blue(c) / 255.0f;
        float alpha = (float) Color.alpha(c) / 255.0f;
        getGpuView().setBackgroundColor(r, g, b);
    }

    /**
     * Switches to FULL at the given ratio, stores both in the data manager and refreshes.
     * Repeating the current mode and ratio does nothing, so no extra layout pass runs.
     */
    private void setFullScale(VideoCropRatio ratio) {
        if (scaleType == GPUImageScaleType.FULL && cropRatio == ratio) return;
        scaleType = GPUImageScaleType.FULL;
        cropRatio = ratio;
        VideoEditDataManager.getInstance().setScaleAndRatio(scaleType, cropRatio);
        refreshScale();
    }

    /**
     * If the mode is NONE, first switches to FIT at the current ratio. Then it stores the colour,
     * sets the GPU view's scale type from mode, paints the background and requests a render.
     */
    public void setBackground(int color, int mode, boolean flag) {
        if (scaleType == GPUImageScaleType.NONE) {
            applyScaleType(new Pair<>(GPUImageScaleType.FIT, cropRatio));
        }
        // Hex form without leading zeros, so 0xFF000000 becomes "ff000000".
        hexColor = Integer.toHexString(color);
        float r = (float) Color.red(color) / 255.0f;
        float g = (float) Color.green(color) / 255.0f;
        float b = (float) Color.blue(color) / 255.0f;
        float alpha = (float) Color.alpha(color) / 255.0f;
        Logger.debug("VideoEdit", "画幅背景色: " + r + " : " + g + " : " + b + " : " + alpha);
        this.color = color;
        // mode is the letterbox scale type (GPUImageScaleType ordinal), flag its update flag.
        getGpuView().setScaleType(GPUImageScaleType.values()[mode], flag);
        getGpuView().setBackgroundColor(r, g, b);
        getGpuView().requestRender();
    }

    /**
     * Paints the letterbox around the video in the chosen colour (letterboxing is switched on
     * first); the preview size the callers pass is not used.
     */
    public void setBackgroundColor(int color, int width, int height) {
        // The FIT switch runs before the colour, so refreshScale's GPU setup comes first and the
        // paint and render follow.
        if (scaleType == GPUImageScaleType.NONE) {
            applyScaleType(new Pair<>(GPUImageScaleType.FIT, cropRatio));
        }
        setColor(color);
        getGpuView().requestRender();
    }

    public VideoCropRatio getCropRatio() {
        return cropRatio;
    }

    /**
     * Resends the stored colour as the GPU view's background. VideoEditEffectController calls it
     * right after installing a new filter chain.
     */
    public void applyColorToFilter(GPUFilter filter) {
        int c = color;
        float r = (float) Color.red(c) / 255.0f;
        float g = (float) Color.green(c) / 255.0f;
        float b = (float) Color.blue(c) / 255.0f;
        float alpha = (float) Color.alpha(c) / 255.0f;
        getGpuView().setBackgroundColor(r, g, b);
    }

    /**
     * Dispatches on the requested mode. For NONE, the pair's ratio is not consulted and the data
     * manager's crop ratio is applied.
     */
    public void applyScaleType(Pair<GPUImageScaleType, VideoCropRatio> pair) {
        switch (pair.first) {
            case NONE:
                toggleScaleNone();
                break;
            case FULL:
                setFullScale(pair.second);
                break;
            case FIT:
                setFitScale(pair.second);
                break;
        }
    }

    /**
     * Returns true only when it changed the scale mode. A filterId other than -1, 18544, 18545 or
     * 18547–18550 forces black FIT at INS_RECT and disables each DefaultFilter; it returns false
     * if that state was already set. Any other filterId clears the bitmap cache and re-enables
     * DefaultFilters, then an eventType outside that same set switches to NONE. So filterId 18546
     * takes the FIT branch, while filterId 18547 with eventType 18546 switches to NONE.
     */
    public boolean handleEditEvent(int eventType, int filterId) {
        if (filterId != -1 && filterId != 18544 && filterId != 18545) {
            switch (filterId) {
                case 18547:
                case 18548:
                case 18549:
                case 18550:
                    break;
                default:
                    setColor(Color.BLACK);
                    // The colour has already been set to black even when the method returns false
                    // here.
                    if (scaleType == GPUImageScaleType.FIT && cropRatio == VideoCropRatio.INS_RECT) {
                        return false;
                    }
                    scaleType = GPUImageScaleType.FIT;
                    cropRatio = VideoCropRatio.INS_RECT;
                    VideoEditDataManager.getInstance().setScaleAndRatio(scaleType, cropRatio);
                    for (GPUFilter filter : getFilterChain().getFilters()) {
                        if (filter instanceof DefaultFilter) {
                            ((DefaultFilter) filter).setEnabled(false);
                        }
                    }
                    return true;
            }
        }
        BitmapCache.Companion.getInstance().clearCache();
        for (GPUFilter filter : getFilterChain().getFilters()) {
            if (filter instanceof DefaultFilter) {
                ((DefaultFilter) filter).setEnabled(true);
            }
        }
        if (eventType != -1 && eventType != 18549 && eventType != 18547 && eventType != 18545
                && eventType != 18550 && eventType != 18548 && eventType != 18544) {
            // Already NONE means no change, so false comes back after the cache clear and filter
            // re-enable.
            if (scaleType == GPUImageScaleType.NONE) {
                return false;
            }
            previousScaleType = scaleType;
            scaleType = GPUImageScaleType.NONE;
            // Unlike toggleScaleNone, this path runs no crop-ratio resize and no refreshScale.
            VideoEditDataManager.getInstance().setScaleAndRatio(GPUImageScaleType.FULL, VideoCropRatio.CUSTOM);
            return true;
        }
        return false;
    }

    /**
     * The FIT counterpart of setFullScale: a repeat of mode and ratio does nothing; otherwise it
     * stores them and refreshes.
     */
    private void setFitScale(VideoCropRatio ratio) {
        if (scaleType == GPUImageScaleType.FIT && cropRatio == ratio) return;
        scaleType = GPUImageScaleType.FIT;
        cropRatio = ratio;
        VideoEditDataManager.getInstance().setScaleAndRatio(scaleType, cropRatio);
        refreshScale();
    }

    /**
     * Holds a single listener, so a later call replaces it, and null stops notifications.
     */
    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }
}
