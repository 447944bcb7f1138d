/*
 * Sets margins, negative or positive, on a RelativeLayout that holds the camera preview so that a
 * preview with a different aspect ratio fills the screen. The constructor records the screen size,
 * swapped into portrait order in landscape, and a full size that adds the navigation bar height.
 * The two fit methods remember the last preview size and ratio. The screen-size setters change a
 * dimension, mark the layout dirty and refit with that remembered size, so they only move margins
 * after a fit call has happened.
 */
package com.prirorix.imoviemaker.module.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.NavBarUtils;

/**
 * 摄像头预览布局
 */

public class CameraPreViewLayout extends RelativeLayout {
    public CameraPreViewLayout(Context context) {
        this(context,null);
    }

    private int screenWidth, screenHeight;//屏幕分辨率
    private int fullHeight, fullWidth;//全面屏真实尺寸
    /**
     * Set by the screen-size setters so the next fit runs even when the preview ratio is
     * unchanged.
     */
    private boolean layoutDirty;
    /**
     * Zero until the first fit; the setters treat 0x0 as nothing to refit.
     */
    private int previewWidth, previewHeight;//预览大小

    /**
     * 按照预览的宽度计算布局
     *
     * @param width
     * @param height
     */
    public void fitPreviewWidth(int width, int height) {
        // Skips the work only when the preview ratio is the one last fitted.
        if (previewRatio == (float) width / height && !layoutDirty){
            return;
        }
        layoutDirty = false;
        previewWidth = width;
        previewHeight = height;
        float ratio = (float) screenWidth / screenHeight;//屏幕宽高比
        float previewRatio = (float) width / height;//预览宽高比

        float ratioOff = (ratio - previewRatio) / 2;


        this.previewRatio = previewRatio;

        // The cast requires the parent to have given this view RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // Example for a 1080x1920 screen (ratio 0.5625) and a 1080x2160 preview (ratio 0.5):
        // ratioOff is 0.03125, so this branch gives p = -(int)(0.03125 * 1920 * 0.5625 / 0.5 / 2)
        // = -33 for the top and bottom margins.
        if (ratioOff >= 0) {
            int p = -(int) (ratioOff * screenHeight * ratio / previewRatio / 2);
            layoutParams.setMargins(0, p, 0, p);
        } else {
            // Integer arithmetic: with screenWidth 1080 and fullWidth 1200, 1080 * 1080 / 1200 is
            // 972, so each side gets (972 - 1080) / 2 = -54.
            int p = (screenWidth * screenWidth / fullWidth - screenWidth) / 2;
            layoutParams.setMargins(p, 0, p, 0);
        }
        setLayoutParams(layoutParams);

    }

    /**
     * 按照预览的高度来计算宽度
     *
     * @param width
     * @param height
     */
    public void fitPreviewHeight(int width, int height) {
        if (previewRatio == (float) width / height && !layoutDirty){
            return;
        }
        layoutDirty = false;
        previewWidth = width;
        previewHeight = height;
        // Screen ratio here is height over width, while the preview ratio is width over height.
        float ratio = (float) screenHeight / screenWidth;
        float previewRatio = (float) width / height;
        float p = ratio - previewRatio;
        float off = p / 4;
        this.previewRatio = previewRatio;

        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        if (off >= 0) {
            // Example with a 1080x1920 screen (ratio 1.7778) and a 1280x960 preview (1.3333): off
            // is 0.1111, so px = -(int)(0.1111 * 1080 * 1.7778 / 1.3333) = -160 for the left and
            // right margins.
            int px = -(int) (off * screenWidth * ratio / previewRatio);
            params.setMargins(px, 0, px, 0);
        } else {
            // Example with fullHeight 2040: 1920 * 1920 / 2040 is 1807 in integer math, so each of
            // top and bottom gets (1807 - 1920) / 2 = -56.
            int py = (screenHeight * screenHeight / fullHeight - screenHeight) / 2;
            params.setMargins(0, py, 0, py);
        }
        setLayoutParams(params);
    }

    /**
     * Ratio from the last fit. It starts at 0, so the first fit with a positive ratio always runs.
     */
    private float previewRatio;

    public CameraPreViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            //重新设置屏幕宽高
            screenWidth += screenHeight;
            screenHeight = screenWidth - screenHeight;
            screenWidth = screenWidth - screenHeight;
        }
        layoutDirty = false;
        // The same navigation bar height is added to both dimensions to form the full screen size.
        fullHeight = screenHeight + NavBarUtils.getNavBarHeight(context);
        fullWidth = screenWidth + NavBarUtils.getNavBarHeight(context);
    }

    /**
     * 设置屏幕宽度
     *
     * @param screenWidth
     */
    public void setScreenWidth(int screenWidth) {
        if (this.screenWidth == screenWidth) {
            return;
        }
        this.screenWidth = screenWidth;
        // The new width is still stored; without a known preview there is nothing to refit yet.
        if (previewWidth == 0 && previewHeight == 0) {
            return;
        }
        layoutDirty = true;
        // Width changes refit by width, while setScreenHeight refits by height.
        fitPreviewWidth(previewWidth, previewHeight);
    }

    /**
     * 设置屏幕高度
     *
     * @param screenHeight
     */
    public void setScreenHeight(int screenHeight) {
        if (this.screenHeight == screenHeight) {
            return;
        }
        this.screenHeight = screenHeight;
        if (previewWidth == 0 && previewHeight == 0) {
            return;
        }
        layoutDirty = true;
        fitPreviewHeight(previewWidth, previewHeight);
    }
}
