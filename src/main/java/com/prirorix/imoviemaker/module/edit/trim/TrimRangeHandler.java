package com.prirorix.imoviemaker.module.edit.trim;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

/**
 * Callback handler for range seek bar (start/end handle) events.
 * <p>
 * Responsible for:
 * <ul>
 *   <li>Drag start: showing the position label and moving playback to the dragged thumb</li>
 *   <li>Range change handling: clamping to the minimum length, updating player playback position and frame index</li>
 *   <li>Thumb release: hiding the label and applying a changed range to the player</li>
 * </ul>
 */
class TrimRangeHandler implements CropSeekBar.TrimRangeListener {
    final VideoEditCropFragment fragment;

    TrimRangeHandler(VideoEditCropFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called when a thumb starts being dragged.
     */
    @Override
    public void onThumbMoved(boolean isStartThumb, Double value, Double normalizedValue) {
        fragment.firstShow = false;
        fragment.startHandleMoved = false;
        fragment.endHandleMoved = false;
        fragment.selectTimeText.setVisibility(View.VISIBLE);
        fragment.getPlayerFragment().setPlayButtonVisible(false);
        fragment.updateLabelPosition(isStartThumb, normalizedValue);
        // Multiplying by 1.0 does nothing; the value is already in clip-relative range-bar units.
        fragment.getPlayerFragment().seekInClip((int) (value.doubleValue() * 1.0));
        MagicGifManager.getInstance().updateFrames(fragment.timelineOffset + (int) (value.doubleValue() * 1.0));
        fragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility(fragment.timelineOffset + (int) (value.doubleValue() * 1.0));
        fragment.getEditorPanel().getTextEditFragment().updateTextVisibility(fragment.timelineOffset + (int) (value.doubleValue() * 1.0));
    }

    /**
     * Called when a thumb is released (isStarted=true for the start thumb).
     */
    @Override
    public void onThumbTouched(boolean isStarted, Double location) {
        fragment.selectTimeText.setVisibility(View.INVISIBLE);

        // Move playback progress to the released thumb position
        if (isStarted) {
            fragment.videoSeeker.setProgress((int) fragment.trimStartMs);
        } else {
            fragment.videoSeeker.setProgress((int) fragment.trimEndMs);
        }

        fragment.getPlayerFragment().setPlayButtonVisible(true);

        // Apply the new range to the player only when the trim range has changed
        if (fragment.trimChanged) {
            fragment.trimChanged = false;
            fragment.hasPendingTrim = true;
            fragment.getPlayerFragment().onSegmentRange(VideoEditDataManager.getInstance().getCurrentDegree(),
                    fragment.trimStartMs * 1000L, fragment.trimEndMs * 1000L, false);
            if (fragment.startHandleMoved) {
                EditStatistics.logStartHandleDrag();
                // Preview plays from the start after a start-handle drag and from the end after an
                // end-handle drag; if both moved, end wins.
                fragment.getPlayerFragment().setPendingSeekRestart(false);
            }
            if (fragment.endHandleMoved) {
                EditStatistics.logEndHandleDrag();
                fragment.getPlayerFragment().setPendingSeekRestart(true);
            }
        }
    }

    /**
     * Called when trim range changes.
     */
    @Override
    public void onRangeChanged(CropSeekBar seekBar, Double minVal, Double maxVal, Double elapsedFrac) {
        // Playback is paused so seeking while dragging is not overridden by the playing position.
        if (fragment.getPlayerFragment().isPlaying()) {
            fragment.getPlayerFragment().pausePlayer();
        }

        long startMs = (long) minVal.doubleValue();
        long endMs = (long) maxVal.doubleValue();
        int minLength = 500;

        // Block range below minimum length
        if (endMs - startMs < minLength) {
            // Whichever thumb moved is pushed back so the range stays at the minimum; e.g. end
            // 3000 with start dragged to 2800 snaps start to 2500.
            if (Math.abs(fragment.trimStartMs - startMs) != 0L) {
                startMs = fragment.trimEndMs - minLength;
                fragment.rangeSeekBar.setSelectedMinValue((double) startMs);
            } else if (Math.abs(fragment.trimEndMs - endMs) != 0L) {
                endMs = fragment.trimStartMs + minLength;
                fragment.rangeSeekBar.setSelectedMaxValue((double) endMs);
            }
        }

        long duration = endMs - startMs;
        // Still short only when neither bound moved yet the range is below the minimum, such as an
        // invalid initial range.
        if (duration < minLength) {
            return;
        }
        if (Math.abs(fragment.trimStartMs - startMs) == 0L && Math.abs(fragment.trimEndMs - endMs) == 0L) {
            return;
        }

        // A change of exactly one bound moves the preview; a jump where both bounds change only
        // updates the stored range.
        if (Math.abs(fragment.trimStartMs - startMs) != 0L && fragment.trimEndMs == endMs) {
            // Start thumb position changed, update playback time and frame index
            fragment.getPlayerFragment().seekInClip((int) startMs);
            MagicGifManager.getInstance().updateFrames((int) (fragment.timelineOffset + startMs));
            // The start edge uses +1 to land inside the clip, while the end edge uses the exact
            // end value.
            fragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility((int) (fragment.timelineOffset + startMs + 1L));
            fragment.getEditorPanel().getTextEditFragment().updateTextVisibility((int) (fragment.timelineOffset + startMs + 1L));
            fragment.startHandleMoved = true;
            fragment.updateLabelPosition(true, elapsedFrac);
        } else if (Math.abs(fragment.trimEndMs - endMs) != 0L && fragment.trimStartMs == startMs) {
            // End thumb position changed, update playback time and frame index
            fragment.getPlayerFragment().seekInClip((int) endMs);
            MagicGifManager.getInstance().updateFrames((int) (fragment.timelineOffset + endMs));
            fragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility((int) (fragment.timelineOffset + endMs));
            fragment.getEditorPanel().getTextEditFragment().updateTextVisibility((int) (fragment.timelineOffset + endMs));
            fragment.endHandleMoved = true;
            fragment.updateLabelPosition(false, elapsedFrac);
        }

        fragment.trimStartMs = startMs;
        fragment.trimEndMs = endMs;
        fragment.timeNumText.setText(fragment.formatTime(duration));
        fragment.thumbnailBarBorder.setTrimRange((int) startMs, (int) endMs);
        fragment.trimChanged = true;
    }
}
