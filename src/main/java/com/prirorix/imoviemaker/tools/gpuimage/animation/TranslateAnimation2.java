/*
 * Moves a GLEntity by multiplying a GL translation into its matrix. When deltaX or deltaY is
 * non-zero it works relatively, shifting from the entity's own position by delta times progress.
 * Otherwise it interpolates from (fromX, fromY) to (toX, toY) in parent pixels, optionally adding
 * a crop-derived offset. The pixel target goes through toGlX and toGlY before translateM.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import android.graphics.PointF;
import android.opengl.Matrix;
import app.video.splice.SpliceParams;
import com.prirorix.imoviemaker.tools.av.edit.CropUtils;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

/**
 * 平移动画
 */
public class TranslateAnimation2 extends Animation2 {
	private float fromX;
	private float fromY;
	private float toX;
	private float toY;

	private float deltaX;
	private float deltaY;
	private boolean useAspectOffset;

	@Override
	protected void applyTransformation(float interpolatedTime, GLEntity imageView) {
		super.applyTransformation(interpolatedTime, imageView);
		// 在时间时刻对图片进行变换
		float x;
		float y;
		if (deltaX != 0 || deltaY != 0) {
			// Because toGlX subtracts the entity's x, only the delta part remains: deltaX 250,
			// progress 0.5, parent width 1000 and aspect 1 give a GL offset of 0.25.
			x = imageView.getX() + deltaX * interpolatedTime;
			y = imageView.getY() + deltaY * interpolatedTime;
		} else {
			x = (toX - fromX) * interpolatedTime + fromX;
			y = (toY - fromY) * interpolatedTime + fromY;
			if (useAspectOffset) {
				// 按裁剪参数进行位置偏移矫正
				SpliceParams spliceParams = VideoEditDataManager.getInstance().getAudioParams();
				// The offset comes from the entity size, the current splice parameters' crop ratio
				// and crop type, and the parent size.
				PointF offset = CropUtils.getOffset(imageView.getWidth(), imageView.getHeight(), spliceParams.cropRatio,
						spliceParams.cropType, imageView.getParentWidth(), imageView.getParentHeight());
				x += offset.x;
				y += offset.y;
			}
		}
		// 转换成GL坐标系
		Matrix.translateM(imageView.getMatrix(), 0, imageView.toGlX(x), imageView.toGlY(y), 0);
	}

	public void setUseAspectOffset(boolean useAspectOffset) {
		this.useAspectOffset = useAspectOffset;
	}

	public void setFromX(float fromX) {
		this.fromX = fromX;
	}

	public void setFromY(float fromY) {
		this.fromY = fromY;
	}

	public void setDeltaX(float deltaX) {
		this.deltaX = deltaX;
	}

	public void setDeltaY(float deltaY) {
		this.deltaY = deltaY;
	}

	public void setToX(float toX) {
		this.toX = toX;
	}

	public float getFromX() {
		return fromX;
	}

	public void setToY(float toY) {
		this.toY = toY;
	}

	public float getFromY() {
		return fromY;
	}

	public float getToY() {
		return toY;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}
}
