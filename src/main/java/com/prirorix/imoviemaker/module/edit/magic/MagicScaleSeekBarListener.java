/*
 * Mirrors seekbar progress into the scale label using scale = 0.2 + progress / 62.2, then forwards
 * all three seekbar callbacks to the parent seekbar's optional progressListener.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.widget.SeekBar;

class MagicScaleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Родительская шкала масштаба.
     */
    final NewMagicScaleSeekbar seekbar;

    MagicScaleSeekBarListener(NewMagicScaleSeekbar seekbar) {
        this.seekbar = seekbar;
    }

    /**
     * Example: progress 0 shows 0.2 and progress 50 shows 0.2 + 0.804 = 1.004. The confirm and
     * show-slider listeners use the same mapping, so the label matches the scale that is applied.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // обновляем отображаемый текст масштаба
        seekbar.scaleTextView.setText(seekbar.decimalFormat.format(0.2f + progress / 62.2f));

        // уведомляем внешний слушатель
        if (seekbar.progressListener != null) {
            seekbar.progressListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekbar.progressListener != null) {
            seekbar.progressListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekbar.progressListener != null) {
            seekbar.progressListener.onStopTrackingTouch(seekBar);
        }
    }

}
