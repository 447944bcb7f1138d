/*
 * Told whenever BigEyesView starts or stops showing its touch crosshair.
 */
package com.prirorix.imoviemaker.image.beauty;

public interface StatusListener {
    void onDrawStateChanged(boolean drawState);
}
