/*
 * Adds a watermark to the GPU render pipeline. Each drawTo call decodes the watermark and delete
 * drawables to bitmaps, wraps them in ImageLayer objects inside a new AnimatedAlphaFilter and adds
 * that filter to the RenderContext. Layer positions are offsets from the screen centre, built from
 * the screen size, the current scale and the same 8 dp and 18 dp margins SignetView uses.
 * setScreenSize resets the scale, and scaleBy compounds it and stops the delete layer from being
 * added.
 */
package com.prirorix.imoviemaker.module.edit.signet;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.module.edit.trim.BitmapUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WatermarkOverlay {
    private boolean enabled = true;
    private int screenHeight;
    private int screenWidth;
    private int watermarkWidth;
    private int watermarkHeight;
    private Context context;
    private int logoMargin, closeMargin;
    private float scale = 1f;
    private float lastScale = 1f;
    private boolean scaled = false;
    private int closeIconWidth, closeIconHeight;
    private float sizeScale;
    private AnimatedAlphaFilter overlayGroup;
    private List<GPUFilter> overlayItems = new ArrayList<>();

    public WatermarkOverlay(Context context) {
        this.context = context;
        logoMargin = DensityUtils.dpToPx(context, 8.0F);
        closeMargin = DensityUtils.dpToPx(context, 18.0F);
    }

    public void setSizeScale(float sizeScale) {
        this.sizeScale = sizeScale;
    }

    /**
     * Factors compound: calls with 2 and then 1.5 give scale 3, while lastScale keeps only 1.5 for
     * the vertical margin in drawTo.
     */
    public void scaleBy(float scale) {
        this.scale *= scale;
        lastScale = scale;
        scaled = true;
    }

    /**
     * Resets scale to 1 but leaves lastScale and scaled unchanged.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        scale = 1;
    }

    public void drawTo(RenderContext renderContext) {
        // A disabled overlay adds no filter; enabled starts true and nothing in this class changes
        // it.
        if (!isEnabled()) {
            return;
        }
        Bitmap watermark = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(VideoApplication.getInstance(), R.drawable.watermark));
        Bitmap delete = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(VideoApplication.getInstance(), R.drawable.edit_text_delete));
        watermarkWidth = (int) (watermark.getWidth() * scale);
        watermarkHeight = (int) (watermark.getHeight() * scale);
        // The delete icon keeps its natural size; only the watermark follows scale.
        closeIconWidth = delete.getWidth();
        closeIconHeight = delete.getHeight();
        overlayGroup = new AnimatedAlphaFilter();
        ImageLayer imageLayer = new ImageLayer();
        imageLayer.setWidth(watermarkWidth);
        imageLayer.setHeight(watermarkHeight);
        imageLayer.setBitmap(watermark);
        imageLayer.setAlpha(1.0F);
        // Example: screen width 1080, mark width 200 and closeMargin 54 give X = -(540-100-54) =
        // -386.
        imageLayer.setTranslateX(-(screenWidth / 2 - watermarkWidth / 2 - closeMargin));
        imageLayer.setTranslateY(screenHeight/2-watermarkHeight/2-(logoMargin* lastScale));
        overlayGroup.addLayer(imageLayer);
        // scaled is only ever set, never cleared, in this class, so after any scaleBy call the
        // delete layer is left out for good.
        if (!scaled) {
            ImageLayer deleteLayer = new ImageLayer();
            deleteLayer.setWidth(closeIconWidth);
            deleteLayer.setHeight(closeIconHeight);
            deleteLayer.setBitmap(delete);
            deleteLayer.setAlpha(1.0F);
            // With mark X -386, mark width 200 and icon width 48, the icon X is -386+100-24 =
            // -310; its Y is the mark's Y minus both heights.
            deleteLayer.setTranslateX(imageLayer.getTranslateX() + watermarkWidth / 2 - closeIconWidth / 2);
            deleteLayer.setTranslateY(imageLayer.getTranslateY() - watermarkHeight - closeIconHeight);
            overlayGroup.addLayer(deleteLayer);
        }
        renderContext.addFilter(overlayGroup);

    }


    public boolean isEnabled() {
        return enabled;
    }
}
