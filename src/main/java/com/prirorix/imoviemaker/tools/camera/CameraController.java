/*
 * Wraps one android.hardware.Camera for the recording screen. start opens the camera and attaches
 * it to a GPUImageRenderer that draws on the given GLSurfaceView, and pause, resume and release
 * close and reopen it in step with the view's lifecycle. Recordings start and stop on the
 * renderer, each clip gets its own cache file whose path joins the clips list, and spliceClips
 * hands that list to VideoJointRetainService. State changes reach the screen only through
 * CameraDelegate. The synchronized methods share this object's monitor with CameraPreviewTask and
 * PausedCameraTask, which lock the controller before they touch the camera.
 */
package com.prirorix.imoviemaker.tools.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.tools.gpuimage.GPUImageRenderer;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns the open camera; callers lock on this object while they use it.
 * It shows the preview through the GPU renderer on the screen's GLSurfaceView with the selected
 * filter, records each clip into its own file and hands the clips to VideoJointRetainService to
 * be joined.
 */
public class CameraController {
    /**
     * Null whenever the camera is closed or failed to open; most methods check this first and then
     * do nothing.
     */
    protected Camera camera;
    private final CameraDelegate delegate;
    private final GLSurfaceView surfaceView;
    private final FocusOverlay focusOverlay;
    private final GPUImageRenderer renderer;
    private int cameraId;
    /**
     * Only "flash_off" and "flash_torch" are ever stored, and the value resets to off on each
     * camera switch.
     */
    private String flashMode = "flash_off";
    /**
     * Index last given to setFilter, reused so that every new clip is recorded through the filter
     * shown on screen.
     */
    private int filterIndex;
    private boolean previewStarted;
    /**
     * Absolute paths of the clip files in recording order, restored from the "clips" entry of a
     * saved Bundle.
     */
    private final ArrayList<String> clips = new ArrayList<>();

    public CameraController(CameraDelegate delegate, Bundle savedInstanceState, GLSurfaceView surfaceView,
                            FocusOverlay focusOverlay, int cameraId) {
        this.delegate = delegate;
        this.surfaceView = surfaceView;
        this.focusOverlay = focusOverlay;
        this.cameraId = cameraId;
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("clips") != null) {
            clips.addAll(savedInstanceState.getStringArrayList("clips"));
        }
        // Starts with the pass-through filter until setFilter picks another; the view is set up
        // for GLES 2 and redraws continuously so camera frames keep flowing.
        renderer = new GPUImageRenderer(FilterManager.passThroughFilter);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public Camera getCamera() {
        return camera;
    }

    private Context getContext() {
        return surfaceView.getContext();
    }

    /**
     * Opens the camera (if not open yet) and starts its preview into the renderer.
     */
    public synchronized void start() {
        // If a camera is already open, a second start keeps it and sends no callbacks.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            return;
        }
        renderer.setCamera(this);
        previewStarted = true;
        // The preview size reaches the screen as a LabeledItem labelled "preview".
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            delegate.onPreviewSizeChanged(new LabeledItem("preview", size));
        }
        delegate.onFlashChanged();
    }

    public synchronized void stop() {
        // A running recording is closed first, so its clip file is finished before the camera goes
        // away.
        if (renderer.isRecording()) {
            stopRecord();
        }
        if (camera != null) {
            // Clearing the preview callback first stops frame delivery before the preview is
            // stopped and the camera released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewStarted = false;
    }

    public void pause() {
        // The renderer and GL view are paused before the camera is released; resume undoes these
        // steps in reverse and opens the camera last.
        renderer.setPaused(true);
        surfaceView.onPause();
        stop();
    }

    public void resume() {
        renderer.setPaused(false);
        surfaceView.onResume();
        start();
    }

    public void release() {
        stop();
        renderer.releaseCamera();
    }

    /**
     * The screen came back on: the preview is attached to the renderer again.
     */
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        // Only an already open camera is attached again; a closed one waits for start.
        if (camera != null) {
            renderer.setCamera(this);
        }
    }

    /**
     * Starts a new clip file recorded through the current filter.
     */
    public void startRecording(boolean photoMode, boolean mute) {
        if (camera == null || renderer.isRecording()) {
            return;
        }
        // Each clip gets a fresh cache file, and its path is listed before recording starts, so
        // clips.size() is the 1-based number of this clip as reported to the delegate (1 for the
        // first clip, 2 for the second).
        File file = PathUtils.getCacheFile(getContext(), PathUtils.MEDIA_TYPE_VIDEO);
        file.getParentFile().mkdirs();
        clips.add(file.getAbsolutePath());
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        // The filter is built anew from filterIndex so the recording matches the preview; mute is
        // passed through to the renderer.
        renderer.startRecording(FilterManager.createFilter(getContext(), filterIndex), 0, isFrontCamera(), file,
                profile, null, mute);
        delegate.onRecordProgress(clips.size());
    }

    public void stopRecord() {
        // Progress 0 tells the screen that no clip is recording now; the clip path stays in the
        // list.
        renderer.stopRecording();
        delegate.onRecordProgress(0);
    }

    /**
     * The time limit is reached: the last clip is closed and no further clip follows.
     */
    public void finishRecord() {
        if (renderer.isRecording()) {
            stopRecord();
        }
    }

    /**
     * Joins the recorded clips; VideoJointRetainService broadcasts the result.
     */
    public void spliceClips() {
        Intent intent = new Intent(getContext(), VideoJointRetainService.class);
        // A copy of the list goes into the intent, so later changes to clips do not alter what
        // gets joined.
        intent.putStringArrayListExtra(VideoJointRetainService.EXTRA_CLIPS, new ArrayList<>(clips));
        intent.putExtra(VideoJointRetainService.EXTRA_OUTPUT, PathUtils.getMergeOutputFile().getAbsolutePath());
        getContext().startService(intent);
    }

    public List<String> getClips() {
        // Returns the live list, not a copy, so callers see and can change the controller's own
        // clips.
        return clips;
    }

    public boolean hasNoClips() {
        return clips.isEmpty();
    }

    public void clearClips() {
        // Each clip file is deleted from disk; a failed delete is ignored and the path is dropped
        // anyway.
        for (String clip : clips) {
            new File(clip).delete();
        }
        clips.clear();
    }

    public void removeLastClip() {
        // Takes the newest clip off the list and deletes its file; with no clips nothing happens.
        if (!clips.isEmpty()) {
            new File(clips.remove(clips.size() - 1)).delete();
        }
    }

    public void deleteLastClip() {
        removeLastClip();
    }

    public int getCurrentIndex() {
        return cameraId;
    }

    public boolean isFrontCamera() {
        // Read from the system camera info on each call, so it also works while the camera is
        // closed.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Toggles the torch on the rear camera.
     */
    public synchronized void switchFlashMode() {
        // The stored mode flips even when the camera is closed or has no torch; the hardware
        // changes only when torch mode is supported, and the screen is told in every case.
        flashMode = "flash_torch".equals(flashMode) ? "flash_off" : "flash_torch";
        if (camera != null && !isFlashUnavailable()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode("flash_torch".equals(flashMode)
                    ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        delegate.onFlashChanged();
    }

    public void switchCamera() {
        stop();
        // Cycles through camera ids; for example, with two cameras id 1 becomes 0. Math.max keeps
        // the modulus at least 1, so with no cameras reported the id becomes 0.
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        flashMode = "flash_off";
        start();
        delegate.onCameraSwitched();
    }

    public boolean isFlashDisabled() {
        // True only while no camera is open; unlike isFlashUnavailable, it ignores torch support.
        return camera == null;
    }

    public synchronized boolean isFlashUnavailable() {
        if (camera == null) {
            return true;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        // A null list means the camera reports no flash modes at all.
        return modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    public void setFilter(int index) {
        filterIndex = index;
        // Each call creates a new filter instance for the preview.
        renderer.setFilter(FilterManager.createFilter(getContext(), index));
    }

    /**
     * value runs from 0 (no zoom) to 1 (the camera's largest zoom).
     */
    public synchronized void setZoom(float value) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // The fraction scales the camera's zoom steps: for example, 0.5 with getMaxZoom 30
            // gives zoom 15. Cameras without zoom ignore the call.
            parameters.setZoom(Math.round(value * parameters.getMaxZoom()));
            camera.setParameters(parameters);
        }
    }

    /**
     * Focuses on the point (x, y) of the screen; the overlay shows where.
     */
    public synchronized void focusAt(int x, int y) {
        // The ring is shown even when no camera is open.
        focusOverlay.showFocus(x, y);
        if (camera == null) {
            return;
        }
        try {
            // Any focus in progress is cancelled before the new focus area is set.
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            // Focus areas are set only if the camera supports some and the view has been laid out,
            // because a zero size gives a matrix that cannot be inverted; otherwise autoFocus runs
            // on the camera's own areas.
            if (parameters.getMaxNumFocusAreas() > 0 && surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
                float[] point = {x, y};
                toCameraMatrix().mapPoints(point);
                // Camera areas span -1000 to 1000. Clamping the centre to ±900 keeps the 200-unit
                // square inside that range: for example, a tap mapped to 970 gives a square from
                // 800 to 1000.
                int cx = Math.max(-900, Math.min(900, Math.round(point[0])));
                int cy = Math.max(-900, Math.min(900, Math.round(point[1])));
                Rect rect = new Rect(cx - 100, cy - 100, cx + 100, cy + 100);
                // 1000 is the largest weight a Camera.Area accepts.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                camera.setParameters(parameters);
            }
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the camera-to-view mapping and returns its inverse. The mapping mirrors for the front
     * camera, rotates by the camera's orientation against the display rotation, scales the
     * 2000-unit camera range to the view size and moves the origin to the view's centre. For a
     * back camera with orientation 0 in a 1000×2000 view, the view centre (500, 1000) maps to (0,
     * 0) and the corner (1000, 2000) maps to (1000, 1000).
     */
    private Matrix toCameraMatrix() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        // For example, a front camera with sensor orientation 270 at display rotation 0 gives (360
        // − 270) % 360 = 90, and a back camera with orientation 90 at rotation 90 gives 0.
        int orientation = front ? (360 - (info.orientation + rotation) % 360) % 360
                : (info.orientation - rotation + 360) % 360;
        Matrix matrix = new Matrix();
        matrix.setScale(front ? -1 : 1, 1);
        matrix.postRotate(orientation);
        matrix.postScale(surfaceView.getWidth() / 2000f, surfaceView.getHeight() / 2000f);
        matrix.postTranslate(surfaceView.getWidth() / 2f, surfaceView.getHeight() / 2f);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return inverse;
    }
}
