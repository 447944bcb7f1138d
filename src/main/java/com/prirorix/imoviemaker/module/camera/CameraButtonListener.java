package com.prirorix.imoviemaker.module.camera;

import android.view.View;
import android.view.WindowManager;

import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.event.CameraToggleEvent;
import com.prirorix.imoviemaker.module.camera.view.CameraButton;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives record-button callbacks and pushes the resulting state into the owning CameraFragment's
 * fields and views; it keeps no state of its own.
 */
class CameraButtonListener implements CameraButton.OnShotListener {
    private final CameraFragment fragment;

    CameraButtonListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShot(long maxDuration, boolean isLongPress) {
        fragment.activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The flag is set before stopRecord so code reading it sees the shot as already handled.
        fragment.recording = true;
        fragment.cameraController.stopRecord();
        // Adds one clip segment of the given length to the progress bar, so clip count tracks
        // shots taken.
        fragment.shotProgressBar.addClip(maxDuration);
        fragment.deleteImg.setVisibility(View.VISIBLE);
        fragment.recordTimeView.setVisibility(View.VISIBLE);
        fragment.recordTimeView.setBlinking(false);
        fragment.switchCameraImg.setVisibility(View.VISIBLE);
        fragment.countDownImg.setVisibility(View.VISIBLE);
        fragment.backImg.setVisibility(View.VISIBLE);
        fragment.flashButton.setVisibility(View.VISIBLE);
        fragment.confirmButton.setVisibility(View.VISIBLE);
        fragment.recordButton.updateState();
        fragment.recordTimeView.setText(fragment.recordButton
                .formatTime(fragment.recordButton.getRecordTime()));
        if (isLongPress) {
            // Long press path: finishRecord and resumePending mark the session done, the overlay
            // covers the view while output is produced, and the countdown is locked.
            fragment.cameraController.finishRecord();
            fragment.resumePending = true;
            fragment.recordButton.markFinished();
            LoadingOverlay.getInstance(fragment.getContext().getApplicationContext())
                    .show(fragment.rootView, null);
            // Tells subscribers the camera should be disabled while finishing.
            EventBus.getDefault().b(new CameraToggleEvent(false));
            fragment.countDownImg.setClickable(false);
            EventLog.logShotDone(
                    fragment.recordButton.getTotalShotTime(),
                    fragment.shotProgressBar.getClipSize());
        } else {
            // A short press leaves the session open, so the countdown stays usable for the next
            // shot.
            fragment.countDownImg.setClickable(true);
        }
        fragment.animBgImage.update();
    }

    @Override
    public void onPressed(boolean isCountDowning) {
        fragment.activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.confirmButton.setVisibility(View.VISIBLE);
        fragment.themeGifView.stopAnimation();
        if (isCountDowning) {
            fragment.stopRecording();
        } else {
            // Zero clips means this is the first shot of the session: remember the camera index
            // for later comparison.
            if (fragment.shotProgressBar.getClipSize() == 0) {
                fragment.flashOn = false;
                fragment.clipIndex = fragment.cameraController.getCurrentIndex();
                // The start event is logged only once after resume, and only when the last index
                // equals the theme id.
                if (fragment.resumed && fragment.themeItem != null && fragment.themeItem.getThemeId() != 0) {
                    if (fragment.lastIndex == fragment.themeItem.getThemeId()) {
                        EventLog.logStart();
                        fragment.resumed = false;
                    }
                }
            } else {
                // set when the index changed since the first clip
                fragment.flashOn = fragment.clipIndex != fragment.cameraController.getCurrentIndex();
            }
            fragment.startRecording();
        }
        if (fragment.newThemeItem != null) {
            fragment.appSettings.put("themes_last_id", fragment.newThemeItem.getId());
        }
        // Theme and filter events are logged only for the first clip; a zero theme id is still
        // logged here.
        if (fragment.shotProgressBar.getClipSize() == 0 && fragment.themeItem != null
                && fragment.themeItem.getThemeName() != null) {
            EventLog.logCount(fragment.themeItem.getThemeId(), fragment.themeItem.getThemeName());
            if (!FilterManager.isOriginal()) {
                EventLog.logEvent(fragment.themeItem.getThemeId(), FilterManager.getFilterIndex(),
                        FilterManager.getCurrentFilter().getGroupName(), FilterManager.getCurrentFilter().getName());
            }
        }
    }

    @Override
    public void onProgress(float percent, String text) {
        fragment.recordTimeView.setText(text);
        fragment.shotProgressBar.setProgress(percent);
        // The confirm button becomes usable only after more than 3000 of record time; at exactly
        // 3000 it stays disabled.
        if (fragment.recordButton.getRecordTime() > 3000) {
            if (!fragment.confirmButton.isClickable()) {
                fragment.confirmButton.setClickable(true);
            }
        } else {
            fragment.confirmButton.setClickable(false);
        }
    }
}
