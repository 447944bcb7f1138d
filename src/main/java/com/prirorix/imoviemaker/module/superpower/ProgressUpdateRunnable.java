/*
 * Task that pushes one progress value, fixed when the task is built, into the store activity's
 * progress view, and does nothing if that view is null.
 */
package com.prirorix.imoviemaker.module.superpower;

class ProgressUpdateRunnable implements Runnable {
    final SuperPowerStoreActivity activity;
    final float progress;

    ProgressUpdateRunnable(SuperPowerStoreActivity superpowerstoreactivity, float f) {
        this.activity = superpowerstoreactivity;
        this.progress = f;
    }

    @Override
    public void run() {
        if (activity.progressView!=null) {
            activity.progressView.setProgress(progress);
        }
    }


}
