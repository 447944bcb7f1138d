/*
 * Works out the even-sized output size and the drawing offset for cropping a video layer to the
 * aspect ratio held by a VideoCropRatio. getOutputSize swaps width and height for a 90-degree
 * rotation and again for a horizontal flip, resizes by scale type, then undoes the swaps in
 * reverse order and rounds each side up to even. getOffset separately shifts content of size w by
 * h inside the display area.
 */
package com.prirorix.imoviemaker.tools.av.edit;

import android.graphics.PointF;

import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.ImageSize;
import com.prirorix.imoviemaker.utils.log.Logger;

public class CropUtils {
    /**
     * The layer ratio starts as crop width over crop height and is inverted at each swap so it
     * stays matched to layerWidth over layerHeight.
     */
    public static ImageSize getOutputSize(GPUImageScaleType type, VideoCropRatio cropRatio, int cropRectWidth, int cropRectHeight, boolean isRotate90, boolean isFlipHorizontal) {
        int max = Math.max(cropRectWidth, cropRectHeight);
        int min = Math.min(cropRectWidth, cropRectHeight);
        float rectRatioFloat = cropRatio.getRatio();
        float layerRatioFloat = (cropRectWidth / (cropRectHeight * 1f));

        int layerHeight;
        int layerWidth;

        if (isRotate90) {
            layerHeight = cropRectWidth;
            layerRatioFloat = 1 / layerRatioFloat;
            layerWidth = cropRectHeight;
        } else {
            layerHeight = cropRectHeight;
            layerWidth = cropRectWidth;
        }
        if (isFlipHorizontal) {
            layerRatioFloat = 1 / layerRatioFloat;
            int temp = layerHeight;
            layerHeight = layerWidth;
            layerWidth = temp;
        }

        // Only exact float equality takes this path, returning the unswapped crop size rounded to
        // even and skipping the scaling below.
        if (layerRatioFloat == rectRatioFloat) {
            return new ImageSize(makeEven(cropRectWidth), makeEven(cropRectHeight));
        }

        Logger.log("video_crop", "getOutputSize: " + layerWidth + " : " + layerHeight + " : " + layerRatioFloat + " : " + rectRatioFloat + " : " + isRotate90 + " : " + isFlipHorizontal );
        ImageSize size = new ImageSize(layerWidth, layerHeight);
        // FULL example: 1920x1080 at ratio 1 gives a layer ratio of about 1.78, so height becomes
        // the shorter side 1080 and width 1080*1, giving 1080x1080. Scale types other than FULL
        // and FIT keep the layer size.
        if (type == GPUImageScaleType.FULL) {
            if (layerRatioFloat < rectRatioFloat) {
                layerWidth = min;
                layerHeight = ((int) (layerWidth / rectRatioFloat));
            } else {
                layerHeight = min;
                layerWidth = ((int) (layerHeight * rectRatioFloat));
            }
        } else if (type == GPUImageScaleType.FIT) {
            if (layerRatioFloat > rectRatioFloat) {
                layerWidth = (layerWidth <= layerHeight ? layerWidth : layerHeight);
                layerHeight = ((int) (layerWidth / rectRatioFloat));
            } else if (layerRatioFloat < rectRatioFloat) {
                layerHeight = (layerWidth < layerHeight ? layerWidth : layerHeight);
                layerWidth = ((int) (layerHeight * rectRatioFloat));
            }
        }
        Logger.log("video_crop", "getOutputSize: " + layerWidth + " : " + layerHeight);
        // These swaps undo the earlier ones in reverse order, returning the size to crop-rect
        // orientation.
        if (isFlipHorizontal) {
            int temp = layerHeight;
            layerHeight = layerWidth;
            layerWidth = temp;
        }
        if (isRotate90) {
            int temp = layerHeight;
            layerHeight = layerWidth;
            layerWidth = temp;
        }
        size.setWidth(makeEven(layerWidth));
        size.setHeight(makeEven(layerHeight));
        return size;
    }

    /**
     * Adds one to positive odd values, so 1081 becomes 1082; even and negative values pass through
     * unchanged.
     */
    private static int makeEven(int layerWidth) {
        return layerWidth % 2 == 1 ? layerWidth + 1 : layerWidth;
    }

    public static PointF getOffset(float w, float h, VideoCropRatio cropRatio, GPUImageScaleType type, float displayW, float displayH) {
        PointF offset = new PointF(0, 0);
        if (type == GPUImageScaleType.FIT) {
            // Content narrower than the target ratio is centred horizontally by half the spare
            // width; otherwise only y moves, by a quarter of the spare height.
            if ((w / h) < cropRatio.getRatio()) {
                offset.x = ((displayW - w) * 0.5f);
            } else {
                offset.y = ((displayH - h) * 0.25f);
            }
        } else if (type == GPUImageScaleType.FULL || type == GPUImageScaleType.NONE) {
            float cw = 0;
            float ch = 0;
            // The crop box keeps the shorter side and derives the other from the ratio: 1600x900
            // at ratio 1 gives 900x900, and because 1.78 exceeds 1, x becomes -(1600-900)*0.5 =
            // -350.
            if (w >= h) {
                ch = h;
                cw = cropRatio.getRatio() * ch;
            } else {
                cw = w;
                ch = cw / cropRatio.getRatio();
            }
            float ratio = w / h;
            float ratio2 = cropRatio.getRatio();
            if (ratio > ratio2) {
                offset.x = 0 - (w - cw) * 0.5f;
                offset.y = Math.abs(((displayH - h) * 0.25f));
            } else {
                offset.x = Math.abs(((displayW - w) * 0.5f));
                offset.y = 0 - (h - ch) * 0.25f;
            }
            // Ratios within 0.01 count as equal and cancel the offset; scale types other than FIT,
            // FULL and NONE also get (0,0).
            if (Math.abs(ratio2 - ratio) <= 0.01) {
                offset.x = 0;
                offset.y = 0;
            }
        }
        return offset;
    }

}
