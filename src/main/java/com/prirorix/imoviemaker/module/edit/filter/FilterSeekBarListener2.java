/*
 * Turns seek bar moves into filter intensity. Each change updates the label and stores a 0 to 1
 * intensity on the selected filter. When a player fragment exists, it also pushes that intensity
 * to the effect controller and requests a render. Releasing the bar only logs the final value.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.widget.SeekBar;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;

class FilterSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final VideoEditFilterFragment fragment;

    FilterSeekBarListener2(VideoEditFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.seekBarText.setText(this.fragment.context.getResources().getString(R.string.res_store_download_progress, new Object[]{progress}));
        // Float math keeps the fraction; for example, progress 50 of max 100 gives 0.5 rather than
        // an integer 0.
        float intensity = progress * 1.0F / seekBar.getMax();
        FilterManager.getSelectedFilter().setIntensity(intensity);
        VideoEditPlayerFragment playerFragment = this.fragment.getPlayerFragment();
        if (playerFragment != null) {
            playerFragment.getEffectController().setIntensity(intensity);
            // A render is requested so the new intensity shows even while playback is paused.
            playerFragment.requestRender(true);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Logging happens once per drag here, not on every progress step.
        EditLogger.logFilterIntensity(seekBar.getProgress());
    }
}
