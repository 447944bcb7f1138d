package com.prirorix.imoviemaker.module.edit.trim;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.view.NoClickSeekBar;

/**
 * Touch selection handler for the main seek bar.
 * <p>
 * When the user taps on the main seek bar:
 * <ul>
 *   <li>Calculate the relative position of the tap on the seek bar</li>
 *   <li>Move the position label to the corresponding location and update its text</li>
 *   <li>Show the label and update the player's preview mode</li>
 * </ul>
 */
class SeekBarSelectHandler implements NoClickSeekBar.TouchSelectListener {
    final VideoEditCropFragment fragment;

    SeekBarSelectHandler(VideoEditCropFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called when the user taps on the seek bar.
     */
    @Override
    public void onSelect(int position) {
        EditStatistics.logSeekBarTap();

        // Calculate the normalized progress (0~1)
        double progress = (double) position * 1.0 / (double) fragment.editClip.getMedia().getDuration();

        // Calculate and set the position label
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) fragment.selectTimeText.getLayoutParams();
        // Unlike updateLabelPosition, this uses the label's measured width and excludes the thumb
        // width from the track length.
        int offset = fragment.leftRightMargin - fragment.selectTimeText.getWidth() / 2 + fragment.videoSeeker.getThumbWidth() / 2;
        params.setMarginStart(offset + (int) ((double) (fragment.trimTrackWidth - fragment.videoSeeker.getThumbWidth()) * progress));
        fragment.selectTimeText.setLayoutParams(params);
        fragment.selectTimeText.setText(fragment.formatTime((int) ((double) fragment.editClip.getMedia().getDuration() * progress)));

        fragment.selectTimeText.setVisibility(View.VISIBLE);
        fragment.getPlayerFragment().setPendingSeekRestart(false);
    }
}
