package com.prirorix.imoviemaker.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画效果
 */

public class AnimatorUtils {

    /**
     * 淡入并竖向滑动
     *
     * @param view               View控件
     * @param startValue         开始位置
     * @param endValue           结束位置
     * @param durationTime       时长
     * @param startDelay         延迟的时间
     * @param animatorListenerAdapter 监听回调
     * @return ObjectAnimator列表
     */
    public static List<ObjectAnimator> fadeInSlideY(View view, int startValue, int endValue, long durationTime, long startDelay, Animator.AnimatorListener animatorListenerAdapter) {
        // Empty list when the view is null; otherwise the fade animator first, then the slide
        // animator.
        List<ObjectAnimator> animators = new ArrayList<>();
        ObjectAnimator fadeIn = null;
        ObjectAnimator slideY = null;
        if (view != null) {
            fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeIn.setDuration(durationTime);
            fadeIn.setStartDelay(startDelay);
            if (animatorListenerAdapter != null) {
                // The listener goes on the fade only, so its callbacks follow the alpha animation.
                fadeIn.addListener(animatorListenerAdapter);
            }
            // slideY starts itself, so both animations run together with the same duration and
            // delay.
            slideY = slideY(view, startValue, endValue, durationTime, startDelay, null);
            // Started on return, so callers receive animators that are already running and should
            // only cancel or inspect them.
            fadeIn.start();
            animators.add(fadeIn);
            animators.add(slideY);
        }
        return animators;
    }

    /**
     * 淡出并竖向滑动
     *
     * @param view               View控件
     * @param startValue         开始位置
     * @param endValue           结束位置
     * @param durationTime       时长
     * @param startDelay         延迟的时间
     * @param animatorListenerAdapter 监听回调
     * @return ObjectAnimator列表
     */
    public static List<ObjectAnimator> fadeOutSlideY(View view, int startValue, int endValue, long durationTime, long startDelay, Animator.AnimatorListener animatorListenerAdapter) {
        // Empty list when the view is null; otherwise the fade-out animator first, then the slide
        // animator.
        List<ObjectAnimator> animators = new ArrayList<>();
        ObjectAnimator fadeOut = null;
        ObjectAnimator slideY = null;
        if (view != null) {
            fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            fadeOut.setDuration(durationTime);
            fadeOut.setStartDelay(startDelay);
            if (animatorListenerAdapter != null) {
                // The listener goes on the fade-out only; the slide has no listener.
                fadeOut.addListener(animatorListenerAdapter);
            }
            // Same duration and delay as the fade so the view moves while it fades.
            slideY = slideY(view, startValue, endValue, durationTime, startDelay, null);
            fadeOut.start();
            animators.add(fadeOut);
            animators.add(slideY);
        }
        return animators;
    }

    /**
     * 横向滑动
     *
     * @param view               View控件
     * @param startValue         开始位置
     * @param endValue           结束位置
     * @param durationTime       时长
     * @param startDelay         延迟的时间
     * @param animatorListenerAdapter 监听回调
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator slideX(View view, int startValue, int endValue, long durationTime, long startDelay, Animator.AnimatorListener animatorListenerAdapter) {
        // Returns null when the view is null; callers must check before using the result.
        ObjectAnimator slideX = null;
        if (view != null) {
            // translationX is an offset from the laid-out position in pixels, so startValue 0
            // means the view's normal place.
            slideX = ObjectAnimator.ofFloat(view, "translationX", startValue, endValue);
            slideX.setDuration(durationTime);
            slideX.setStartDelay(startDelay);
            if (animatorListenerAdapter != null) {
                slideX.addListener(animatorListenerAdapter);
            }
            slideX.start();
        }
        return slideX;
    }

    /**
     * 竖向滑动
     *
     * @param view               View控件
     * @param startValue         开始位置
     * @param endValue           结束位置
     * @param durationTime       时长
     * @param startDelay         延迟的时间
     * @param animatorListenerAdapter 监听回调
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator slideY(View view, int startValue, int endValue, long durationTime, long startDelay, Animator.AnimatorListener animatorListenerAdapter) {
        // Returns null when the view is null; callers must check before using the result.
        ObjectAnimator slideY = null;
        if (view != null) {
            // translationY offsets from the laid-out position; endValue 0 returns the view to its
            // normal place.
            slideY = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
            slideY.setDuration(durationTime);
            slideY.setStartDelay(startDelay);
            if (animatorListenerAdapter != null) {
                slideY.addListener(animatorListenerAdapter);
            }
            slideY.start();
        }
        return slideY;
    }

    /**
     * 淡入
     *
     * @param view               View控件
     * @param durationTime       时长
     * @param startDelay         延迟的时间
     * @param animatorListenerAdapter 监听回调
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator fadeIn(View view, long durationTime, long startDelay, Animator.AnimatorListener animatorListenerAdapter) {
        // Returns null when the view is null; the alpha always starts at 0, so a visible view
        // flashes out first.
        ObjectAnimator fadeIn = null;
        if (view != null) {
            // Alpha runs from fully transparent to fully opaque whatever the view's current alpha.
            fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeIn.setDuration(durationTime);
            fadeIn.setStartDelay(startDelay);
            if (animatorListenerAdapter != null) {
                fadeIn.addListener(animatorListenerAdapter);
            }
            fadeIn.start();
        }

        return fadeIn;
    }

    /**
     * 淡出
     *
     * @param view               View控件
     * @param durationTime       时长
     * @param startDelay         延迟的时间
     * @param repeat             重复次数
     * @param animatorListenerAdapter 监听回调
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator fadeOutRepeat(View view, long durationTime, long startDelay, int repeat, Animator.AnimatorListener animatorListenerAdapter) {
        // Returns null when the view is null.
        ObjectAnimator fadeOut = null;
        if (view != null) {
            fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            fadeOut.setDuration(durationTime);
            fadeOut.setStartDelay(startDelay);
            // The count is extra runs after the first, so repeat 2 fades out three times;
            // ValueAnimator.INFINITE loops until cancelled.
            fadeOut.setRepeatCount(repeat);
            if (animatorListenerAdapter != null) {
                fadeOut.addListener(animatorListenerAdapter);
            }
            fadeOut.start();
        }
        return fadeOut;
    }
}
