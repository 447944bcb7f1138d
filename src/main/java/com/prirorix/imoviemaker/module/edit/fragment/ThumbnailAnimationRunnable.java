/*
 * UI task that fades the given layout from transparent to opaque. It carries the fragment, layout,
 * source path, activity, render context, edit state and recorder that ThumbnailAnimationListener
 * needs for the save.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.tools.av.edit.VideoRecorder;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

class ThumbnailAnimationRunnable implements Runnable {
    final VideoEditTopFragment fragment;
    final LinearLayout layout;
    final String path;
    final VideoEditActivity activity;
    final RenderContext panel;
    final EditState data;
    final VideoRecorder exporter;

    ThumbnailAnimationRunnable(VideoEditTopFragment fragment, LinearLayout layout, String path, VideoEditActivity activity, RenderContext panel, EditState data, VideoRecorder exporter) {
        this.fragment = fragment;
        this.layout = layout;
        this.path = path;
        this.activity = activity;
        this.panel = panel;
        this.data = data;
        this.exporter = exporter;
    }

    @Override
    public void run() {
        // The "Alpha" property name resolves to the view's setAlpha setter.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.layout, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("Alpha", 0.0F, 1.0F)});
        // The decelerate interpolator slows the fade near full opacity, and the export waits for
        // these 400 ms.
        animator.setDuration(400L);
        animator.setInterpolator(new DecelerateInterpolator());
        // The listener is attached before start() so its start callback is not missed.
        animator.addListener(new ThumbnailAnimationListener(this));
        animator.start();
    }
}
