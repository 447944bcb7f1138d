/*
 * Time-driven base for entity animations: the caller passes the current video time to update,
 * which turns it into a 0..1 fraction of the start-to-end range, runs that through the
 * interpolator and hands the result to applyTransformation, which subclasses override to change
 * the entity. The started and ended flags make onStart and onEnd fire only the first time their
 * condition is met, while onUpdate gets the raw fraction on each applied frame.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Animation2 {
	protected long duration;
	protected boolean fillAfter = false;
	protected long startTime;
	protected long endTime;

	private Interpolator interpolator = new LinearInterpolator();
	protected AnimationListener listener;
	// 表示开始回调是否被触发
	protected boolean started;
	protected boolean ended;

	public long getDuration() {
		return duration;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// Keeps duration in step with the new end, whereas setStartTime and setDuration move
		// endTime instead, so set the start before the duration.
		this.duration = this.endTime - this.startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	protected void notifyEnd() {
		if (listener != null) {
			listener.onEnd();
		}
	}

	protected void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	protected void updateEndTime() {
		endTime = startTime + duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		updateEndTime();
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		updateEndTime();
	}

	public long getEndTime() {
		return endTime;
	}

	public void setTimeRange(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		// An empty or inverted range gets duration 0, while both times are kept as given.
		if (startTime >= endTime) {
			duration = 0;
		} else {
			duration = endTime - startTime;
		}
	}

	public void setFillAfter(boolean fillAfter) {
		this.fillAfter = fillAfter;
	}

	public boolean isFillAfter() {
		return fillAfter;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	protected void applyTransformation(float interpolatedTime, GLEntity imageView) {
		// 让子类来实现
	}

	public boolean update(long timeInVideo, GLEntity imageView) {
		// Once time passes endTime the method returns false; with fillAfter the final state is
		// reapplied at 1.0, uninterpolated, on every later call.
		if (timeInVideo > endTime) {
			if (!ended) {
				ended = true;
				notifyEnd();
			}
			if (fillAfter) {
				applyTransformation(1.0f, imageView);
				notifyUpdate(1.0f);
			}
			return false;
		} else if (timeInVideo >= startTime) {
			if (!started) {
				started = true;
				notifyStart();
			}
			// Linear fraction of the range: start 1000, end 3000 and time 1500 give 0.25; the
			// listener gets this value, not the interpolated one.
			float value = (timeInVideo - startTime) * 1.0f / duration;
			float interpolatedValue = interpolator.getInterpolation(value);
			applyTransformation(interpolatedValue, imageView);
			notifyUpdate(value);
		}
		return true;
	}

	protected void notifyUpdate(float value) {
		if (listener != null) {
			listener.onUpdate(value);
		}
	}
}
