/*
 * Keeps the camera screen in step with the progress bar's going start and end callbacks. Both
 * clear any clip selection and post a GoingStateEvent on the default EventBus, true at start and
 * false at end. Start shows the delete button; end hides the timer, delete and confirm buttons and
 * cancels pending work on the animated background when that view is visible.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

import com.prirorix.imoviemaker.module.camera.event.GoingStateEvent;
import com.prirorix.imoviemaker.module.camera.view.CameraGoingProgressBar;

import org.greenrobot.eventbus.EventBus;

class CameraProgressListener implements CameraGoingProgressBar.ProgressBarListener {
    private final CameraFragment fragment;

    CameraProgressListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGoingStart() {
        fragment.shotProgressBar.cancelSelection();
        EventBus.getDefault().post(new GoingStateEvent(true));
        fragment.deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGoingEnd() {
        fragment.recordTimeView.setVisibility(View.INVISIBLE);
        fragment.recordTimeView.setBlinking(false);
        fragment.deleteButton.setVisibility(View.INVISIBLE);
        fragment.shotProgressBar.cancelSelection();
        fragment.shotButton.updateSegmentFlag();
        EventBus.getDefault().post(new GoingStateEvent(false));
        fragment.confirmButton.setVisibility(View.INVISIBLE);
        if (fragment.animBgView.getVisibility() == View.VISIBLE) {
            fragment.animBgView.cancelPending();
        }
    }
}
