/*
 * Drives a segmented video-recording screen: it inflates the layout, builds a CameraController
 * around the GL preview and focus overlay, and routes the buttons, dialogs and touch gestures back
 * into this fragment. Recording state is spread over three holders: the shot button's accumulated
 * record time, the progress bar's clip count and the controller's clip list. Most methods read
 * these to decide which controls are shown or clickable. Confirming stops recording and asks the
 * controller to splice the clips, and VideoSpliceReceiver then validates the spliced file and
 * opens the editor with the chosen theme, music, animated background and filter. Theme choices
 * arrive on a background EventBus thread, are read from disk there, and reach the UI through tasks
 * posted to the main thread.
 */
package com.prirorix.imoviemaker.module.camera;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog;
import com.prirorix.imoviemaker.common.ui.scale.ScaleImageView;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;
import com.prirorix.imoviemaker.module.camera.event.CameraToggleEvent;
import com.prirorix.imoviemaker.module.camera.event.ClipInfo;
import com.prirorix.imoviemaker.module.camera.event.ShootingEvent;
import com.prirorix.imoviemaker.module.camera.view.CameraButton;
import com.prirorix.imoviemaker.module.camera.view.CameraGoingProgressBar;
import com.prirorix.imoviemaker.module.camera.view.GuideBubbleView;
import com.prirorix.imoviemaker.module.camera.view.ThemeGifView;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImageView;
import com.prirorix.imoviemaker.module.edit.filter.CameraFilterFragment;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.model.EditShareFinishEvent;
import com.prirorix.imoviemaker.module.edit.model.IntValueHolder;
import com.prirorix.imoviemaker.module.edit.model.LongHolder;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemHolder;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemWrapper;
import com.prirorix.imoviemaker.module.edit.music.AudioPlayer;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.module.edit.theme.fragment.VideoThemeFragment;
import com.prirorix.imoviemaker.module.edit.view.CountDownOverlay;
import com.prirorix.imoviemaker.module.home.CameraActivity;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.camera.CameraController;
import com.prirorix.imoviemaker.tools.camera.CameraDelegate;
import com.prirorix.imoviemaker.tools.camera.FocusOverlay;
import com.prirorix.imoviemaker.tools.camera.LabeledItem;
import com.prirorix.imoviemaker.tools.camera.VideoJointRetainService;
import com.prirorix.imoviemaker.tools.camera.view.CameraRecordView;
import com.prirorix.imoviemaker.utils.CallThrottle;
import com.prirorix.imoviemaker.utils.ClickFilter;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements CameraDelegate.Callback so the delegate created in initViews can call back into this
 * fragment. Many of the callback methods near the end are empty, and several boolean queries
 * return fixed values.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, CameraDelegate.Callback {
    /**
     * Total countdown length handed to CameraCountdown together with a 1000 tick interval, so the
     * countdown runs for three ticks.
     */
    private static final int DEFAULT_COUNTDOWN_LENGTH = 3000;
    /**
     * Passed as the second argument of cameraController.startRecording whenever onRecordStopped
     * starts a segment.
     */
    boolean recordOption = false;
    /**
     * While true, onRecordProgress leaves the record-time view alone. onRecordStopped sets it back
     * to false at the start of each segment.
     */
    boolean hideRecordTime = false;
    CameraController cameraController;
    ViewGroup rootView;
    CameraButton shotButton;
    ImageView switchCameraButton;
    ImageView filterButton;
    ImageView countDownButton;
    ImageView backButton;
    ImageView deleteButton;
    ThemeGifView themeGifView;
    ScaleImageView flashButton;
    CameraRecordView recordTimeView;
    CameraGoingProgressBar shotProgressBar;
    ScaleImageView confirmButton;
    AnimBgImageView animBgView;
    VideoThemeItemBean themeBean;
    NewThemeItemBean newThemeItemBean;
    CameraPreViewLayout previewLayout;
    private GLSurfaceView previewSurfaceView;
    private FocusOverlay focusOverlay;
    TextView noFaceTip;
    TextView filterToast;
    private FilterBean themeFilter;
    private VideoSpliceReceiver videoSpliceReceiver;
    private ScreenOnReceiver screenOnReceiver;
    CountDownOverlay countDownOverlay;
    private TextConfirmDialog exitConfirmDialog;
    private TextConfirmDialog localVideoDeleteConfirmDialog;
    AudioPlayer bgMusicPlayer;

    String musicPath;
    private View bottomLayout;
    int clipIndex;
    boolean deleteEnabled = false;
    private GuideBubbleView guideBubbleView;
    long timestamp;
    /**
     * 是否倒计时
     */
    boolean countingDown = false;
    private Toast mToast;
    /**
     * Cleared in onPause when the camera is paused.
     */
    boolean previewActive = false;
    PreferenceStore appSettings;
    private ClickFilter clickFilter;
    boolean flagI;
    int lastIndex = -1;
    /**
     * When set, the next splice broadcast only clears this flag and starts a new splice, instead
     * of opening the editor.
     */
    boolean isRecordInterrupted = false;
    /**
     * Set to 2 when a filter is picked through the IntValueHolder event.
     */
    int nextState = 0;
    boolean recording;
    boolean resumePending;
    boolean flashOn;
    boolean resumed;
    boolean recordReset;

    /**
     * Kept as a single instance so updateFilterIndexAndApply can cancel a pending hide before it
     * posts a new one.
     */
    private Runnable hideFilterToastTask = new FadeOutTask(this);
    /**
     * Filter index that onResume reselects while a theme with a filter is active.
     * updateFilterIndex refreshes it from FilterManager's current selection.
     */
    private int themeIndex = 1;
    /**
     * Created with the 3000 length and a 1000 tick. showControls cancels it when a countdown is
     * abandoned.
     */
    CountDownTimer2 countDownTimer = new CameraCountdown(this,
            DEFAULT_COUNTDOWN_LENGTH, 1000);
    CameraActivity activity;


    /**
     * If at least one clip has been recorded, asks for confirmation before discarding. Otherwise
     * the activity finishes at once with result code 172. The back click is counted in stats in
     * both cases.
     */
    private void onCameraBackButton() {
        if (shotProgressBar.getClipSize() > 0) {
            showExitConfirmDialog();
        } else {
            activity.setResult(172);
            activity.finish();
        }
        CameraStats.onBackClick();
    }

    /**
     * Posts CameraToggleEvent(false) first, then ends the button's recording state. With clips
     * present, it shows the loading overlay and starts the splice. The overlay is dismissed later
     * by VideoSpliceReceiver. With no clips, it posts the toggle back to true and returns the UI
     * to the empty state.
     */
    final void stopRecording() {
        EventBus.getDefault().post(new CameraToggleEvent(false));
        resetRecordView();
        if (!cameraController.hasNoClips()) {
            LoadingOverlay.getInstance(getContext().getApplicationContext()).show(rootView, null);
            cameraController.spliceClips();
            recordTimeView.setBlinkEnabled(false);
            // Record time is in milliseconds and is reported in seconds; for example, 4500 is
            // reported as "4.5s", along with the clip count.
            CameraStats.onConfirmClick(shotButton.getRecordTime() / 1000.0f + "s", "" + shotProgressBar.getClipSize());
            // Blocks further confirm taps so a second splice cannot be requested while the first
            // is running.
            confirmButton.setClickable(false);
        } else {
            EventBus.getDefault().post(new CameraToggleEvent(true));
            showConfirmState();
        }
        cameraController.stop();
        // Pending animated-background frames are only cancelled while that view is shown.
        if (animBgView.getVisibility() == View.VISIBLE) {
            animBgView.cancelPending();
        }
    }

    private void confirmDeleteShot() {
        showLocalVideoDeleteConfirmDialog();
    }

    /**
     * Ignored on the front camera. The stat is logged before the switch, so it records the mode
     * being left: 2 when leaving torch, 1 otherwise.
     */
    private void toggleFlash() {
        if (!cameraController.isFrontCamera()) {
            if (cameraController.getFlashMode().equals("flash_torch")) {
                CameraStats.onFlashClick(2, 2);
            } else {
                CameraStats.onFlashClick(2, 1);
            }
            cameraController.switchFlashMode();
        }
    }

    /**
     * The stat records the camera being left: "1" when switching away from the front camera, "2"
     * when switching away from the back.
     */
    private void switchCamera() {
        if (cameraController.isFrontCamera()) {
            CameraStats.onSwitchCameraClick("1");
        } else {
            CameraStats.onSwitchCameraClick("2");
        }
        cameraController.switchCamera();
    }

    /**
     * Builds 100 ms fade-in and fade-out transitions for the confirm-button container. A second
     * pair is shared by the delete, right-hand, back and bottom containers. It runs from onStart,
     * so it is rebuilt each time the fragment starts, and it finishes by rebuilding the flash
     * button's transition for the current camera.
     */
    private void setupLayoutTransitions() {
        ObjectAnimator disAppearAnim =
                ObjectAnimator.ofPropertyValuesHolder(confirmButton, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        disAppearAnim.setDuration(100);
        disAppearAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator confirmAppearAnim =
                ObjectAnimator.ofPropertyValuesHolder(confirmButton, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        confirmAppearAnim.setDuration(100);
        confirmAppearAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        LayoutTransition mLayoutTransition = new LayoutTransition();
        mLayoutTransition.setAnimator(LayoutTransition.APPEARING, confirmAppearAnim);
        mLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disAppearAnim);
        ((RelativeLayout) rootView.findViewById(R.id.confirm_button_layout)).setLayoutTransition(mLayoutTransition);
        ObjectAnimator disAppearAnim2 =
                ObjectAnimator.ofPropertyValuesHolder(confirmButton, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        disAppearAnim2.setDuration(100);
        disAppearAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator confirmAppearAnim2 =
                ObjectAnimator.ofPropertyValuesHolder(confirmButton, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        confirmAppearAnim2.setDuration(100);
        confirmAppearAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
        LayoutTransition layoutTransition2 = new LayoutTransition();
        layoutTransition2.setAnimator(LayoutTransition.APPEARING, confirmAppearAnim2);
        layoutTransition2.setAnimator(LayoutTransition.DISAPPEARING, disAppearAnim2);
        ((RelativeLayout) rootView.findViewById(R.id.delete_button_layout)).setLayoutTransition(layoutTransition2);
        ((LinearLayout) rootView.findViewById(R.id.right_button_layout)).setLayoutTransition(layoutTransition2);
        ((LinearLayout) rootView.findViewById(R.id.main_shot_back_layout)).setLayoutTransition(layoutTransition2);
        ((RelativeLayout) rootView.findViewById(R.id.main_shot_bottom_layout)).setLayoutTransition(layoutTransition2);
        setupFlashAnimation();
    }

    /**
     * Runs after initViews, because applying the filter goes through cameraController. The
     * restored filter's name toast is shown only when the restored filter is not the original
     * (unfiltered) one.
     */
    private void initSession() {
        activity = (CameraActivity) getActivity();
        FilterManager.selectFilter(FilterManager.getLastUsedFilterIndex());
        boolean original = FilterManager.getSelectedFilterName().equals(getContext().getString(R.string.filter_original));
        updateFilterIndexAndApply(FilterManager.getSelectedIndex(), !original);
        videoSpliceReceiver = new VideoSpliceReceiver();
        IntentFilter videoSaveEvent = new IntentFilter("action_video_save_suc");
        // From Android 13 the splice broadcast receiver must declare its export state. It is
        // registered as not exported because it only listens for the app's own save broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(videoSpliceReceiver, videoSaveEvent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(videoSpliceReceiver, videoSaveEvent);
        }
        screenOnReceiver = new ScreenOnReceiver();
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Both receivers registered here are unregistered in onDestroy.
        activity.registerReceiver(screenOnReceiver, screenOnFilter);
        // A single reusable Toast bound to the application context.
        mToast = Toast.makeText(VideoApplication.getAppContext(), "", Toast.LENGTH_SHORT);
        appSettings = AppHolder.getInstance().getPreferenceStore();
        clickFilter = new ClickFilter();
        // Requests the newest themes with a callback bound to this fragment, then loads the theme
        // list.
        ThemeManager.getInstance().fetchNewTheme(new ThemeLoadCallback(this));
        ThemeManager.getInstance().loadThemeList(true, null);
        shotButton.setSendProgressDelay((short) 400);
    }

    /**
     * Returns the recording UI to its empty state. It clears the button, progress bar and
     * controller clips together, disables confirm, shows filter and theme entry points again and
     * re-enables the countdown button.
     */
    private void showConfirmState() {
        shotButton.resetRecord();
        shotButton.resetToggle();
        shotProgressBar.reset();
        cameraController.clearClips();
        recordTimeView.setVisibility(View.INVISIBLE);
        confirmButton.setClickable(false);
        confirmButton.setBackgroundResource(R.drawable.main_take_photo_confirm_bg_dark);
        filterButton.setVisibility(View.VISIBLE);
        themeGifView.setVisibility(View.VISIBLE);
        countDownButton.setClickable(true);
        countDownButton.setAlpha(1.0f);
    }

    /**
     * Relies on initViews having created the views and both dialogs. onCreateView calls it last.
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        confirmButton.setClickable(false);
        switchCameraButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        countDownButton.setOnClickListener(this);
        shotButton.setOnClickListener(this);
        themeGifView.setOnClickListener(this);
        rootView.addOnLayoutChangeListener(new LayoutChangeListener(this));
        shotButton.setOnShotListener(new CameraButtonListener(this));
        shotProgressBar.setOnShotProgressListener(new CameraProgressListener(this));
        localVideoDeleteConfirmDialog.setConfirmListener(new CameraDeleteListener(this));
        exitConfirmDialog.setDismissListener(new ExitConfirmListener(this));
        themeGifView.setOnThemeItemClickListener(new ThemeSelectListener(this));
    }

    /**
     * Abandons a running countdown and restores the controls. Filter and theme buttons come back
     * only when nothing has been recorded. Confirm and delete come back only when some time has
     * been recorded, and the record-time view only when the bar holds clips.
     */
    public void showControls() {
        this.countingDown = false;
        countDownTimer.cancel();
        countDownOverlay.detach();
        countDownButton.setVisibility(View.VISIBLE);
        shotButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        if (shotButton.getRecordTime() == 0) {
            filterButton.setVisibility(View.VISIBLE);
            themeGifView.setVisibility(View.VISIBLE);
        }
        shotProgressBar.setVisibility(View.VISIBLE);
        if (shotButton.getRecordTime() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        backButton.setVisibility(View.VISIBLE);
        Logger.info("CameraLog", "onCountDownCancel: VISIBLE");
        if (shotProgressBar.getClipSize() > 0) {
            recordTimeView.setVisibility(View.VISIBLE);
        }
        CameraStats.onCountDownCancel();
    }

    /**
     * Stops the record-time blink and ends the shot button's recording state. Clips are kept.
     */
    public void resetRecordView() {
        recordTimeView.stopBlink();
        shotButton.finishRecording();
    }

    /**
     * Discarding is handled by the dismiss listener set in bindListeners. This method only
     * configures the texts and shows the dialog.
     */
    public void showExitConfirmDialog() {
        exitConfirmDialog.setMessageGravity(Gravity.CENTER);
        exitConfirmDialog.setConfirmRes(R.string.discard);
        exitConfirmDialog.setCancelRes(R.string.cancel);
        exitConfirmDialog.setTitleRes(R.string.delete_clip_dialog_title);
        exitConfirmDialog.setMessageRes(R.string.delete_clip_dialog_desc);
        exitConfirmDialog.show();
    }

    /**
     * Deletion happens in the confirm listener set in bindListeners. This method only configures
     * the texts and shows the dialog.
     */
    public void showLocalVideoDeleteConfirmDialog() {
        localVideoDeleteConfirmDialog.setMessageGravity(Gravity.CENTER);
        localVideoDeleteConfirmDialog.setConfirmRes(R.string.shot_delete_dialog_confirm);
        localVideoDeleteConfirmDialog.setCancelRes(R.string.shot_delete_dialog_cancel);
        localVideoDeleteConfirmDialog.setTitleRes(R.string.shot_delete_dialog_content);
        localVideoDeleteConfirmDialog.show();
    }

    /**
     * Starts a recording segment on the controller and pauses the progress bar. It then hides
     * every control that must not be touched while recording.
     */
    public void onRecordStopped() {
        recordTimeView.startBlink();
        cameraController.startRecording(false, this.recordOption);
        shotProgressBar.pause();
        switchCameraButton.setVisibility(View.INVISIBLE);
        filterButton.setVisibility(View.INVISIBLE);
        themeGifView.setVisibility(View.INVISIBLE);
        if (countDownButton.getVisibility() != View.INVISIBLE) {
            countDownButton.setVisibility(View.INVISIBLE);
        }
        backButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        if (deleteEnabled) {
            deleteButton.setImageResource(R.drawable.camera_delete);
        } else {
            deleteButton.setImageResource(R.drawable.camera_delete);
        }
        deleteButton.setVisibility(View.INVISIBLE);
        hideRecordTime = false;
        CameraStats.onRecordStart();
        // Recording with the "Original" filter skips the filter stat. Any other filter reports its
        // name, id, type and intensity.
        if (FilterManager.getSelectedFilterName().equals("Original")) return;
        CameraStats.onRecordWithFilter(
                FilterManager.getFilterNameAt(FilterManager.getSelectedIndex()),
                FilterManager.getSelectedFilter().getFilterId(),
                FilterManager.getSelectedFilter().getFilterType(),
                FilterManager.getSelectedFilter().getIntensity());
    }

    /**
     * Posts a FlashIconTask to the main thread 500 ms later. onFilterRefresh also routes through
     * here.
     */
    public void scheduleRefresh() {
        TaskRunner.postToMainDelayed(new FlashIconTask(this), 500L);
    }

    /**
     * Once initSession has set the activity, this returns the activity's Application, so
     * resources, toasts and the loading overlay use an application context. Before that, for
     * example during initViews, it falls back to VideoApplication's context.
     */
    @Override
    public Context getContext() {
        if (activity != null) {
            return activity.getApplication();
        }
        return VideoApplication.getAppContext();
    }

    /**
     * Every click except delete first pauses the progress bar. When PermissionUtils.settingsOpened
     * is set and an activity exists, the click only requests camera permission and does nothing
     * else.
     */
    @Override
    public void onClick(final View v) {
        // Delete keeps the progress bar state because its dialog acts on the last clip.
        if (!v.equals(deleteButton)) {
            resetShotProgress();
        }
        // Back is handled before the permission check, so leaving the screen always works.
        if (v.equals(backButton)) {
            onCameraBackButton();
        } else if (PermissionUtils.settingsOpened) {
            if (activity != null) {
                // From Android M the camera permission is requested at runtime. Older versions
                // show a rationale dialog instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.info("CameraLog ", " ---申请相机权限---- ");
                    ActivityCompat.requestPermissions(activity,
                            new String[]{"android.permission.CAMERA"},
                            PermissionUtils.CAMERA_REQUEST_CODE);
                } else {
                    PermissionUtils.showRationaleDialog(activity, new SettingsPermissionListener(this), PermissionUtils.CAMERA_REQUEST_CODE);
                }
                return;
            }
        }
        if (v.equals(switchCameraButton)) {
            switchCamera();
        } else if (v.equals(confirmButton)) {
            // A rapid double tap must not start two splices.
            if (!clickFilter.isFastClick(confirmButton)) {
                stopRecording();
            }

        } else if (v.equals(deleteButton)) {
            confirmDeleteShot();
        } else if (v.equals(flashButton)) {
            toggleFlash();
        } else if (v.equals(countDownButton)) {
            // The countdown button opens the theme selector, which first goes through an audio
            // permission request.
            showThemeSelector();
        } else if (v.equals(filterButton)) {
            if (!clickFilter.isFastClick(filterButton)) {
                CameraStats.onFilterClick();
                // Hides the shot, theme and filter controls while the filter fragment is open.
                setControlsVisible(false);
                openFragment(CameraFilterFragment.class, null);
            }
        } else if ((v.getId() == R.id.shot_theme_new_notification_img
                || v.getId() == R.id.shot_theme_renderings_view
                || v.getId() == R.id.shot_theme_img)
                && CallThrottle.allowCallWithin(Integer.valueOf(R.id.shot_theme_new_notification_img), 200L)
                && CallThrottle.allowCallWithin(Integer.valueOf(R.id.shot_theme_renderings_view), 200L)
                && CallThrottle.allowCallWithin(Integer.valueOf(R.id.shot_theme_img), 200L)) {
            themeGifView.onChildClick(v);
            setControlsVisible(false);
        }
    }

    /**
     * Order matters. initViews creates cameraController and the dialogs, initSession then applies
     * the filter through the controller, and bindListeners attaches listeners to the dialogs.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_camera, container, false);
        initViews(savedInstanceState);
        initSession();
        bindListeners();
        return rootView;
    }

    /**
     * Releases the controller and unregisters both receivers registered in initSession. It also
     * frees the animated background frames and the shot button and progress bar resources, and
     * cancels theme downloads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraController.release();
        activity.unregisterReceiver(videoSpliceReceiver);
        activity.unregisterReceiver(screenOnReceiver);
        animBgView.setVisibility(View.GONE);
        animBgView.setImageDrawable(null);
        animBgView.releaseFrames();
        themeGifView.hideNotification();
        shotButton.release();
        shotProgressBar.release();
        ThemeManager.getInstance().cancelDownloads();
    }

    /**
     * Removes the last clip from the button, the progress bar and the controller together, so
     * their three counts stay aligned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShootingEvent event) {
        if (event.getEnabled()) {
            shotButton.undoLastShot();
            shotProgressBar.removeLastClip();
            cameraController.removeLastClip();
        }
    }

    /**
     * An interrupted countdown restores the controls. Theme music pauses only if a theme track is
     * loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        previewActive = false;
        cameraController.pause();
        shotButton.finishRecording();
        themeGifView.stopAnimation();
        if (countingDown) {
            showControls();
        }
        if (musicPath != null) {
            bgMusicPlayer.pause();
        }
    }

    /**
     * Re-applies the state that depends on what was recorded. Delete and confirm are shown when
     * clips exist, and the countdown is disabled once 15000 ms have been recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraController.resume();
        themeGifView.startAnimation();
        if (shotButton.getRecordTime() != 0) {
            recordTimeView.setVisibility(View.VISIBLE);
        }
        if (shotProgressBar.getClipSize() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            themeGifView.setVisibility(View.INVISIBLE);
        }
        if (shotButton.getRecordTime() < 15000L) {
            countDownButton.setClickable(true);
            countDownButton.setAlpha(1.0f);
        } else {
            countDownButton.setClickable(false);
            countDownButton.setAlpha(0.5f);
        }
        // Theme music resumes on return only if nothing has been recorded yet.
        if (musicPath != null && shotButton.getRecordTime() == 0) {
            bgMusicPlayer.resume();
        }
        // For a theme with a filter: if the selected user filter's file is gone, the theme is
        // reported through ThemeItemHolder and user filters are cleared. The theme filter is
        // re-added when the list is empty, and the theme's index is selected again.
        if (themeBean != null && themeBean.getId() != 0 && themeBean.getFilterPath() != null && themeBean.hasFilter()) {
            if (FilterManager.isUserFilterSelected()
                    && !FileUtils.fileExists(FilterManager.getActiveFilters()
                    .get(FilterManager.getSelectedIndex()).getPath())) {
                EventBusHelper.post(new ThemeItemHolder(themeBean));
                FilterManager.clearUserFilters();
            }
            if (FilterManager.getUserFilters().size() == 0) {
                FilterManager.addUserFilter(themeFilter);
            }
            FilterManager.selectFilter(themeIndex);
            updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);
        } else if (themeBean != null && themeBean.getId() != 0 && themeBean.getFilterPath() == null && !themeBean.hasFilter()) {
            updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);
        } else {
            FilterManager.selectFilter(FilterManager.getLastUsedFilterIndex());
            updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);
        }
        TextTimelineQueue.getInstance().clear();
        TextTimelineManager.getInstance().clear();
    }

    /**
     * Stores the animated background path and frame indices under "url" and "index", the same keys
     * used in the bundle sent to the editor.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("url", animBgView.getAnimPath());
        outState.putIntegerArrayList("index", animBgView.getIndexs());
    }

    /**
     * Confirm accepts taps only after at least 3000 ms have been recorded. EventBus registration
     * here and unregistration in onStop limit event delivery to the started state.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (shotButton.getRecordTime() < 3000L) {
            confirmButton.setClickable(false);
        } else {
            confirmButton.setClickable(true);
        }
        cameraController.start();
        EventBusHelper.register(this);
        setupLayoutTransitions();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraController.stop();
        EventBusHelper.unregister(this);
    }

    /**
     * Runs on a background thread, so every view change is posted to the main thread. The user's
     * own filter is saved as last used only when moving from no theme into a theme, so it can be
     * restored later.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onThemeItemSelectedEvent(ThemeItemWrapper wrapper) {
        if (themeBean == null || themeBean.getId() == 0) {
            FilterManager.saveLastUsedFilter();
        }

        themeBean = wrapper.getThemeItem();
        TaskRunner.postToMain(new ShotTimeTask(this));
        if (themeBean.getFilterPath() != null && themeBean.hasFilter()) {
            // For example, a filter path of "/t/a" gives "/t/a/cfg.json".
            String configPath = themeBean.getFilterPath() + File.separator + "cfg.json";
            File file = new File(configPath);
            if (file.exists()) {
                StringBuilder contentBuilder = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String sCurrentLine;
                    while ((sCurrentLine = br.readLine()) != null) {
                        contentBuilder.append(sCurrentLine).append('\n');
                    }
                    br.close();
                    JSONObject root = new JSONObject(contentBuilder.toString());
                    // optString gives an empty string when the key is missing, and the contains
                    // test below then matches the first file listed.
                    String filterName = root.optString("filter_name");
                    themeFilter = new FilterBean();
                    themeFilter.setLocal(true);
                    themeFilter.setSelected(false);
                    themeFilter.setName(themeBean.getName());
                    themeFilter.setIconPath(themeBean.getIcon());
                    // Takes the first file in the theme's filter directory whose name contains
                    // filter_name, case-insensitively. For example, "Warm" matches "warm_lut.png",
                    // and the path becomes the directory, a separator and that name.
                    for (String tmp : new File(themeBean.getFilterPath()).list()) {
                        if (tmp.toLowerCase().contains(filterName.toLowerCase())) {
                            File filterFile = new File(tmp);
                            themeFilter.setPath(themeBean.getFilterPath() + File.separator + filterFile.getPath());
                            break;
                        }
                    }
                    // Replaces the user filter list with this theme filter, then looks it up by
                    // name. If found, the selection is posted to the main thread. If not, it
                    // reverts to the current index and posts the theme id as a LongHolder.
                    if (FileUtils.fileExists(themeFilter.getPath())) {
                        FilterManager.clearUserFilters();
                        FilterManager.addUserFilter(themeFilter);
                        int index = FilterManager.findFilterIndex(themeFilter.getName());
                        if (index != -1) {
                            TaskRunner.postToMain(new SelectItemTask(this, index));
                        } else {
                            FilterManager.clearUserFilters();
                            updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);
                            EventBusHelper.post(new LongHolder(themeBean.getId()));
                        }
                    } else {
                        EventBusHelper.post(new ThemeItemHolder(themeBean));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusHelper.post(new ThemeItemHolder(themeBean));
                    TaskRunner.postToMain(new ResetRecordTask(this));
                }
            } else {
                EventBusHelper.post(new ThemeItemHolder(themeBean));
            }
        } else {
            TaskRunner.postToMain(new ModeRefreshTask(this));
        }
        // The theme music is the first file in the theme's music directory. An empty directory
        // reports the theme and drops any loaded music.
        if (themeBean.getMusicPath() != null) {
            File file = new File(themeBean.getMusicPath());
            if (file.listFiles().length != 0) {
                setThemeMusic(file.listFiles()[0].getAbsolutePath());
            } else {
                EventBusHelper.post(new ThemeItemHolder(themeBean));
                releaseMusic();
            }
        } else {
            releaseMusic();
        }

        // The animated background is loaded or cleared on the UI thread, and only while the
        // activity is attached.
        if (activity != null) {
            if (wrapper.getThemeItem().getAnimBgPath() != null) {
                activity.runOnUiThread(new ThumbnailTask(this, wrapper));
            } else {
                activity.runOnUiThread(new ClearThumbTask(this));
            }
        }
    }

    /**
     * Receives the save broadcast that follows the splice started in stopRecording, and turns a
     * valid result into an editor launch.
     */
    public class VideoSpliceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRecordInterrupted) {
                isRecordInterrupted = false;
                cameraController.spliceClips();
                return;
            }
            // Broadcasts that lack the splice flag are ignored.
            if (!intent.getBooleanExtra("extra_video_splice_type", false)) {
                return;
            }
            String videoSavePath = intent.getStringExtra("extra_dst_video_path");
            EventBus.getDefault().post(new CameraToggleEvent(true));
            // Three checks guard the result: the file exists, FileUtils.isLargeFile accepts it,
            // and its duration is non-zero. Each failure dismisses the overlay, resets to the
            // empty state and reports a lost file.
            if (!FileUtils.fileExists(videoSavePath)) {
                LoadingOverlay.getInstance(getContext().getApplicationContext()).dismiss();
                showConfirmState();
                FileLostStats.reportFileLost(true);
                return;
            }
            if (!FileUtils.isLargeFile(new File(videoSavePath))) {
                LoadingOverlay.getInstance(getContext().getApplicationContext()).dismiss();
                showConfirmState();
                FileLostStats.reportFileLost(true);
                return;
            }
            if (MediaUtil.readDuration(videoSavePath) == 0) {
                LoadingOverlay.getInstance(getContext().getApplicationContext()).dismiss();
                showConfirmState();
                FileLostStats.reportFileLost(true);
                return;
            }
            // Carries the animated background path and frames, the clip count, any theme music
            // and, for a real theme, the theme bean to the editor.
            Bundle flagMusic = new Bundle();
            flagMusic.putString("url", animBgView.getAnimPath());
            flagMusic.putIntegerArrayList("index", animBgView.getIndexs());
            flagMusic.putInt("clip_size", shotProgressBar.getClipSize());
            if (!TextUtils.isEmpty(musicPath)) {
                flagMusic.putString("theme_music", musicPath);
            }

            if (themeBean != null && themeBean.getId() != 0) {
                CameraStats.onThemeRecord(themeBean.getId(), themeBean.getName(), shotButton.getRecordTime(),
                        shotProgressBar.getClipSize());
                flagMusic.putParcelable("extra_theme_bean", themeBean);
            }
            // The current index is captured for the editor first. updateFilterIndex then copies it
            // into themeIndex so onResume can reselect it when a theme is active.
            int filterIndex = FilterManager.getSelectedIndex();
            if (ThemeManager.getInstance().getSelectedTheme() != null) {
                updateFilterIndex();
            }
            // The editor data manager is seeded with just the single spliced file.
            ArrayList<String> videoList = new ArrayList<>();
            videoList.add(videoSavePath);
            VideoEditDataManager.getInstance().initVideoList(videoList);
            VideoEditActivity.start(activity,
                    videoSavePath,
                    "com.prirorix.imoviemaker.action.MOTION_EDIT_AND_PUBLISH",
                    100,
                    filterIndex,
                    "1",
                    flagMusic);
            LoadingOverlay.getInstance(getContext().getApplicationContext()).dismiss();
            // Reports the lost-file stat with false only while VideoJointRetainService.active is
            // set.
            if (VideoJointRetainService.active) {
                FileLostStats.reportFileLost(false);
            }
        }
    }

    /**
     * On screen-on, calls surfaceCreated(null) on the controller.
     */
    public class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            cameraController.surfaceCreated(null);
        }
    }

    /**
     * A window brightness of 1 is full brightness, and -1 hands control back to the user's
     * brightness setting.
     */
    final void setWindowBrightness(boolean fullBrightness) {
        WindowManager.LayoutParams localLayoutParams = this.activity.getWindow().getAttributes();
        if (fullBrightness) {
            localLayoutParams.screenBrightness = 1f;
        } else {
            localLayoutParams.screenBrightness = -1f;
        }
        activity.getWindow().setAttributes(localLayoutParams);
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public boolean isPreviewReady() {
        return cameraController.isPreviewStarted();
    }

    /**
     * The flash button only fades up to 0.5 alpha on the front camera and to full alpha on the
     * back. Both fades last 100 ms.
     */
    public void setupFlashAnimation() {
        ObjectAnimator disAnim;
        ObjectAnimator appearAnim;
        if (cameraController.isFrontCamera()) {
            disAnim = ObjectAnimator.ofPropertyValuesHolder(flashButton, PropertyValuesHolder.ofFloat("alpha", 0.5f, 0f));
            appearAnim = ObjectAnimator.ofPropertyValuesHolder(flashButton, PropertyValuesHolder.ofFloat("alpha", 0f, 0.5f));
        } else {
            disAnim = ObjectAnimator.ofPropertyValuesHolder(flashButton, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
            appearAnim = ObjectAnimator.ofPropertyValuesHolder(flashButton, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        }
        disAnim.setDuration(100);
        disAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        appearAnim.setDuration(100);
        appearAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING, appearAnim);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disAnim);
        ((RelativeLayout) rootView.findViewById(R.id.flash_button_layout)).setLayoutTransition(transition);
    }


    public void updateFilterIndex() {
        themeIndex = FilterManager.getSelectedIndex();
    }

    /**
     * Pauses the bar and resets the delete icon in both cases. The result only tells whether the
     * bar already holds shots.
     */
    public boolean resetShotProgress() {
        if (shotProgressBar.hasShots()) {
            shotProgressBar.pause();
            deleteButton.setImageResource(R.drawable.camera_delete);
            return true;
        }
        shotProgressBar.pause();
        deleteButton.setImageResource(R.drawable.camera_delete);
        return false;
    }

    /**
     * A value of 0 marks the button as not recording and pauses theme music. Other values show the
     * blinking record time unless hideRecordTime is set.
     */
    public void onRecordProgress(long value) {
        if (value == 0L) {
            shotButton.setRecording(false);
            if (musicPath != null) {
                bgMusicPlayer.pause();
            }
        } else {
            if (!this.hideRecordTime) {
                recordTimeView.setVisibility(View.VISIBLE);
                recordTimeView.setBlinkEnabled(true);
            }
            // On the transition into recording, the animated background cancels pending frames for
            // the first clip and restarts from the current frame for later clips. It is only
            // touched while it is visible.
            if (!shotButton.isRecording()) {
                if (shotProgressBar.getClipSize() == 0) {
                    if (animBgView.getVisibility() == View.VISIBLE) {
                        if (animBgView.isRunning()) {
                            animBgView.cancelPending();
                        }
                    }
                } else {
                    if (animBgView.getVisibility() == View.VISIBLE) {
                        if (!animBgView.isRunning()) {
                            animBgView.restartFromCurrentFrame();
                        }
                    }
                }
            }
            shotButton.setRecording(true);
            // The music starts from the beginning when nothing has been recorded yet and otherwise
            // resumes where it stopped.
            if (musicPath != null) {
                if (shotButton.getRecordTime() == 0) {
                    bgMusicPlayer.start();
                } else {
                    bgMusicPlayer.resume();
                }
            }
        }
    }

    /**
     * Releases any previous player before creating a new one for the path, passing true as its
     * second argument.
     */
    public void setThemeMusic(String musicPath) {
        this.musicPath = musicPath;
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
        }
        bgMusicPlayer = new AudioPlayer(this.musicPath, true);
    }

    /**
     * Clearing musicPath makes every music branch in this fragment skip the player afterwards.
     */
    public void releaseMusic() {
        if (bgMusicPlayer != null) {
            bgMusicPlayer.pause();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        musicPath = null;
    }

    /**
     * Does nothing when the activity is not set.
     */
    public void showThemeSelector() {
        if (activity != null) {
            new AudioPermissionHandler(this, activity).request();
        }
    }

    public void setZoom(float value) {
        cameraController.setZoom(value);
    }

    /**
     * Both arguments are ignored; it only schedules the flash icon refresh.
     */
    public void onFilterRefresh(String name, boolean is) {
        scheduleRefresh();
    }

    /**
     * The capability queries below return constants and the callback hooks are empty. The fragment
     * reacts to the controller through methods such as onRecordProgress and onCameraStateChanged.
     */
    public boolean canRecord() {
        return true;
    }

    public boolean isMirrored() {
        return false;
    }

    public boolean isPhotoMode() {
        return false;
    }

    public boolean isTimerEnabled() {
        return false;
    }

    public void onCameraOpened() {

    }

    public void onCameraClosed() {

    }

    public void onPreviewStarted() {

    }

    public void onPreviewStopped() {

    }

    public void onRecordStart() {

    }

    public void onRecordStop() {

    }

    public void onRecordError() {

    }

    public void onSurfaceDestroyed() {

    }

    public void onPictureTaken() {

    }

    public void onFocusStart() {

    }

    public void onFocusEnd() {

    }

    public void onFrameAvailable(Bitmap bitmap, int orientation) {

    }

    public void onExposureChanged(float value) {

    }

    public void onFlashChanged(boolean enabled) {

    }

    public void onFaceDetected(boolean detected) {

    }

    public void onOrientationChanged(int orientation) {

    }

    public void onFocusChanged(boolean success) {

    }

    public void onPreviewError() {

    }

    /**
     * Callers of this and getHandler receive null.
     */
    public Location getLocation() {
        return null;
    }

    public Handler getHandler() {
        return null;
    }

    public void onCameraSwitched() {

    }

    public boolean isAudioMuted() {
        return false;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    /**
     * Full reset after discarding. It clears the clips and recording UI, the animated background,
     * the theme selection and music, user filters and the music selection. It refreshes the theme
     * fragment if one is attached, then restores the last user filter.
     */
    public void resetToInitialState() {
        shotButton.resetRecord();
        shotButton.resetToggle();
        confirmButton.setVisibility(View.INVISIBLE);
        shotProgressBar.reset();
        cameraController.clearClips();
        recordTimeView.setVisibility(View.INVISIBLE);
        confirmButton.setClickable(false);
        confirmButton.setBackground(getContext().getResources().
                getDrawable(R.drawable.main_take_photo_confirm_bg_dark));
        animBgView.setVisibility(View.GONE);
        animBgView.replay(false);
        animBgView.setImageDrawable(null);
        animBgView.releaseFrames();
        themeGifView.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        ThemeManager.getInstance().reset();
        VideoThemeFragment videoThemeFragment =
                (VideoThemeFragment) getFragmentManager()
                        .findFragmentByTag(VideoThemeFragment.class.getName());
        if (videoThemeFragment != null) {
            videoThemeFragment.refreshThemes();
        }
        themeBean = null;
        releaseMusic();
        FilterManager.clearUserFilters();
        FilterManager.getActiveFilters();
        FilterManager.selectFilter(FilterManager.getLastUsedFilterIndex());
        updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);
        MusicManager.getInstance().clearSelection();
    }

    public void clearAnimBg() {
        animBgView.releaseFrames();
    }

    /**
     * Returns the guide bubble's position before it is removed. indexOfChild gives -1 when the
     * bubble is not a child of the root.
     */
    public int removePendingView() {
        int index = this.rootView.indexOfChild(guideBubbleView);
        this.rootView.removeView(guideBubbleView);
        return index;
    }

    /**
     * Applies the filter on the controller. When asked, it also shows the filter name for 600 ms.
     * Cancelling the pending hide first means rapid switches keep the name visible until 600 ms
     * after the last switch.
     */
    final void updateFilterIndexAndApply(int filterIndex, boolean showToast) {
        cameraController.setFilter(filterIndex);
        if (showToast) {
            filterToast.animate().cancel();
            filterToast.setVisibility(View.VISIBLE);
            filterToast.setText(FilterManager.getFilterNameAt(filterIndex));
            TaskRunner.cancelOnMain(hideFilterToastTask);
            TaskRunner.postToMainDelayed(hideFilterToastTask, 600L);
        }
    }

    /**
     * Shows or hides the shot button, theme view and filter button together.
     */
    public void setControlsVisible(boolean a) {
        if (!a) {
            shotButton.setVisibility(View.INVISIBLE);
            themeGifView.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
        } else {
            shotButton.setVisibility(View.VISIBLE);
            themeGifView.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a VisibilityTask carrying the state to the main thread, so this can be called from any
     * thread.
     */
    public void postStateChange(boolean state) {
        TaskRunner.postToMain(new VisibilityTask(this, state));
    }

    /**
     * The CameraDelegate is bound to this fragment before the controller is built, so controller
     * callbacks reach this class. activity is still unset here, so getContext falls back to
     * VideoApplication's context.
     */
    private void initViews(Bundle savedInstanceState) {
        previewLayout = (CameraPreViewLayout) rootView.findViewById(R.id.main_shot_preview_layout);
        previewSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.main_shot_previewGLSurfaceView);
        focusOverlay = (FocusOverlay) rootView.findViewById(R.id.main_shot_focusOverLay);
        CameraDelegate delegate = new CameraDelegate();
        delegate.bindFragment(this);
        cameraController = new CameraController(delegate, savedInstanceState, previewSurfaceView, focusOverlay, 0);
        focusOverlay.setPreview(cameraController);
        focusOverlay.setOnTouchListener(new RecordGestureListener(this, getContext()));
        shotProgressBar = (CameraGoingProgressBar) rootView.findViewById(R.id.main_shot_progress);
        recordTimeView = (CameraRecordView) rootView.findViewById(R.id.main_shot_record_time_view);
        countDownOverlay = new CountDownOverlay(getActivity());
        confirmButton = (ScaleImageView) rootView.findViewById(R.id.main_shot_confirm_button);
        countDownButton = (ImageView) rootView.findViewById(R.id.iv_record_count_down);
        shotButton = (CameraButton) rootView.findViewById(R.id.main_shot_btn);
        switchCameraButton = (ImageView) rootView.findViewById(R.id.main_shot_switch_img);
        filterButton = (ImageView) rootView.findViewById(R.id.shot_filter_switch);
        backButton = (ImageView) rootView.findViewById(R.id.main_shot_back_img);
        deleteButton = (ImageView) rootView.findViewById(R.id.main_shot_delete_img);
        flashButton = (ScaleImageView) rootView.findViewById(R.id.main_shot_flash);
        bottomLayout = rootView.findViewById(R.id.main_shot_bottom_layout);
        themeGifView = (ThemeGifView) rootView.findViewById(R.id.main_shot_theme_gif_view);
        exitConfirmDialog = new TextConfirmDialog(getActivity(), true);
        localVideoDeleteConfirmDialog = new TextConfirmDialog(getActivity(), true);
        flashButton.setBackgroundColor(Color.TRANSPARENT);
        filterToast = (TextView) rootView.findViewById(R.id.main_shot_filter_toast);
        animBgView = (AnimBgImageView) rootView.findViewById(R.id.anim_Bg);
        noFaceTip = (TextView) rootView.findViewById(R.id.main_no_face_detect_tip);
    }


    /**
     * Closes the camera activity once the editor reports that sharing has finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditShareFinishEvent event) {
        if (event.getFinished()) {
            activity.finish();
        }
    }

    /**
     * Reports that the editor failed to open, with the event's label, and tells the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClipInfo event) {
        CameraStats.onEditOpenFailed(1, event.getLabel());
        Toast.makeText(getContext(), R.string.video_edit_open_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Alpha goes back to 1 in every case. Torch and on share the on icon, auto leaves the icon
     * unchanged, and any other mode shows the off icon.
     */
    final void updateFlashIcon(String flashMode) {
        flashButton.setAlpha(1f);
        if ("flash_torch".equals(flashMode)) {
            flashButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.camera_flash_on));
        } else if ("flash_on".equals(flashMode)) {
            flashButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.camera_flash_on));
        } else if (!"flash_auto".equals(flashMode)) {
            flashButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.camera_flash));
        }
    }

    /**
     * Posts a PreviewSizeTask with the item to the main thread.
     */
    public void onCameraStateChanged(LabeledItem item) {
        TaskRunner.postToMain(new PreviewSizeTask(this, item));
    }

    /**
     * A filter picked in the filter fragment is applied with its name shown. It is remembered as
     * last used only when no theme is active, so themes do not overwrite the user's choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValueHolder event) {
        FilterManager.selectFilter(event.getValue());
        updateFilterIndexAndApply(event.getValue(), true);
        if (themeBean == null || themeBean.getId() == 0) {
            FilterManager.saveLastUsedFilter();
        }
        nextState = 2;
    }

    /**
     * True only when the theme has no filter, music, animated background or face sticker path.
     */
    boolean hasNoThemeData(VideoThemeItemBean item) {
        return item.getFilterPath() == null && item.getMusicPath() == null && item.getAnimBgPath() == null &&
                item.getFaceStickerPath() == null;
    }

    /**
     * A null or empty path leaves the view unchanged. The frame list is applied and replayed only
     * when it is non-empty, and it must be non-null because its size is read.
     */
    public void loadAnimFrames(ArrayList<Integer> frames, String animPath) {

        if (animPath == null || animPath.equals("")) {
            return;
        }

        animBgView.loadAnimation(animPath, false, false, 0, true);
        if (frames.size() != 0) {
            animBgView.setIndexs(frames);
            animBgView.replay(false);
            animBgView.replay(false);
        }
    }
}
