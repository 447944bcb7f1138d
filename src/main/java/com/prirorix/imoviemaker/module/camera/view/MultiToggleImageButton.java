/*
 * An ImageView that keeps an index into an array of drawable ids and shows that entry's image.
 * setImageIds must be called before any state change. setState either swaps the image at once and
 * records the index through finishStateChange, or hands the id, the view's larger side and this
 * view to a BitmapLoadTask. The animator runs for 200 ms and reports its frames to a
 * TranslateUpdateListener bound to this view.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that steps through a list of states, one image each; the new image slides in
 * along the button's orientation (0 vertical, 1 horizontal).
 */
public class MultiToggleImageButton extends ImageView {
    int orientation = 0;
    float slideDistance;
    final ValueAnimator animator = new ValueAnimator();
    final Matrix matrix = new Matrix();
    private int[] imageIds;
    /**
     * Stays -1 until a state change is recorded, so getState returns -1 before the first one.
     */
    private int state = -1;

    public MultiToggleImageButton(Context context) {
        this(context, null);
    }

    public MultiToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        animator.setDuration(200);
        animator.addUpdateListener(new TranslateUpdateListener(this));
    }

    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
    }

    public int getState() {
        return state;
    }

    /**
     * Moves to the state at index; with animate the new image is loaded off the main thread and
     * slides in.
     */
    public void setState(int index, boolean animate) {
        // An out-of-range index, or any call before setImageIds, is ignored and leaves state
        // unchanged.
        if (imageIds == null || index < 0 || index >= imageIds.length) {
            return;
        }
        if (animate) {
            // Only the non-animated branch updates state here. Before layout the view's larger
            // side is 0, which makes the decode keep the image at full size.
            new BitmapLoadTask(this, index, true).execute(imageIds[index], Math.max(getWidth(), getHeight()));
        } else {
            setImageResource(imageIds[index]);
            finishStateChange(index, false);
        }
    }

    void finishStateChange(int index, boolean animate) {
        state = index;
    }

    /**
     * Decodes the image scaled down by a power of two to about reqSize pixels.
     */
    Bitmap decodeSampledBitmapFromResource(int resId, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        int sampleSize = 1;
        int size = Math.max(options.outWidth, options.outHeight);
        // Example: a 1000 px image with reqSize 200 doubles the sample size to 2 (500 px), then 4
        // (250 px), and stops before 8 (125 px). The result is never smaller than reqSize.
        while (reqSize > 0 && size / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }
}
