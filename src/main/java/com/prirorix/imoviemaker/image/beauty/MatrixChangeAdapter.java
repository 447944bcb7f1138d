/*
 * Receives the attacher's displayed-image rectangle after each zoom or pan and stores it as the
 * view's cropRect. It then resizes the inset square to fit the rectangle and the MAX_EYE_SIZE cap,
 * keeping the inset in its current top corner.
 */
package com.prirorix.imoviemaker.image.beauty;

import android.graphics.RectF;

import com.prirorix.imoviemaker.widget.photoview.PhotoViewAttacher;

class MatrixChangeAdapter implements PhotoViewAttacher.OnMatrixChangedListener {

    final BigEyesView view;

    MatrixChangeAdapter(BigEyesView view) {
        this.view = view;
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        if (view.cropRect == null) {
            view.cropRect = new RectF();
        }
        view.cropRect.set(rect);
        view.eyeSize = Math.min(view.cropRect.width(), BigEyesView.MAX_EYE_SIZE);
        view.eyeSize = Math.min(view.cropRect.height(), view.eyeSize);
        if (view.leftSide) {
            view.eyeRect.set(0, 0, view.eyeSize, view.eyeSize);
            view.eyeRect.offset(view.borderWidth, view.borderWidth);
        } else {
            // This branch needs viewRect, which is set by initEyeLayout; leftSide is true until
            // onDraw first moves the inset.
            view.eyeRect.set(view.viewRect.width() - view.eyeSize, 0, view.viewRect.width(), view.eyeSize);
            view.eyeRect.offset(-view.borderWidth, view.borderWidth);
        }
    }
}
