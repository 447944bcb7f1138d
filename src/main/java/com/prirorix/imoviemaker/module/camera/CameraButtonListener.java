/*
 * Turns the shot button's press, progress and shot callbacks into changes on the owning
 * CameraFragment, whose package-visible fields it reads and writes directly. onPressed runs when a
 * press begins: it keeps the screen on, then either stops recording during a countdown or calls
 * onRecordStopped, and logs the theme and filter choice before the first clip. onProgress updates
 * the timer text and progress bar and unlocks the confirm button past 3000 ms of recorded time.
 * onShot closes a segment, shows the controls again and, on a long press, finishes the whole
 * recording.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;
import android.view.WindowManager;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.event.CameraToggleEvent;
import com.prirorix.imoviemaker.module.camera.view.CameraButton;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;

import org.greenrobot.eventbus.EventBus;

class CameraButtonListener implements CameraButton.OnShotListener {
    private final CameraFragment fragment;

    CameraButtonListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShot(long maxDuration, boolean isLongPress) {
        // Undoes the keep-screen-on flag that onPressed adds, so the display may sleep again once
        // a segment ends.
        fragment.activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.recording = true;
        fragment.cameraController.stopRecord();
        // Adds a clip to the progress bar with maxDuration; onPressed and CameraDeleteListener
        // test getClipSize() against 0 to tell the first clip from later ones.
        fragment.shotProgressBar.addClip(maxDuration);
        fragment.deleteButton.setVisibility(View.VISIBLE);
        fragment.recordTimeView.setVisibility(View.VISIBLE);
        fragment.recordTimeView.setBlinking(false);
        fragment.switchCameraButton.setVisibility(View.VISIBLE);
        fragment.countDownButton.setVisibility(View.VISIBLE);
        fragment.backButton.setVisibility(View.VISIBLE);
        fragment.flashButton.setVisibility(View.VISIBLE);
        fragment.confirmButton.setVisibility(View.VISIBLE);
        fragment.shotButton.updateSegmentFlag();
        // Shows the total recorded time so far, formatted by the shot button, after
        // updateSegmentFlag has run.
        fragment.recordTimeView.setText(fragment.shotButton
                .formatTime(fragment.shotButton.getRecordTime()));
        // A long press ends the whole recording: the controller finishes, a loading overlay covers
        // the root view, CameraToggleEvent(false) is posted and the countdown button is locked; a
        // short press makes the countdown button usable again.
        if (isLongPress) {
            fragment.cameraController.finishRecord();
            fragment.resumePending = true;
            fragment.shotButton.completeRecord();
            LoadingOverlay.getInstance(fragment.getContext().getApplicationContext())
                    .show(fragment.rootView, null);
            EventBus.getDefault().post(new CameraToggleEvent(false));
            fragment.countDownButton.setClickable(false);
            EventLog.logShotDone(
                    fragment.shotButton.getTotalShotTime(),
                    fragment.shotProgressBar.getClipSize());
        } else {
            fragment.countDownButton.setClickable(true);
        }
        fragment.animBgView.recordCurrentIndex();
    }

    @Override
    public void onPressed(boolean isCountDowning) {
        // Keeps the screen awake while recording; onShot clears this flag again.
        fragment.activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.confirmButton.setVisibility(View.VISIBLE);
        fragment.themeGifView.stopAnimation();
        // A press during a countdown stops recording and skips the clip-index and flash
        // bookkeeping below.
        if (isCountDowning) {
            fragment.stopRecording();
        } else {
            // Before the first clip, flashOn is reset and the controller's current index is stored
            // in clipIndex; for later clips flashOn is true only if the index moved, e.g.
            // clipIndex 2 and current index 3 gives true.
            if (fragment.shotProgressBar.getClipSize() == 0) {
                fragment.flashOn = false;
                fragment.clipIndex = fragment.cameraController.getCurrentIndex();
                // The start event is logged only when resumed is set, a theme with non-zero id
                // exists and lastIndex equals that id; clearing resumed keeps it to once per
                // resume.
                if (fragment.resumed && fragment.themeBean != null && fragment.themeBean.getId() != 0) {
                    if (fragment.lastIndex == fragment.themeBean.getId()) {
                        EventLog.logStart();
                        fragment.resumed = false;
                    }
                }
            } else {
                // set when the index changed since the first clip
                fragment.flashOn = fragment.clipIndex != fragment.cameraController.getCurrentIndex();
            }
            fragment.onRecordStopped();
        }
        if (fragment.newThemeItemBean != null) {
            fragment.appSettings.putLong("themes_last_id", fragment.newThemeItemBean.getId());
        }
        // Theme and filter logging runs only before the first clip; the filter event is skipped
        // when the selected filter is named "Original".
        if (fragment.shotProgressBar.getClipSize() == 0 && fragment.themeBean != null
                && fragment.themeBean.getName() != null) {
            EventLog.logCount(fragment.themeBean.getId(), fragment.themeBean.getName());
            if (!FilterManager.getSelectedFilterName().equals("Original")) {
                EventLog.logEvent(fragment.themeBean.getId(), FilterManager.getSelectedIndex(),
                        FilterManager.getSelectedFilter().getFilterType(), FilterManager.getSelectedFilter().getName());
            }
        }
    }

    @Override
    public void onProgress(float percent, String text) {
        fragment.recordTimeView.setText(text);
        fragment.shotProgressBar.setProgress(percent);
        // Confirm unlocks only above 3000 ms: at 3500 it becomes clickable and gets its bright
        // background once, while at 2000 it is made unclickable without touching the background.
        if (fragment.shotButton.getRecordTime() > 3000) {
            if (!fragment.confirmButton.isClickable()) {
                fragment.confirmButton.setClickable(true);
                fragment.confirmButton.setBackgroundResource(R.drawable.main_take_photo_confirm_bg);
            }
        } else {
            fragment.confirmButton.setClickable(false);
        }
    }
}
