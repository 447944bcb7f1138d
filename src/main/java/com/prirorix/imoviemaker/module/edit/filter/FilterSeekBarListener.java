/*
 * Turns seek bar moves into filter intensity. Each progress change rewrites the label, stores
 * progress/max on FilterManager's selected filter and passes it to the fragment's activity.
 * Releasing the thumb logs the final value once.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.widget.SeekBar;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.EventLog;

/**
 * seekbar事件监听
 */

class FilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final CameraFilterFragment fragment;

    FilterSeekBarListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //更新显示文字
        fragment.seekBarText.setText(fragment.context.getResources().getString(R.string.res_store_download_progress, progress));
        //更新滤镜强度
        float intensity = progress * 1.0f / seekBar.getMax();
        FilterManager.getSelectedFilter().setIntensity(intensity);
        fragment.activity.onIntensityChanged(intensity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //上传数据埋点
        EventLog.logFilterIntensity(seekBar.getProgress());
    }
}
