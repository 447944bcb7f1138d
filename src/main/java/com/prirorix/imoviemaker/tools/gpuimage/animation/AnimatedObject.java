/*
 * A GLEntity drawn as a flat-coloured quad: it carries a vertex array and RGB components, and
 * setColor fills those and the inherited alpha from one packed colour int.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import android.graphics.Color;

public class AnimatedObject extends GLEntity {
	/**
	 * Unit square centred at the origin as x,y pairs: top-left, top-right, bottom-right,
	 * bottom-left.
	 */
	private float vertices[] = {
			-0.5f, 0.5f,
			0.5f, 0.5f,
			0.5f, -0.5f,
			-0.5f, -0.5f
	};
	private float red;
	private float green;
	private float blue;
	private float angle = 90f;

	private boolean enabled = false;

	public void setVertices(float[] vertices){
		this.vertices = vertices;
	}

	public void setColor(int color){
		// Each channel is scaled to 0..1, so 0x80FF0000 gives red 1, green 0, blue 0 and alpha
		// 128/255, about 0.5; alpha is written to the field directly rather than through setAlpha.
		this.red = Color.red(color) / 255f;
		this.green = Color.green(color) / 255f;
		this.blue = Color.blue(color) / 255f;
		this.alpha = Color.alpha(color) / 255f;
	}

	@Override
	public String toString() {
		return "GLQuadrangle{" +
				"mX=" + x +
				", mY=" + y +
				", mXGL=" + glX +
				", mYGL=" + glY +
				", mWidth=" + width +
				", mHeight=" + height +
				", mWidthGL=" + glWidth +
				", mHeightGL=" + glHeight +
				", mDegree=" + degree +
				", mAlpha=" + alpha +
				", mParentWidth=" + parentWidth +
				", mParentHeight=" + parentHeight +
				", mAspectRatioX=" + aspectRatioX +
				", mAspectRatioY=" + aspectRatioY +
				", mStartTime=" + startTime +
				", mEndTime=" + endTime +
				", mGLAnimation=" + animation +
				", mGravity=" + gravity +
				'}';
	}

	public float getBlue() {
		return blue;
	}

	public float getGreen() {
		return green;
	}

	public float[] getVertices() {
		return vertices;
	}

	public float getRed() {
		return red;
	}
}
