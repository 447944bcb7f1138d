/*
 * Turns raw touch events into drag, pinch-scale and two-finger rotate callbacks on a
 * GestureListener. onTouchEvent keeps the touch mode and the last reported position, span and
 * angle between calls. A move is reported only once it passes a threshold measured from the last
 * reported value, so small changes add up instead of being lost.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GPUImageGestureDetector {

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	private static final int TOUCH_ZOOM = 2;

	float downX = 0;
	float downY = 0;
	float lastX = 0;
	float lastY = 0;

	PointF lastPoint = new PointF();
	PointF midPoint = new PointF();
	float lastSpan = 1;
	float lastAngle = 0;
	/**
	 * Set to drag by the first finger and to zoom by a second finger. It returns to none when any
	 * finger lifts, so a finger left down after a pinch gives no drags until a new first touch.
	 */
	int touchMode = TOUCH_NONE;

	private GestureListener listener;
	
	public GPUImageGestureDetector(GestureListener mListener) {
		listener = mListener;
	}

	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TOUCH_DRAG;
			downX = event.getX();
			downY = event.getY();
			lastX = downX;
			lastY = downY;

			listener.onPointerDown(downX, downY);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			touchMode = TOUCH_ZOOM;
			lastSpan = getSpan(event);
			lastAngle = getRotationAngle(event);
			// The rotation pivot is fixed here at the two fingers' midpoint and does not move
			// during the gesture.
			computeMidPoint(midPoint, event);

			listener.onGestureBegin();
			break;

		case MotionEvent.ACTION_UP:
			touchMode = TOUCH_NONE;
			listener.onPointerUp(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_POINTER_UP:
			touchMode = TOUCH_NONE;

			listener.onGestureEnd();
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_ZOOM) {
				float degree = getRotationAngle(event);

				float deltaAngle = degree - lastAngle;
				float span = getSpan(event);
				float scaleFactor = span / lastSpan;
				// lastAngle changes only when a rotation is reported, so three 0.5° steps are
				// reported together as 1.5°.
				if (Math.abs(deltaAngle) > 1) {
					lastAngle = degree;

					listener.onRotate(deltaAngle, midPoint.x, midPoint.y);
				}
				// Example: lastSpan 200 and span 210 give factor 1.05, which is reported and
				// stored; span 201 gives 1.005, which is ignored, and lastSpan stays 200.
				if (Math.abs(1 - scaleFactor) > 0.01) {
					lastSpan = span;
					listener.onScale(scaleFactor);
				}
			} else if (touchMode == TOUCH_DRAG) {
				float dis = distance(lastX, lastY, event.getX(), event.getY());

				// Drags are reported only after the finger moves more than 10 pixels from the last
				// reported point.
				if (dis > 10) {
					lastX = event.getX();
					lastY = event.getY();
					listener.onDrag(event.getX(), event.getY());
				}
			}
			break;
		}

		// Always consumes the event so the later events of the gesture keep arriving.
		return true;
	}

	private float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;

		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Reads pointers 0 and 1, so the event needs at least two pointers.
	 */
	private float getSpan(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float getRotationAngle(MotionEvent mevent) {
		double delta_x = (mevent.getX(0) - mevent.getX(1));
		double delta_y = (mevent.getY(0) - mevent.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private void computeMidPoint(PointF mPoint, MotionEvent mevent) {
		float midx = (mevent.getX(0) + mevent.getX(1)) / 2;
		float midy = (mevent.getY(0) + mevent.getY(1)) / 2;
		mPoint.set(midx, midy);
	}

	/**
	 * 手势监听
	 */
	public interface GestureListener {
		public void onGestureBegin();

		public boolean onScale(float factor);

		public void onGestureEnd();

		public boolean onRotate(float factor, float pivotX, float pivotY);

		public void onPointerUp(float x, float y);

		public void onPointerDown(float x, float y);

		public void onDrag(float x, float y);
	}
}
