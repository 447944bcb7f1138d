/*
 * Fades a GLEntity by interpolating its alpha linearly from startValue to endValue with the
 * progress Animation2 supplies.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

/**
 * 透明度动画
 */
public class AlphaAnimation extends Animation2 {
	private float startValue;
	private float endValue;

	@Override
	protected void applyTransformation(float value, GLEntity imageView) {
		super.applyTransformation(value, imageView);
		// At progress 0.5 with values 0.2 and 1.0 this gives 0.6; a result outside 0..1 makes
		// setAlpha throw.
		float alpha = startValue + (endValue - startValue) * value;
		imageView.setAlpha(alpha);
	}

	public void setStartValue(float startValue) {
		this.startValue = startValue;
	}

	public void setEndValue(float endValue) {
		this.endValue = endValue;
	}

	public float getStartValue() {
		return startValue;
	}

	public float getEndValue() {
		return endValue;
	}
}
