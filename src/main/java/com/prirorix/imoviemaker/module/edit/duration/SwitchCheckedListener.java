/*
 * Tracks the switch that makes applyDuration give the chosen length to every MediaItem clip.
 * Checking it reloads durationUs from the seek bar and marks the fragment changed. The label
 * colour follows the switch state.
 */
package com.prirorix.imoviemaker.module.edit.duration;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final VideoEditDurationFragment fragment;

    SwitchCheckedListener(VideoEditDurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Re-read from the seek bar so that an untouched bar still supplies a value, converted
            // to microseconds. Example: 3.0 becomes 3,000,000.
            fragment.durationUs = (long) (fragment.seekBarSurround.getDiscreteSeekBar().getCurrentValue() * 1000 * 1000);
            fragment.switchChecked = true;
            ((TextView) fragment.rootView.findViewById(R.id.switch_text)).setTextColor(fragment.getResources().getColor(R.color.white));
        } else {
            // Clearing this alone does not stop applyDuration, which also acts when seekBarChanged
            // is true.
            fragment.switchChecked = false;
            ((TextView) fragment.rootView.findViewById(R.id.switch_text)).setTextColor(fragment.getResources().getColor(R.color.duration_text));
        }
    }
}
