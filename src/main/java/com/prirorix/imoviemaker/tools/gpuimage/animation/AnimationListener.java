/*
 * Receives an animation's start and end and each frame's raw progress.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

public interface AnimationListener {
	void onStart();

	void onEnd();

	void onUpdate(float value);
}
