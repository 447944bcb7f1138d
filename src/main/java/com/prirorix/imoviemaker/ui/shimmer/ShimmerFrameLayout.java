/*
 * Masks its children with a moving horizontal gradient. a() starts an animator from 0 to 1 that
 * repeats without end; each update stores the progress and invalidates. dispatchDraw draws the
 * children into an offscreen layer and then applies the gradient with DST_IN, which scales the
 * children's alpha. Before a() is first called, the children draw plainly. After detaching, the
 * animator is cancelled but kept, so the mask stays frozen at its last progress until a() builds a
 * new animator.
 */
package com.prirorix.imoviemaker.ui.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws its children dimmed to the base alpha, with a bright band sweeping across them from left
 * to right once per duration while the shimmer runs (a() starts it).
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float baseAlpha = 0.3f;
    private int duration = 1000;
    private float progress;
    private ValueAnimator animator;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBaseAlpha(float alpha) {
        baseAlpha = alpha;
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    /**
     * Starts the shimmer (repeats until the view is detached).
     */
    public void a() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (animator == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The separate layer keeps DST_IN from cutting into whatever was drawn beneath this view.
        int save = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        // The band is a third of the width wide; its centre runs from -band to width + band.
        float band = width / 3f;
        // The centre travels so the band starts and ends fully outside the view. Width 300 gives
        // band 100, with centre −100 at progress 0 (covering −200 to 0) and 400 at progress 1
        // (covering 300 to 500).
        float centre = -band + progress * (width + 2 * band);
        // The base alpha becomes the top byte of a black colour, so 0.3 gives 76; only alpha
        // matters under DST_IN.
        int base = (int) (baseAlpha * 255) << 24;
        maskPaint.setShader(new LinearGradient(centre - band, 0, centre + band, 0,
                new int[]{base, 0xFF000000, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, maskPaint);
        canvas.restoreToCount(save);
    }
}
