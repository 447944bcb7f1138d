/*
 * Builds and starts the looping guide animation on the guide overlay. It places the hand view over
 * the first ring view and creates a fade-in for that ring, three staggered expanding and fading
 * ripples for the other rings, and a shrink and a grow-back scale animation for the hand. Only the
 * shrink animator is started here. The ring animators and the grow-back animator go to
 * GuideHandAnimatorListener, and the grow-back animator's GuideAnimatorListener starts the shrink
 * again, so the cycle repeats.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;

class GuideAnimationRunnable implements Runnable {
    final NewMagicViewFragment fragment;
    final View rootView;

    GuideAnimationRunnable(NewMagicViewFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        View view1 = rootView.findViewById(R.id.magic_guide_hand_oral1);
        View view2 = rootView.findViewById(R.id.magic_guide_hand_oral2);
        View view3 = rootView.findViewById(R.id.magic_guide_hand_oral3);
        View view4 = rootView.findViewById(R.id.magic_guide_hand_oral4);
        // The hand view lives in the fragment's guideView, while the rings are looked up under
        // rootView, which is the ring group view that showGuide passes in.
        View handView = fragment.guideView.findViewById(R.id.magic_guide_hand);
        int[] location1 = new int[2];
        view1.getLocationOnScreen(location1);
        // The hand sits a third of the way across and halfway down the first ring. For example, a
        // 90x90 px ring at screen x 300, y 800 puts the hand at x 330, y 845.
        handView.setX(location1[0] + view1.getWidth() / 3.0f);
        handView.setY(location1[1] + view1.getHeight() / 2.0f);
        handView.setVisibility(View.VISIBLE);

        // Each ripple grows from zero to 1.5625 times its size while fading out over 1000 ms. The
        // "Alpha" name works because ObjectAnimator capitalises the property name to find
        // setAlpha.
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(view2,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.5625f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.5625f),
                PropertyValuesHolder.ofFloat("Alpha", 1.0f, 0.0f));
        animator2.setStartDelay(500);
        animator2.setDuration(1000);
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(view3,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.5625f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.5625f),
                PropertyValuesHolder.ofFloat("Alpha", 1.0f, 0.0f));
        ObjectAnimator animator4 = ObjectAnimator.ofPropertyValuesHolder(view4,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.5625f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.5625f),
                PropertyValuesHolder.ofFloat("Alpha", 1.0f, 0.0f));
        // Start delays of 500, 1000 and 1500 ms stagger the three ripples by half a second each.
        animator3.setStartDelay(1000);
        animator3.setDuration(1000);
        animator4.setStartDelay(1500);
        animator4.setDuration(1000);
        // The first ring fades in and grows to 0.75 scale over 500 ms, with no start delay set
        // here.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(view1,
                PropertyValuesHolder.ofFloat("Alpha", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 0.75f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 0.75f));
        animator1.setDuration(500);
        // The hand starts at 1.2 so that the shrink animator's first value matches and the first
        // frame doesn't jump.
        handView.setScaleX(1.2f);
        handView.setScaleY(1.2f);
        ObjectAnimator handAnimator1 = ObjectAnimator.ofPropertyValuesHolder(handView,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.1f));
        ObjectAnimator handAnimator2 = ObjectAnimator.ofPropertyValuesHolder(handView,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.2f));
        // The grow-back animator takes the hand from 1.1 to 1.2 in 65 ms after a 2500 ms delay.
        // When it ends, its listener restarts handAnimator1, which closes the loop.
        handAnimator2.setDuration(65);
        handAnimator2.setStartDelay(2500);
        handAnimator2.addListener(new GuideAnimatorListener(this, view1, handAnimator1));
        handAnimator1.setStartDelay(500);
        handAnimator1.setDuration(65);
        // When the rings and the grow-back animator start is left to GuideHandAnimatorListener,
        // not to this method.
        handAnimator1.addListener(new GuideHandAnimatorListener(this, animator1, handAnimator2, animator2, animator3, animator4));
        handAnimator1.start();
    }
}
