/*
 * Combines the OvershootZoomHelper depth animation with an optional custom font for a text view.
 * The two-argument constructor reads a font path from attribute index 0 of
 * Styleable.ScaleTypeFaceTextView. When the view is attached, the font is loaded from the app's
 * assets and applied. Drawing, touches, scroll steps and size changes all pass through the helper,
 * which calls back into the AppCompatTextView implementations through drawContent and
 * touchContent.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirorix.imoviemaker.Styleable;

/**
 * 可改变透视位置的 TextView with typeface
 * 
 */
public class ScaleTypeFaceTextView extends AppCompatTextView implements OvershootZoomHelper.ZoomTarget {

    private final OvershootZoomHelper zoomHelper = new OvershootZoomHelper(this);
    /**
     * Set only by the two-argument constructor, and used only to reach the assets in
     * onAttachedToWindow.
     */
    private Context context;
    /**
     * Left null by the other constructors, so onAttachedToWindow skips the font for them.
     */
    private String fontPath;

    public ScaleTypeFaceTextView(Context context) {
        super(context);
    }

    public ScaleTypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The TypedArray is recycled once the string has been copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ScaleTypeFaceTextView);
        fontPath = typedArray.getString(0);
        typedArray.recycle();
    }

    public ScaleTypeFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls super.draw so the text draws without looping through the zoomed draw.
        super.draw(canvas);
    }

    @Override
    public boolean touchContent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        zoomHelper.updateScroll();
    }

    @Override
    public void draw(Canvas canvas) {
        zoomHelper.drawZoomed(canvas);
    }

    public int getMaxDepth() {
        return zoomHelper.getMaxDepth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isEmpty treats null and "" alike, so no font is loaded when the attribute is absent.
        // Otherwise the font is created again on every attach.
        if (!TextUtils.isEmpty(fontPath)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        zoomHelper.updateCenter(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns the text view's own touch result, while the helper starts or reverses the depth
        // animation.
        return zoomHelper.onTouch(event);
    }

    public void setMaxDepth(int maxDepth) {
        zoomHelper.setMaxDepth(maxDepth);
    }

    public void setZoom(boolean zoom) {
        // With false, touches no longer animate the depth, and it stays wherever it last stopped.
        zoomHelper.setZoomEnabled(zoom);
    }

}
