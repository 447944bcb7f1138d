/*
 * Holds one drawable layer's layout, timing and animation state, with positions in parent pixels
 * and a top-left origin. updateLayout records the parent size and aspect factors, applies gravity
 * alignment and rebuilds the texture coordinates from the rotation. Each frame an Animation2
 * writes into the shared matrix, texCoords and alpha, and toGlX and toGlY turn pixel positions
 * into GL offsets relative to the entity's own x and y. reset restores the identity matrix and
 * default texture coordinates in place, so the arrays returned by getMatrix and getTexCoords stay
 * the same objects.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureRotationUtil;

public class GLEntity {
	/***************默认属性****************/
	// 原点为左上角
	float x;
	float y;
	float glX;
	float glY;

	float width;
	float height;
	float glWidth;
	float glHeight;
	// 旋转角度
	int degree;
	/***************动画属性****************/
	float translateX = 0;
	float translateY = 0;
	/**
	 * Kept within 0..1 by setAlpha, though AnimatedObject.setColor writes it directly.
	 */
	float alpha = 1f;

	/***************默认属性****************/
	// 0:不按重心布局，1:居中，2:垂直居中，3:水平居中
	float gravity = 0;
	int parentWidth;
	int parentHeight;
	float aspectRatioX;
	float aspectRatioY;

	// 开始时间
	long startTime;
	// 结束时间
	long endTime;
	private final static float identityMatrix[] = {
			1, 0, 0, 0,
			0, 1, 0, 0,
			0, 0, 1, 0,
			0, 0, 0, 1
	};
	/**
	 * Working 4x4 transform in android.opengl.Matrix layout; the translate and scale animations
	 * multiply into it in place, so it accumulates until reset.
	 */
	private float matrix[] = {
			1, 0, 0, 0,
			0, 1, 0, 0,
			0, 0, 1, 0,
			0, 0, 0, 1
	};
	private Rotation rotation = Rotation.NORMAL;
	/**
	 * Base texture coordinates for the current rotation, replaced in updateLayout; ScaleAnimation2
	 * reads these, while texCoords is the working copy it rewrites.
	 */
	private float[] defaultTexCoords = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	private float texCoords[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};

	public void setDegree(int degree) {
		this.degree = degree;
	}

	// Colour factor the theme builders set on their layers; 1.0 leaves the layer unchanged.
	protected float brightness = 1.0f;

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setAnimation(Animation2 animation) {
		this.animation = animation;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setGlHeight(float glHeight) {
		this.glHeight = glHeight;
	}

	/***************特效属性****************/
	long timeStamps[];
	long timeMarks[];
	/**
	 * Either a single animation or an AnimationSet built up by addAnimation.
	 */
	Animation2 animation;

	public long[] getTimeMarks() {
		return timeMarks;
	}

	public Animation2 getAnimation() {
		return animation;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setGlWidth(float glWidth) {
		this.glWidth = glWidth;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setGlX(float glX) {
		this.glX = glX;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setGlY(float glY) {
		this.glY = glY;
	}

	public float toGlX(float x) {
		// Offset from the entity's x in GL units, where half the parent width is one unit: parent
		// 1000, aspect 1 and a point 125 pixels right of x give 0.25.
		return (x - this.x) / (parentWidth / 2f) * aspectRatioX;
	}

	public float toGlY(float y) {
		// Subtraction is reversed because pixel y grows downwards and GL y upwards; 2 /
		// parentHeight is the same half-height scale that toGlX uses for width.
		return (this.y - y) * 2 / parentHeight * aspectRatioY;
	}

	public long[] getTimeStamps() {
		return timeStamps;
	}

	public float[] getTexCoords() {
		return texCoords;
	}

	public float getWidth() {
		return width;
	}

	public float getGlWidth() {
		return glWidth;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void reset() {
		System.arraycopy(identityMatrix, 0, matrix, 0, matrix.length);
		System.arraycopy(defaultTexCoords, 0, texCoords, 0, texCoords.length);
	}

	public float getAlpha() {
		return alpha;
	}

	public float[] getDefaultTexCoords() {
		return defaultTexCoords;
	}

	public int getDegree() {
		return degree;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setTranslateX(float translateX) {
		this.translateX = translateX;
	}

	public void setTranslateY(float translateY) {
		this.translateY = translateY;
	}

	public float getHeight() {
		return height;
	}

	public float getGlHeight() {
		return glHeight;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public int getParentHeight() {
		return parentHeight;
	}

	public int getParentWidth() {
		return parentWidth;
	}

	public float[] getMatrix() {
		return matrix;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setAlpha(float alpha) {
		// Bounds are inclusive, and the field keeps its old value when this throws.
		if (alpha < 0 || alpha > 1) {
			throw new IllegalArgumentException("Alpha must between 0 to 1. Current value is " + alpha);
		}
		this.alpha = alpha;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTimeStamps(long[] timeStamps) {
		this.timeStamps = timeStamps;
	}

	public void updateLayout(int parentWidth, int parentHeight, float aspectRatioX, float aspectRatioY) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		// Gravity is compared as a float; any value other than 1, 2 or 3 leaves x and y as they
		// are.
		if (gravity == 1f) {
			GLAligner.center(this);
		} else if (gravity == 3f) {
			GLAligner.centerHorizontal(this);
		} else if (gravity == 2f) {
			GLAligner.centerVertical(this);
		}
		// Rotation only reaches the texture coordinates here, so it must be set before this call;
		// the copy also overwrites any scaling left in texCoords.
		defaultTexCoords = TextureRotationUtil.getRotation(rotation, false, false);
		System.arraycopy(defaultTexCoords, 0, texCoords, 0, texCoords.length);
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public float getGravity() {
		return gravity;
	}

	public void addAnimation(int index, Animation2 animation2) {
		if (animation != null) {
			// An incoming AnimationSet is merged by adding its children rather than nesting the
			// set itself.
			if (animation instanceof AnimationSet) {
				if (animation2 instanceof AnimationSet) {
					((AnimationSet) animation).addAnimations(index, ((AnimationSet) animation2).getAnimations());
				} else {
					((AnimationSet) animation).addAnimation(index, animation2);
				}
			} else {
				// A single existing animation is wrapped in a new set whose own times stay at
				// their zero defaults, and that set replaces it.
				AnimationSet set = new AnimationSet();
				set.addAnimation(animation);
				if (animation2 instanceof AnimationSet) {
					set.addAnimations(index, ((AnimationSet) animation2).getAnimations());
				} else {
					set.addAnimation(index, animation2);
				}
				animation = set;
			}
		} else {
			animation = animation2;
		}
	}

	public void addAnimation(Animation2 animation2) {
		if (animation != null) {
			if (animation instanceof AnimationSet) {
				if (animation2 instanceof AnimationSet) {
					((AnimationSet) animation).addAnimations(((AnimationSet) animation2).getAnimations());
				} else {
					((AnimationSet) animation).addAnimation(animation2);
				}
			} else {
				AnimationSet set = new AnimationSet();
				set.addAnimation(animation);
				if (animation2 instanceof AnimationSet) {
					set.addAnimations(((AnimationSet) animation2).getAnimations());
				} else {
					set.addAnimation(animation2);
				}
				animation = set;
			}
		} else {
			animation = animation2;
		}
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTimeMarks(long[] timeMarks) {
		this.timeMarks = timeMarks;
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}
}
