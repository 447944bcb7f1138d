/*
 * Seek bar that works in absolute positions within a window set by setRange. It stores progress
 * relative to startPoint. For example, setRange(1000, 5000) sets max to 4000, setProgress(3000)
 * stores 2000, and getProgress returns 3000. setRange must come before setProgress for the offset
 * to apply.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class GlobalSeekBar extends AppCompatSeekBar implements GlobalProgressView {

    private int startPoint;

    private int endPoint;

    public GlobalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getEndPoint() {
        return this.endPoint;
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress() + this.startPoint;
    }

    public int getStartPoint() {
        return this.startPoint;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // A value below startPoint becomes negative here before the base class handles it.
        super.setProgress(progress - this.startPoint);
    }

    public void setRange(int startPoint, int endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.setMax(this.endPoint - this.startPoint);
    }
}
