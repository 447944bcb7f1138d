package com.prirorix.imoviemaker.module.camera;

import android.view.View;

import com.prirorix.imoviemaker.module.camera.event.GoingStateEvent;
import com.prirorix.imoviemaker.module.camera.view.CameraGoingProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to the progress bar entering and leaving its going state, mirroring it on the event bus.
 */
class CameraProgressListener implements CameraGoingProgressBar.ProgressBarListener {
    private final CameraFragment fragment;

    CameraProgressListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGoingStart() {
        // Any clip selection is dropped before the going state is broadcast.
        fragment.shotProgressBar.cancelSelection();
        EventBus.getDefault().b(new GoingStateEvent(true));
        fragment.deleteImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGoingEnd() {
        fragment.recordTimeView.setVisibility(View.INVISIBLE);
        fragment.recordTimeView.setBlinking(false);
        fragment.deleteImg.setVisibility(View.INVISIBLE);
        fragment.shotProgressBar.cancelSelection();
        fragment.recordButton.updateState();
        EventBus.getDefault().b(new GoingStateEvent(false));
        fragment.confirmButton.setVisibility(View.INVISIBLE);
        // Only a visible background image is deactivated.
        if (fragment.animBgImage.getVisibility() == View.VISIBLE) {
            fragment.animBgImage.setActive(false);
        }
    }
}
