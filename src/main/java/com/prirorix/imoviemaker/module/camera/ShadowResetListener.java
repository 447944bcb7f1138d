/*
 * Animator listener for the filter-name fade-out started by FadeOutTask. At the start, it sets the
 * label's shadow colour to transparent for the fade. At the end or on cancel, it hides the label
 * and restores full alpha and a black shadow of radius 1, so the next time it is shown it is
 * opaque and shadowed.
 */
package com.prirorix.imoviemaker.module.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;

/**
 * 滤镜名称显示隐藏时重置上一次值
 */
class ShadowResetListener extends AnimatorListenerAdapter
{
    final FadeOutTask runner;

    ShadowResetListener(FadeOutTask fadeOutTask)
    {
        super();
        runner = fadeOutTask;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        super.onAnimationCancel(animation);
        // Cancel gets the same reset as end, so an interrupted fade still leaves the label hidden
        // at full alpha with its shadow back.
        runner.fragment.filterToast.setVisibility(View.GONE);
        runner.fragment.filterToast.setAlpha(1.0f);
        runner.fragment.filterToast.setShadowLayer(1.0f, 0.0f, 0.0f, 0xFF000000);
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        runner.fragment.filterToast.setVisibility(View.GONE);
        runner.fragment.filterToast.setAlpha(1.0f);
        runner.fragment.filterToast.setShadowLayer(1.0f, 0.0f, 0.0f, 0xFF000000);
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        runner.fragment.filterToast.setShadowLayer(1.0f, 0.0f, 0.0f, Color.TRANSPARENT);
    }
}
