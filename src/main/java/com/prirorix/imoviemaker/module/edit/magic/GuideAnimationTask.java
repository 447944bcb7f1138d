/*
 * Builds a guide overlay over the magic effect list and animates a hand on it. It creates a
 * GuideLayoutTop, adds it full-size to the activity's parent layout, stretches its top divider
 * down to the list, and places the hand over the first item's paint area. The hand then gets a
 * press and a release scale animator, each given to a listener attached to the other.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.view.GuideLayoutTop;

class GuideAnimationTask implements Runnable {
    /**
     * The task reads the activity and list from this fragment and stores the new overlay in
     * fragment.guideView.
     */
    final NewMagicViewFragment fragment;

    @Override
    public void run() {
        this.fragment.guideView = new GuideLayoutTop(this.fragment.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout divideTop = (RelativeLayout) this.fragment.guideView.findViewById(R.id.magic_guide_divide_top);
        final View hand = this.fragment.guideView.findViewById(R.id.magic_guide_hand);
        int[] location = new int[2];
        // The list's screen position is read before the overlay is added, and the top strip then
        // reaches 10 px past the list's top edge. For example, a list at y=1200 gives a 1210 px
        // strip.
        this.fragment.recyclerView.getLocationOnScreen(location);
        this.fragment.activity.getParentLayout().addView(this.fragment.guideView, layoutParams);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) divideTop.getLayoutParams();
        topParams.height = location[1] + 10;
        divideTop.setLayoutParams(topParams);
        location = new int[2];
        // With no list item laid out yet, the overlay stays shown but the hand is neither placed
        // nor animated.
        if (this.fragment.recyclerView.getChildAt(0) == null) {
            return;
        }
        final View paintItem = this.fragment.recyclerView.getChildAt(0).findViewById(R.id.rl_magic_paint);
        paintItem.getLocationOnScreen(location);
        // Placement is posted to the hand's queue, so it runs after the current work, using the
        // item location already read.
        hand.post(new AnchorPositionRunnable(this,hand,location,paintItem));
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f);
        // The press scales the hand to 90% over 65 ms after a 455 ms delay, and the release below
        // uses the same timing back to 100%.
        final ObjectAnimator pressAnimator = ObjectAnimator.ofPropertyValuesHolder(hand, scaleX, scaleY).setDuration(65);
        pressAnimator.setStartDelay(455);
        scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f);
        scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f);
        final ObjectAnimator releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(hand, scaleX, scaleY);
        releaseAnimator.setStartDelay(455);
        releaseAnimator.setDuration(65);
        releaseAnimator.addListener(new GuideAnimEndListener(this,pressAnimator));
        pressAnimator.addListener(new GuideAnimEndListener(this,releaseAnimator));
        pressAnimator.start();
    }

    GuideAnimationTask(final NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }
}
