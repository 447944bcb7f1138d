/*
 * A GLEntity for one image layer: it holds a path, a Bitmap, a texture id and unit, a layer index,
 * a visibility flag, a time value, a time range and the quad vertices to draw. Apart from
 * toString, every member only stores or returns its value; nothing here loads the bitmap or
 * creates a texture.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import android.graphics.Bitmap;
import android.util.Pair;

public class ImageLayer extends GLEntity {
	public ImageLayer() {
	}

	private String path;
	private Bitmap bitmap;
	private int layerIndex;
	private long time;
	/**
	 * Stays null until setTimeRange is called; the Pair is stored as given.
	 */
	private Pair<Long, Long> timeRange;
	private boolean visible;
	private int textureId;
	private int textureUnit;
	/**
	 * Same unit quad as AnimatedObject: x,y pairs from top-left going clockwise, centred at the
	 * origin.
	 */
	private float vertices[] = {
			-0.5f, 0.5f,
			0.5f, 0.5f,
			0.5f, -0.5f,
			-0.5f, -0.5f
	};

	public String getPath() {
		return path;
	}

	public float[] getVertices() {
		return vertices;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVertices(float[] vertices) {
		// Keeps the caller's array, so later changes to it show through getVertices.
		this.vertices = vertices;
	}

	public void setTextureUnit(int textureUnit) {
		this.textureUnit = textureUnit;
	}

	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	public void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	@Override
	public String toString() {
		// Lists the inherited layout, timing, animation and gravity fields along with the path.
		return "GLImageView{" +
				"mX=" + x +
				", mY=" + y +
				", mXGL=" + glX +
				", mYGL=" + glY +
				", mPath=" + path +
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

	public long getTime() {
		return time;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Pair<Long, Long> getTimeRange() {
		return timeRange;
	}

	public int getTextureUnit() {
		return textureUnit;
	}

	public int getTextureId() {
		return textureId;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTimeRange(Pair<Long, Long> timeRange) {
		this.timeRange = timeRange;
	}
}
