/*
 * Lets a view expose scale limits, the current scale, the display rect and matrix, rotation, the
 * zoom switch and a snapshot through one type.
 */
package com.prirorix.imoviemaker.widget.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The zoom and pan contract shared by PhotoViewAttacher and the views that hand their gestures to
 * one (BigEyesView).
 */
public interface PhotoViewImplementation {

    float getScale();

    float getMinimumScale();

    float getMediumScale();

    float getMaximumScale();

    void setScale(float scale);

    void setMinimumScale(float minimumScale);

    void setMediumScale(float mediumScale);

    void setMaximumScale(float maximumScale);

    /**
     * In PhotoViewAttacher this is null when no drawable is set, and the returned RectF is reused
     * between calls.
     */
    RectF getDisplayRect();

    Matrix getDisplayMatrix();

    /**
     * In PhotoViewAttacher, false makes its touch listener pass every event on.
     */
    void setZoomable(boolean zoomable);

    void setRotationTo(float rotationDegree);

    void setRotationBy(float rotationDegree);

    Bitmap getVisibleRectangleBitmap();

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);
}
