/*
 * Fades the seek bar's thumb by copying each animated value into the thumb's alpha and redrawing
 * the bar.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.animation.ValueAnimator;

class ThumbAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final VideoSeekBar bar;

	ThumbAlphaUpdateListener(VideoSeekBar bar) {
		this.bar = bar;
	}

	@Override public void onAnimationUpdate(ValueAnimator animation) {
		// The cast requires an int-valued animator, such as one built with ValueAnimator.ofInt.
		int i = (int) animation.getAnimatedValue();
		bar.getThumb().setAlpha(i);
		bar.invalidate();
	}
}
