/*
 * Attached to a fade-out animator. Only the end callback is overridden, so the button stays
 * visible while it fades.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the cut button of a deselected row once its fade-out has ended.
 */
class HideAnimationListener extends AnimatorListenerAdapter {
    final ThemeAdapter adapter;
    final ThemeAdapter.ThemeViewHolder holder;

    HideAnimationListener(ThemeAdapter adapter, ThemeAdapter.ThemeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animators also call onAnimationEnd after a cancel, so a cancelled fade still hides the
        // button.
        holder.cutButton.setVisibility(View.GONE);
    }
}
