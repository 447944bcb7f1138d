/*
 * Groups child animations under one Animation2: update first runs the set's own timing, then
 * updates every child with the same time and entity, and the duration and fillAfter setters push
 * their value down to the children already in the list.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation2 {
	private List<Animation2> animations = new ArrayList<>();

	public void addAnimation(Animation2 animation) {
		animations.add(animation);
	}

	public List<Animation2> getAnimations() {
		return animations;
	}

	public void updateTimeRange() {
		long start = 0;
		long end = 0;
		for (Animation2 animation : animations) {
			start = Math.min(this.startTime, animation.startTime);
			// The end becomes the latest child start plus that child's duration.
			end = Math.max(animation.getStartTime() + animation.getDuration(), end);
		}
		startTime = start;
		duration = end - start;
	}

	public void addAnimation(int index, Animation2 animation) {
		// Inserts with List.add at a position, so an index above the current size throws
		// IndexOutOfBoundsException.
		animations.add(index, animation);
	}

	public void addAnimations(int index, List<Animation2> animations) {
		if (animations == null || animations.isEmpty()) {
			return;
		}
		for (Animation2 item : animations) {
			addAnimation(animations.indexOf(item), item);
		}
	}

	public void addAnimations(List<Animation2> animations) {
		if (animations == null || animations.isEmpty()) {
			return;
		}
		this.animations.addAll(animations);
	}

	@Override
	public void setDuration(long duration) {
		super.setDuration(duration);
		for (Animation2 animation : animations) {
			animation.setDuration(duration);
		}
	}

	@Override
	public boolean update(long timeInVideo, GLEntity imageView) {
		// The returned flag reflects only the set's own time range; every child is updated
		// whatever it is.
		boolean update = super.update(timeInVideo, imageView);
		for (Animation2 animation : animations) {
			animation.update(timeInVideo, imageView);
		}
		return update;
	}

	@Override
	public void setFillAfter(boolean fillAfter) {
		super.setFillAfter(fillAfter);
		for (Animation2 animation : animations) {
			animation.setFillAfter(fillAfter);
		}
	}
}
