/*
 * Applies a seek bar value, in seconds, to the current clip as it changes. The trim start is
 * forced to 0, the end becomes headOffset plus the value in microseconds, and durationUs keeps the
 * value without the offset. The player then replays the new range of the current clip.
 * seekBarChanged marks the edit for applyDuration.
 */
package com.prirorix.imoviemaker.module.edit.duration;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.ui.DiscreteSeekBar;

class SeekBarChangeListener implements DiscreteSeekBar.OnValueChangeListener {
    final VideoEditDurationFragment fragment;

    SeekBarChangeListener(VideoEditDurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(float value) {
        //sec
        /**转化为微秒*/

        fragment.editState.getTrimInfo().setStartTime(0);
        // Example: value 2.5 with headOffset 0 gives an end time of 2,500,000.
        fragment.editState.getTrimInfo().setEndTime(fragment.headOffset + (long) ((value) * 1000 * 1000));
        fragment.durationUs = (long) (value * 1000 * 1000);
        fragment.getPlayerFragment().onSegmentRange(VideoEditDataManager.getInstance().getCurrentDegree(), 0L, fragment.editState.getTrimInfo().getEndTime(),false);
        fragment.seekBarChanged = true;
    }
}
