/*
 * Drives the playback seek bar in the trim panel. User drags are held inside the trim range, a
 * floating time label follows the thumb, and the player previews each position. Starting a touch
 * pauses playback but remembers whether it was playing, and ending it hides the label and ends the
 * touch seek.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.SeekBar;

class TrimSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoEditCropFragment fragment;

	TrimSeekBarListener(VideoEditCropFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		// Programmatic setProgress calls, including the clamps below, arrive with fromUser false
		// and are ignored here.
		if (fromUser) {
			if (fragment.videoSeeker.getProgress() < fragment.trimStartMs) {
				fragment.videoSeeker.setProgress((int) fragment.trimStartMs);
			} else if (fragment.videoSeeker.getProgress() > fragment.trimEndMs) {
				fragment.videoSeeker.setProgress((int) fragment.trimEndMs);
			} else {
				double r = (double) (progress) * 1.0 / (double) fragment.editClip.getMedia().getDuration();
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fragment.selectTimeText.getLayoutParams();
				// r is the fraction of the clip, and the label's start margin centres the label
				// over the thumb. Example: duration 10000, progress 5000, track 600, thumb 40,
				// margin 20 and label 60 give 0.5*560 + 20 - 30 + 20 = 290.
				layoutParams.setMarginStart((int) (r * (fragment.trimTrackWidth - fragment.videoSeeker.getThumbWidth())) + fragment.leftRightMargin - fragment.selectTimeText.getWidth() / 2 + fragment.videoSeeker.getThumbWidth() / 2);
				fragment.selectTimeText.setLayoutParams(layoutParams);
				fragment.selectTimeText.setText(fragment.formatTime((int) ((double) fragment.editClip.getMedia().getDuration() * r)));
				fragment.getPlayerFragment().seekPreview(progress);
			}
		}
	}

	@Override public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.selectTimeText.setVisibility(View.VISIBLE);
		// isPlaying must be read before pausePlayer; read afterwards, it would always be false and
		// playback would not resume after the seek.
		boolean wasPlaying = fragment.getPlayerFragment().isPlaying();
		fragment.getPlayerFragment().startTouchSeek();
		fragment.getPlayerFragment().pausePlayer();
		fragment.getPlayerFragment().setPlayAfterSeek(wasPlaying);
	}

	@Override public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.selectTimeText.setVisibility(View.INVISIBLE);
		fragment.getPlayerFragment().endTouchSeek();
	}
}
