/*
 * Wraps an inflated seek bar and text view as one view, passing progress straight through and
 * relaying seek bar events to a ScaleProgressListener via MagicScaleSeekBarListener. The
 * constructor inflates the layout, so the seek bar exists before any getter or setter runs.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

import java.text.DecimalFormat;

public class NewMagicScaleSeekbar extends ConstraintLayout {

    private AppCompatSeekBar scaleSeekBar;
    private Context context;
    TextView scaleTextView;
    ScaleProgressListener progressListener;

    /**
     * Formats with exactly one decimal, e.g. 2 as "2.0" and 1.26 as "1.3".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public NewMagicScaleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public int getProgress() {
        return scaleSeekBar.getProgress();
    }

    public void setProgress(int progress) {
        scaleSeekBar.setProgress(progress);
    }

    /**
     * The listener is stored before the wrapper is attached, and each call attaches a fresh
     * wrapper around this view.
     */
    public void setSeekbarProgressListener(ScaleProgressListener progressListener) {
        this.progressListener = progressListener;
        scaleSeekBar.setOnSeekBarChangeListener(new MagicScaleSeekBarListener(this));
    }

    public interface ScaleProgressListener {
        void onStartTrackingTouch(SeekBar seekBar);
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onStopTrackingTouch(SeekBar seekBar);
    }

    public void initViews() {
        ViewGroup.inflate(context, R.layout.new_magic_scale_seekbar, this);
        scaleTextView = findViewById(R.id.magic_scale_textview);
        scaleSeekBar = findViewById(R.id.magic_scale_seekbar);
    }
}
