package com.prirorix.imoviemaker.module.camera.view;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Task that handles the asynchronous loading of the new image to be
 * displayed when transitioning to a different state.
 */
class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
    final MultiToggleImageButton button;
    final int position;
    final boolean animate;

    BitmapLoadTask(MultiToggleImageButton button, int position, boolean animate) {
        this.button = button;
        this.position = position;
        this.animate = animate;
    }

    @Override
    protected Bitmap doInBackground(Integer... resId) {
        // resId holds two ints that decodeSampledBitmapFromResource takes; at least two must be
        // passed to execute.
        return button.decodeSampledBitmapFromResource(resId[0], resId[1]);
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        // If decoding fails, the state still finishes, just without the new image or its
        // animation.
        if (image == null) {
            button.finishStateChange(position, animate);
        } else {
            button.setImageBitmap(image);
            // Now, we do the final animation that slides the image into its finished
            // position. The axis depends on the orientation of the button image
            // (0: vertical, 1: horizontal):
            float pointA = 0;
            float pointB = 0;
            if (button.orientation == 0) {
                // Starts half of the slide distance plus the size above or left of the resting
                // place, then animates to 0.
                pointA = -(button.slideDistance + button.getHeight()) / 2;
            } else if (button.orientation == 1) {
                pointA = -(button.slideDistance + button.getWidth()) / 2;
            } else {
                // Invalid orientation
                return;
            }
            button.animator.setFloatValues(pointA, pointB);
            AnimatorSet set = new AnimatorSet();
            set.play(button.animator);
            set.addListener(new TaskAnimatorListener(this));
            set.start();
        }
    }
}
