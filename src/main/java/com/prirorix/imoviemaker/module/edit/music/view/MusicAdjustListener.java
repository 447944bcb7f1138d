/*
 * Turns ruler progress into a start time, always updating the time label but notifying the clip
 * listener only once the ruler is idle.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import com.prirorix.imoviemaker.utils.format.TimeUtils;

class MusicAdjustListener implements VolumeView.OnClipChooseListener {
    final MusicAdjustView view;

    MusicAdjustListener(MusicAdjustView musicAdjustView) {
        view = musicAdjustView;
    }

    @Override
    public void onValueChanged(float progress) {
        int start = Math.round(progress * view.mediaDuration);
        if (view.volumeView.isIdle() && view.clipSelectListener != null) {
            // E.g. progress 0.25 of a 40000 duration gives start 10000, and a clip duration of
            // 15000 makes the end 25000.
            int end = (int) (start + view.clipDuration);
            view.clipSelectListener.onClipSelected(start, end);
        }
        view.timeText.setText(TimeUtils.formatElapsed(start * 1.0f));
    }
}
