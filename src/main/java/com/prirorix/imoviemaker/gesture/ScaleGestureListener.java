/*
 * Bridges the platform ScaleGestureDetector to FroyoGestureDetector's listener field, forwarding
 * the factor and focus point of every scale event.
 */
package com.prirorix.imoviemaker.gesture;

import android.view.ScaleGestureDetector;

/**
 * Passes each scale step of the pinch to the detector's GestureListener.
 */
public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    private final FroyoGestureDetector detector;

    public ScaleGestureListener(FroyoGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        detector.listener.onScale(scaleDetector.getScaleFactor(),
                scaleDetector.getFocusX(), scaleDetector.getFocusY());
        // Returning true marks the step as consumed, so the next factor is measured from this
        // span.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        // True lets the detector go on with the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleDetector) {
    }
}
