/*
 * Places the fragment's guide view near the point carried by a MusicAddEvent and pops it in with a
 * scale animation, using x and y as the guide's width and height when centring and lifting it.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.music.event.MusicAddEvent;
import com.prirorix.imoviemaker.utils.DensityUtils;

class BottomTipAnimTask implements Runnable {

	BottomTipAnimTask(VideoEditBottomFragment videoeditbottomfragment, MusicAddEvent musicaddevent, int i, int j) {
		fragment = videoeditbottomfragment;
		tipInfo = musicaddevent;
		x = i;
		y = j;
	}

	@Override
	public void run() {
		int i = tipInfo.getX();
		int j = tipInfo.getY();
		// Centres the guide horizontally on the event's x and keeps it on screen: with a 1080 px
		// screen, x = 200 and event x 1050, k is 950, and since 950 + 200 >= 1080, k becomes 880.
		int k = i - x / 2;
		if (k < 0)
			k = 0;
		else if (k + x >= DensityUtils.getScreenWidth(VideoApplication.getInstance()))
			k = DensityUtils.getScreenWidth(VideoApplication.getInstance())
					- x;
		// Adds the top bar height to the event's y, then lifts the guide by 70% of y.
		int l = (int) ((float) j
				+ DensityUtils.getDimensionPixels(
						VideoApplication.getInstance(),
						com.prirorix.imoviemaker.effect.R.dimen.video_edit_top_layout_height) - (float) y
				* 0.7F);
		fragment.guideView.setTranslationX(k);
		fragment.guideView.setTranslationY(l);
		ObjectAnimator objectanimator = ObjectAnimator
				.ofPropertyValuesHolder(fragment.guideView,
						new PropertyValuesHolder[] {
								PropertyValuesHolder
										.ofFloat("scaleX",
												new float[] { 0.0F, 1.0F }),
								PropertyValuesHolder
										.ofFloat("scaleY",
												new float[] { 0.0F, 1.0F }) });
		objectanimator.setDuration(300L);
		objectanimator.setStartDelay(500L);
		objectanimator.addListener(new TipAnimatorListener(this));
		objectanimator.start();
	}

	final VideoEditBottomFragment fragment;
	final MusicAddEvent tipInfo;
	final int x;
	final int y;
}
