/*
 * Binds the global playback progress row found inside a given view: a GlobalSeekBar, current-time
 * and total-time labels, and a mask view. Callers push the duration and position in, and each
 * update changes both a label and the bar. User drags come back through the SeekBar callbacks this
 * class registers on itself; these swap the thumb drawable and then forward each event to an
 * optional external listener. The constructor must receive a view that contains the progress
 * layout, since the other view methods use the views it finds.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.TouchAreaUtils;
import com.prirorix.imoviemaker.utils.format.TimeUtils;

public class GlobalProgressController implements GlobalProgressView, SeekBar.OnSeekBarChangeListener {
    private View progressLayout;
    private GlobalSeekBar seekBar;
    private TextView curTimeText;
    private TextView longTimeText;
    private Drawable thumbNormal;
    private Drawable thumbPressed;
    private View maskView;
    /**
     * Stays null until setExternalListener receives a non-null value, so every callback checks it
     * before forwarding.
     */
    private SeekBar.OnSeekBarChangeListener externalListener = null;

    public GlobalProgressController(@NonNull View view) {
        // Both thumb drawables are loaded once here and reused on every touch, instead of being
        // fetched per drag.
        this.thumbNormal = view.getContext().getResources().getDrawable(R.drawable.tool_slider_thumb_normal);
        this.thumbPressed = view.getContext().getResources().getDrawable(R.drawable.tool_slider_thumb_pressed);
        this.progressLayout = view.findViewById(R.id.fragment_video_progress_layout_global);
        this.seekBar = (GlobalSeekBar) this.progressLayout.findViewById(R.id.fragment_video_edit_progress_simple);
        this.curTimeText = (TextView) this.progressLayout.findViewById(R.id.fragment_video_edit_video_cur);
        this.longTimeText = (TextView) this.progressLayout.findViewById(R.id.fragment_video_edit_video_long);
        // The bar holds a single change listener, so a caller that sets its own listener directly
        // on the bar would replace this one and lose the thumb swap. Callers should use
        // setExternalListener instead.
        this.seekBar.setOnSeekBarChangeListener(this);
        TouchAreaUtils.expandTouchArea(this.seekBar, this.curTimeText);
        this.maskView = this.progressLayout.findViewById(R.id.fragment_video_progress_mask);
    }

    public synchronized void setDuration(int duration) {
        this.longTimeText.setText(TimeUtils.formatDuration(duration));
        // The max also bounds later setPosition calls; the SeekBar clamps a position above it.
        this.seekBar.setMax(duration);
    }

    public synchronized void setPosition(int position) {
        this.curTimeText.setText(TimeUtils.formatDuration(position));
        // A programmatic progress change still reaches onProgressChanged with fromUser false, so
        // the external listener sees these updates too.
        this.seekBar.setProgress(position);
    }

    public void setLayoutVisibility(int visibility) {
        this.progressLayout.setVisibility(visibility);
        this.seekBar.setVisibility(visibility);
        this.curTimeText.setVisibility(visibility);
        this.longTimeText.setVisibility(visibility);
        this.maskView.setVisibility(visibility);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (this.externalListener != null) {
            this.externalListener.onProgressChanged(seekBar, i, b);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The 8 px offset goes with the pressed drawable. onStopTrackingTouch resets the offset to
        // 0 together with the normal drawable.
        seekBar.setThumbOffset(8);
        seekBar.setThumb(this.thumbPressed);
        if (this.externalListener != null) {
            this.externalListener.onStartTrackingTouch(seekBar);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setThumbOffset(0);
        seekBar.setThumb(this.thumbNormal);
        if (this.externalListener != null) {
            this.externalListener.onStopTrackingTouch(seekBar);
        }

    }

    public void setExternalListener(SeekBar.OnSeekBarChangeListener externalListener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (externalListener != null) {
            this.externalListener = externalListener;
        }

    }

    public void setRange(int a, int b) {
        this.seekBar.setRange(a, b);
    }
}
