package com.prirorix.imoviemaker.tools.camera;

import android.hardware.Camera;

/**
 * Owns the open camera; callers lock on this object while they use it.
 */
public class CameraController {
    protected Camera camera;

    public Camera getCamera() {
        return camera;
    }
}
