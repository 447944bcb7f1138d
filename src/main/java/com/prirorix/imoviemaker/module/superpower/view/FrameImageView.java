/*
 * Image view that plays two frame animations as its background: a one-shot start sequence followed
 * by a looping during sequence. Playing the start sequence posts a message delayed by the summed
 * frame durations of the start drawable, and the handler then switches to the loop. The handler
 * holds the view through a weak reference, so a queued message does not keep the view alive. Each
 * play method loads a fresh drawable from resources before starting it.
 */
package com.prirorix.imoviemaker.module.superpower.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prirorix.imoviemaker.effect.R;

import java.lang.ref.WeakReference;

public class FrameImageView extends AppCompatImageView {

    private AnimationDrawable startAnimation;
    private AnimationDrawable duringAnimation;

    /**
     * Sum of the start drawable's frame durations in ms, added up once in initAnimations; for
     * example frames of 50, 50 and 100 ms give 200, the delay before the loop begins.
     */
    private int totalDuration = 0;

    private FrameHandler handler;

    public FrameImageView(Context context) {
        super(context);

        initAnimations();
    }

    private void initAnimations() {
        startAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.super_frame_anim_start);
        startAnimation.setOneShot(true);
        duringAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.super_frame_anim_during);
        duringAnimation.setOneShot(false);
        for (int i = 0; i < startAnimation.getNumberOfFrames(); i++) {
            totalDuration += startAnimation.getDuration(i);
        }
        handler = new FrameHandler(this);
    }

    public static class FrameHandler extends Handler {
        private WeakReference<FrameImageView> viewRef;

        public FrameHandler(FrameImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may have been collected while messages were still queued; such messages are
            // then dropped.
            if (viewRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 100:
                    viewRef.get().onStartAnimationEnd();
                    break;
                case 101:
                    viewRef.get().loopDuringAnimation();
                    break;
            }
        }
    }

    private void onStartAnimationEnd() {

    }

    private void loopDuringAnimation() {
        // The start sequence is stopped before its drawable is replaced as the background.
        if (startAnimation != null && startAnimation.isRunning()) {
            startAnimation.stop();
        }
        if (duringAnimation != null && !duringAnimation.isRunning()) {
            duringAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.super_frame_anim_during);
            duringAnimation.setOneShot(false);
            setBackground(duringAnimation);
            duringAnimation.start();
        }
    }

    public void stopAnimations() {
        setVisibility(GONE);
        setBackground(null);
        if (startAnimation != null) {
            startAnimation.stop();
        }
        if (duringAnimation != null) {
            duringAnimation.stop();
        }
    }

    public void playStartAnimation() {
        setVisibility(VISIBLE);
        if (duringAnimation != null) {
            duringAnimation.stop();
        }
        // Skipped while the start sequence is running, so repeated calls neither restart it nor
        // queue extra messages; message 100 is handled at once and 101 after totalDuration.
        if (startAnimation != null && !startAnimation.isRunning()) {
            startAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.super_frame_anim_start);
            startAnimation.setOneShot(true);
            setBackground(startAnimation);
            handler.sendEmptyMessage(100);
            handler.sendEmptyMessageDelayed(101, totalDuration);
            startAnimation.start();
        }
    }

    public void playDuringAnimation() {
        setVisibility(VISIBLE);
        // While the start sequence runs, the queued 101 message will start the loop later, so this
        // returns instead of cutting the start sequence short.
        if (startAnimation != null && startAnimation.isRunning()) {
            return;
        }
        if (duringAnimation != null && !duringAnimation.isRunning()) {
            duringAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.super_frame_anim_during);
            duringAnimation.setOneShot(false);
            setBackground(duringAnimation);
            duringAnimation.start();
        }
    }

    public FrameImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public FrameImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }
}
