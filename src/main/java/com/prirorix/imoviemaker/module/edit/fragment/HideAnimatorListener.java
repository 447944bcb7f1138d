/*
 * Animator callback that removes one view from the fragment's contentLayout when an animation
 * ends, so the view stays on screen for the whole animation.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the guide bubble's hide animation: the shrunken bubble is taken out of the content layout.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {

	HideAnimatorListener(VideoEditBottomFragment videoeditbottomfragment, View view) {
		fragment = videoeditbottomfragment;
		targetView = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// This also runs after a cancel, since a cancelled animator still reports its end, so the
		// view is removed in that case too.
		fragment.contentLayout.removeView(targetView);
	}

	final VideoEditBottomFragment fragment;
	final View targetView;
}
