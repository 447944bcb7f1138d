/*
 * Shows the recording time as text and can fade its alpha in and out; blinking runs only while
 * blinkEnabled holds, and stopping always restores full opacity.
 */
package com.prirorix.imoviemaker.tools.camera.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The recorded time over the preview; it blinks while a clip is being recorded.
 */
public class CameraRecordView extends TextView {
    /**
     * When false, startBlink does nothing and any current blink is stopped.
     */
    private boolean blinkEnabled = true;
    private ObjectAnimator blinkAnimator;

    public CameraRecordView(Context context) {
        super(context);
    }

    public CameraRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        super.setText(text);
    }

    public void setBlinkEnabled(boolean enabled) {
        blinkEnabled = enabled;
        if (!enabled) {
            stopBlink();
        }
    }

    public void setBlinking(boolean blinking) {
        if (blinking) {
            startBlink();
        } else {
            stopBlink();
        }
    }

    public void startBlink() {
        // An animator that is already running is kept, so repeated calls do not stack animations.
        if (!blinkEnabled || blinkAnimator != null) {
            return;
        }
        // Alpha falls from 1 to 0.3 in 500 ms and rises back, repeating until stopBlink cancels
        // it.
        blinkAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
        blinkAnimator.setDuration(500);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.start();
    }

    public void stopBlink() {
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
        // Cancelling leaves alpha wherever the fade was, so it is reset to 1 here.
        setAlpha(1f);
    }
}
