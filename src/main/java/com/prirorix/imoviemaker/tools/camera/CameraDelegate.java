/*
 * Sits between CameraController and one bound Callback: the controller calls the package-private
 * methods, and each call is forwarded only while a fragment is bound, otherwise it is dropped.
 */
package com.prirorix.imoviemaker.tools.camera;

/**
 * Carries the camera controller's news to the recording screen (CameraFragment).
 */
public class CameraDelegate {

    /**
     * What the recording screen hears from the camera.
     */
    public interface Callback {
        void onCameraStateChanged(LabeledItem item);

        void scheduleRefresh();

        void onCameraSwitched();

        void onRecordProgress(long value);
    }

    /**
     * Null until bindFragment is called; binding again replaces the previous screen, and binding
     * null silences all callbacks.
     */
    private Callback fragment;

    public void bindFragment(Callback fragment) {
        this.fragment = fragment;
    }

    void onPreviewSizeChanged(LabeledItem item) {
        if (fragment != null) {
            fragment.onCameraStateChanged(item);
        }
    }

    void onFlashChanged() {
        if (fragment != null) {
            fragment.scheduleRefresh();
        }
    }

    void onCameraSwitched() {
        if (fragment != null) {
            fragment.onCameraSwitched();
            // A switch is followed by the same refresh that a flash change triggers.
            fragment.scheduleRefresh();
        }
    }

    /**
     * value 0: no clip is being recorded; otherwise the number of the clip being recorded.
     */
    void onRecordProgress(long value) {
        if (fragment != null) {
            fragment.onRecordProgress(value);
        }
    }
}
