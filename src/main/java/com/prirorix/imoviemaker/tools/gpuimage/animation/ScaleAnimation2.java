/*
 * Scales a GLEntity between from and to factors per axis. It either multiplies the entity's matrix
 * or, with scaleTexCoords, shrinks the texture window around its centre, which enlarges the image
 * inside an unchanged quad.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import android.opengl.Matrix;

public class ScaleAnimation2 extends Animation2 {
	private float fromX = 1;
	private float fromY = 1;
	private float toX = 1;
	private float toY = 1;
	private boolean scaleTexCoords = false;
	@Override
	protected void applyTransformation(float interpolatedTime, GLEntity imageView) {
		super.applyTransformation(interpolatedTime, imageView);
		float _scaleX = (toX - fromX) * interpolatedTime + fromX;
		float _scaleY = (toY - fromY) * interpolatedTime + fromY;
		if (scaleTexCoords) {
			float texCoords[] = imageView.getTexCoords();
			// The window keeps 1/scale of the texture on each axis: at scale 2, delta is 0.25, so
			// default coordinates 0 and 1 become 0.25 and 0.75.
			float deltaX = (1f - (1 / _scaleX)) / 2;
			float deltaY = (1f - (1 / _scaleY)) / 2;
			// Even indices are s and odd indices t, and each value is rebuilt from the defaults,
			// so texture scaling does not build up across frames.
			for (int i = 0; i < texCoords.length; i++) {
				boolean horizontal = (i % 2 == 0);
				float delta = horizontal ? deltaX : deltaY;
				// 纹理坐标向中心收缩
				texCoords[i] = imageView.getDefaultTexCoords()[i] < 1 ? imageView.getDefaultTexCoords()[i] + delta : imageView.getDefaultTexCoords()[i] - delta;
			}
		} else {
			Matrix.scaleM(imageView.getMatrix(), 0, _scaleX, _scaleY, 1f);
		}
	}

	public void setScaleTexCoords(boolean scaleTexCoords) {
		this.scaleTexCoords = scaleTexCoords;
	}

	public void setFromX(float fromX) {
		this.fromX = fromX;
	}

	public void setFromY(float fromY) {
		this.fromY = fromY;
	}

	public void setToX(float toX) {
		this.toX = toX;
	}

	public void setToY(float toY) {
		this.toY = toY;
	}

	public boolean isScaleTexCoords() {
		return scaleTexCoords;
	}

	public float getFromX() {
		return fromX;
	}

	public float getFromY() {
		return fromY;
	}

	public float getToX() {
		return toX;
	}

	public float getToY() {
		return toY;
	}
}
