/*
 * Animator callback that makes the fragment's guideView visible, reached through the task's
 * fragment, at the moment the animation starts.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Reveals the guide bubble, added invisible, when its scale-in animation starts.
 */
class TipAnimatorListener extends AnimatorListenerAdapter {

	TipAnimatorListener(BottomTipAnimTask bottomtipanimtask) {
		task = bottomtipanimtask;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// Showing the view at start means it first appears already at the animation's opening
		// values.
		task.fragment.guideView.setVisibility(View.VISIBLE);
	}

	final BottomTipAnimTask task;
}
