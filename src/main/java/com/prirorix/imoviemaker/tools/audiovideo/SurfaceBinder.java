/*
 * Binds an EGL window surface to an Android Surface and owns that Surface; release frees the EGL
 * surface first, then the Surface, and clears it so a second release does nothing.
 */
package com.prirorix.imoviemaker.tools.audiovideo;

import android.view.Surface;

public class SurfaceBinder extends EglSurfaceBase {
    private Surface surface;

    public SurfaceBinder(EglCore eglCore, Surface surface2) {
        super(eglCore);
        createWindowSurface(surface2);
        this.surface = surface2;
    }

    public void release() {
        releaseEglSurface();
        Surface surface2 = this.surface;
        if (surface2 != null) {
            surface2.release();
            this.surface = null;
        }
    }
}
