/*
 * Attached to a fade-in animator. Showing the button at the start lets the whole fade be seen.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the cut button of a selected row visible when its fade-in starts.
 */
class ShowAnimationListener extends AnimatorListenerAdapter {
    final ThemeAdapter adapter;
    final ThemeAdapter.ThemeViewHolder holder;

    ShowAnimationListener(ThemeAdapter adapter, ThemeAdapter.ThemeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Visibility is set only at the start, so the button stays shown even if the fade is
        // cancelled.
        holder.cutButton.setVisibility(View.VISIBLE);
    }
}
