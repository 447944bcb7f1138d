/*
 * Runnable that applies one progress value to a PrefromProgressView. On its first run while the
 * cancel button is hidden, it fades that button in. Each run sets the bar and the percentage text.
 * Once at least five seconds have passed and progress is still under a quarter, it also estimates
 * the total time and shows the tip view.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

class ProgressUpdateTask implements Runnable{

    final PrefromProgressView owner;
    final float value;

    ProgressUpdateTask(PrefromProgressView owner, float value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // Only a run that finds the button GONE starts the 200 ms fade from alpha 0. Later runs
        // see it VISIBLE and skip this step.
        if (owner.cancelButton.getVisibility() == View.GONE) {
            owner.cancelButton.setAlpha(0);
            owner.cancelButton.setVisibility(View.VISIBLE);
            owner.cancelButton.animate().alpha(1).setDuration(200).setInterpolator(new
                    DecelerateInterpolator()).start();
        }
        owner.progressBar.setProgress((int) (value * 100));
        // Floors the percentage, so 0.337 shows 33%. The bar takes the same value cast to int.
        owner.percentText.setText(((int) Math.floor(value * 100)) + "%");
        if (System.currentTimeMillis() - owner.startTime >= 5000 && value < 0.25f) {
            // Estimated total seconds equal elapsed seconds divided by the fraction. For example,
            // 6 s elapsed at 0.2 gives 30 s.
            owner.assumeTime = ((System.currentTimeMillis() - owner.startTime) / 1000.0f) / value;
            owner.tipView.setVisibility(View.VISIBLE);
        }
    }
}
