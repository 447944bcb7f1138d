/*
 * Pairs a Camera.Size with a label, as CameraController does with "preview".
 */
package com.prirorix.imoviemaker.tools.camera;

import android.hardware.Camera;

/**
 * A camera size with a label saying what it is the size of.
 */
public class LabeledItem {
    public final String label;
    public final Camera.Size payload;

    public LabeledItem(String label, Camera.Size payload) {
        this.label = label;
        this.payload = payload;
    }
}
