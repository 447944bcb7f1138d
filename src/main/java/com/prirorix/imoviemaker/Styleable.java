/*
 * Exposes the attribute arrays generated for the custom views, so view code reads them from this
 * one class.
 */
package com.prirorix.imoviemaker;

import com.prirorix.imoviemaker.effect.R;

/**
 * Attribute arrays for the custom views, read with obtainStyledAttributes. The views read them by
 * index, so each declare-styleable lists its attributes in the order the view reads them.
 */
public class Styleable {
    /**
     * Each field holds the same array object that R holds, not a copy, so the R.styleable index
     * constants still line up with it.
     */
    public static final int[] ZoomInLayout = R.styleable.ZoomInLayout;
    public static final int[] ScaleTypeFaceTextView = R.styleable.ScaleTypeFaceTextView;
    public static final int[] IndeterminateProgress = R.styleable.IndeterminateProgress;
    public static final int[] SeekBarView = R.styleable.SeekBarView;
    public static final int[] CameraButton = R.styleable.CameraButton;
    public static final int[] VideoEditProgressDialog = R.styleable.VideoEditProgressDialog;
    public static final int[] HorizontalSpaceTextView = R.styleable.HorizontalSpaceTextView;
}
