/*
 * Fades the newest paint item: every animator frame writes the integer animated value into that
 * item's alpha and redraws, and does neither while the list is empty.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.animation.ValueAnimator;

class MagicPaintSeekUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MagicPaintSeekView view;

    MagicPaintSeekUpdateListener(MagicPaintSeekView magicPaintSeekView) {
        view = magicPaintSeekView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        if (!view.paintItems.isEmpty()) {
            view.paintItems.get(view.paintItems.size() - 1).alpha = value;
            view.invalidate();
        }
    }
}
