/*
 * Estimates a task's total time from the percent done. The first setProgress notes the time, and a
 * call landing 5 to 5.5 s later sets the estimate to the elapsed ms divided by the progress
 * fraction.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PredictableProgressBar extends ProgressBar {

	public PredictableProgressBar(Context context) {
		super(context);
	}

	public PredictableProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private long startTime = 0;

	public double getAssumeTime() {
		// Reading clears startTime, so the next setProgress starts a new timing window; while
		// there is no estimate, 5 is returned.
		startTime = 0;
		return assumeTime == 0 ? 5d : Math.round(assumeTime);
	}

	public void setAssumeTime(double assumeTime) {
		this.assumeTime = assumeTime;
	}

	private double assumeTime = 0d;

	@Override public synchronized void setProgress(int progress) {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() - startTime >= 5000 && System.currentTimeMillis() - startTime <= 5500) {
			// Example: 5200 ms at progress 40 gives 5200 / 0.4 = 13000.
			assumeTime = (System.currentTimeMillis() - startTime) / (progress / 100f);
		}
		super.setProgress(progress);
	}
}
