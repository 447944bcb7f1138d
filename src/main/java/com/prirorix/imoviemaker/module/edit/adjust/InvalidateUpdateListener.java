/*
 * On each frame of the thumb animation, posts a redraw of the SeekBarView so that the changed
 * thumb radius is shown.
 */
package com.prirorix.imoviemaker.module.edit.adjust;

import android.animation.ValueAnimator;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SeekBarView seekBarView;

    InvalidateUpdateListener(final SeekBarView seekBarView) {
        this.seekBarView = seekBarView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        seekBarView.postInvalidate();
    }
}
