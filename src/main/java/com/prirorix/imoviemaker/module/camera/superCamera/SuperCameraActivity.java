/*
 * Drives a fixed shot sequence through the shared CameraRecorder, whose clip list and current
 * index this activity reads and advances. onCreate disables the shot button and hands the
 * material's effects to recorder.startExport, and onSuccess enables the button again. A tap goes
 * through RecordPermissionCallback, ShotCountDown calls startClip, and a delayed task calls
 * stopClip, which stores the newest camera file on the current effect and then either re-arms the
 * button or calls beginExport. Progress arrives from ExportListener callbacks and FloatHolder
 * events; a finished TaskMessage opens SuperCameraPreviewActivity, and a save or share failure
 * ends the screen.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.CountDownTimer2;
import com.prirorix.imoviemaker.module.edit.model.FloatHolder;
import com.prirorix.imoviemaker.module.edit.model.SaveFailEvent;
import com.prirorix.imoviemaker.module.edit.view.CountDownOverlay;
import com.prirorix.imoviemaker.module.share.event.ShareFailEvent;
import com.prirorix.imoviemaker.module.superpower.SuperPowerManager;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.tools.camera.CameraController;
import com.prirorix.imoviemaker.tools.camera.CameraDelegate;
import com.prirorix.imoviemaker.tools.camera.FocusOverlay;
import com.prirorix.imoviemaker.tools.camera.LabeledItem;
import com.prirorix.imoviemaker.utils.AnimatorUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.video.splice.task.TaskMessage;

/**
 * The super camera, opened from the super-power store with the material's id: the camera preview,
 * and a shot button that (after the audio permission and a countdown) records one clip per effect
 * of the material, each as long as the effect's animation. After the last clip CameraRecorder lays
 * each effect over its clip, adds the effect's music and joins the clips; the preview screen then
 * plays the result.
 */
public class SuperCameraActivity extends BaseActivity implements View.OnClickListener,
        CameraDelegate.Callback, CameraRecorder.ExportListener {

    /**
     * Intent key for the joined video's path; SuperCameraPreviewActivity reads the same constant.
     */
    public static final String EXTRA_VIDEO_PATH = "video_path";

    Context context;

    /**
     * While true, shot button taps are ignored; stopClip clears it.
     */
    boolean recording;

    CountDownOverlay shotTipView;

    ViewGroup parentLayout;

    CountDownTimer2 countDownTimer;

    View shotButton;

    View leftControls;

    boolean topBarShown;

    ProgressBar progressBar;

    CameraController cameraController;

    /**
     * Holds one clip per effect and the index of the effect being shot.
     */
    final CameraRecorder recorder = CameraRecorder.getInstance();

    /**
     * Created during construction on the main thread, so the stop task runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Kept in a field so onPause can remove this same instance.
     */
    private final Runnable stopClipTask = new Runnable() {
        @Override
        public void run() {
            stopClip();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_camera);
        context = this;
        parentLayout = (ViewGroup) findViewById(R.id.super_camera_root);
        shotButton = findViewById(R.id.super_camera_shot);
        leftControls = findViewById(R.id.super_camera_left_controls);
        progressBar = (ProgressBar) findViewById(R.id.super_camera_progress);
        findViewById(R.id.super_camera_back).setOnClickListener(this);
        shotButton.setOnClickListener(this);
        // The shot button waits until the effects are loaded.
        shotButton.setEnabled(false);
        shotTipView = new CountDownOverlay(this);
        // Three seconds, counted in one-second steps.
        countDownTimer = new ShotCountDown(this, 3000, 1000);
        CameraDelegate delegate = new CameraDelegate();
        delegate.bindFragment(this);
        cameraController = new CameraController(delegate, null, (GLSurfaceView) findViewById(R.id.super_camera_preview),
                (FocusOverlay) findViewById(R.id.super_camera_focus), 0);
        // Registered before startExport, so any event posted once the load begins reaches this
        // activity.
        EventBusHelper.register(this);
        // Without the extra the id is -1, and if no material matches, loadEffects receives null.
        recorder.startExport(SuperPowerManager.getInstance().loadEffects(findMaterial(getIntent().getLongExtra("material_id", -1))), this);
    }

    /**
     * Linear scan of the manager's list in which the first bean with that id wins.
     */
    private static SuperPowerBean findMaterial(long id) {
        for (SuperPowerBean bean : SuperPowerManager.getInstance().getMaterialList()) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.super_camera_back) {
            finish();
        } else if (v == shotButton && !recording) {
            new RecordPermissionCallback(this, this).request();
        }
    }

    /**
     * The countdown is over: the clip for the current effect is recorded for as long as the
     * effect lasts.
     */
    void startClip() {
        cameraController.startRecording(false, false);
        // The duration is divided by 1000 to give postDelayed its milliseconds; for example,
        // 4000000 stops the clip after 4000 ms.
        handler.postDelayed(stopClipTask, recorder.getDuration() / 1000L);
    }

    /**
     * The clip is given to its effect; with effects left the shot button comes back for the next
     * one, otherwise the export starts.
     */
    void stopClip() {
        cameraController.stopRecord();
        List<String> files = cameraController.getClips();
        // The newest file, last in getClips, is assigned to the effect at the current index; an
        // empty list would throw here.
        recorder.getClips().get(recorder.getCurrentIndex()).setEditData(files.get(files.size() - 1));
        recording = false;
        // With three effects, indexes 0 and 1 advance to the next shot; after index 2 the test 3 <
        // 3 fails and the export begins.
        if (recorder.getCurrentIndex() + 1 < recorder.getClips().size()) {
            recorder.setCurrentIndex(recorder.getCurrentIndex() + 1);
            shotButton.setVisibility(View.VISIBLE);
            // Slides the left controls from their current offset back to 0 over 200 ms, with no
            // delay.
            AnimatorUtils.slideY(leftControls, (int) leftControls.getTranslationY(), 0, 200L, 0L, null);
            topBarShown = false;
        } else {
            // The bar restarts at 0 and is shown before beginExport reports any progress.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            recorder.beginExport();
        }
    }

    @Override
    public void onProgress(final float progress) {
        // runOnUiThread lets the recorder call these methods from any thread while views are
        // touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The 0..1 value maps onto the bar's default 0..100 range, so 0.37 becomes 37.
                progressBar.setProgress((int) (progress * 100));
            }
        });
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                // Re-enables the button that onCreate disabled.
                shotButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.super_camera_load_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatHolder progress) {
        // Uses the same 0..1 to percent scaling as onProgress, and already runs on the main
        // thread.
        progressBar.setProgress((int) (progress.getValue() * 100));
    }

    /**
     * The effect clips are joined: the preview plays the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMessage message) {
        // Unfinished messages, and finished ones without an output path, are ignored.
        if (message.isFinished() && message.getOutputPath() != null) {
            progressBar.setVisibility(View.INVISIBLE);
            startActivity(new Intent(this, SuperCameraPreviewActivity.class)
                    .putExtra(EXTRA_VIDEO_PATH, message.getOutputPath()));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveFailEvent event) {
        onExportFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareFailEvent event) {
        onExportFailed();
    }

    /**
     * Shared by both failure events: show a toast, then finish.
     */
    private void onExportFailed() {
        Toast.makeText(context, R.string.super_camera_export_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending stopClip and the countdown are dropped so that neither fires while paused.
        handler.removeCallbacks(stopClipTask);
        countDownTimer.cancel();
        cameraController.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBusHelper.unregister(this);
        cameraController.release();
    }

    /**
     * These CameraDelegate.Callback methods have no work to do on this screen.
     */
    @Override
    public void onCameraStateChanged(LabeledItem item) {
    }

    @Override
    public void scheduleRefresh() {
    }

    @Override
    public void onCameraSwitched() {
    }

    @Override
    public void onRecordProgress(long value) {
    }
}
