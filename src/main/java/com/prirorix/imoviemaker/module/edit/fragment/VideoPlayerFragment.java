/*
 * Runs the edit screen's video preview: an EditPlayer, when one is present, drives playback, and a
 * GpuImageController draws each frame onto a GLSurfaceView through a filter chain shared with the
 * adjust and glitch managers. setClips must come first, since it stores the clips and then builds
 * views, the GPU pipeline and the ratio listener in that order. Player callbacks keep the GPU time
 * range, source size and rotation in step with the player, and onSurfaceSizeChanged posts a pass
 * that rebuilds the filter chain for the current clip. EventBus events switch themes, pick music,
 * toggle the watermark and close the screen after sharing. Touches routed through intercept toggle
 * play and pause.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.holder.PurchaseStateEvent;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.EditReporter;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.adjust.AdjustManager;
import com.prirorix.imoviemaker.module.edit.autotheme.c.AutoThemeEvent;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.wrap.ThemeFunctionFactory;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.model.BooleanHolder;
import com.prirorix.imoviemaker.module.edit.model.EditShareFinishEvent;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager;
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicCategoryHolder;
import com.prirorix.imoviemaker.module.edit.music.event.MusicEmptyEvent;
import com.prirorix.imoviemaker.module.edit.player.EditPlayer;
import com.prirorix.imoviemaker.module.edit.player.IMediaPlayerListener;
import com.prirorix.imoviemaker.module.edit.player.MediaPlayerException;
import com.prirorix.imoviemaker.module.edit.player.PlayerControl;
import com.prirorix.imoviemaker.module.edit.ratio.RatioManager;
import com.prirorix.imoviemaker.module.edit.adapter.SelectFlag;
import com.prirorix.imoviemaker.module.edit.signet.SignetView;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.module.theme.ThemeDelegate;
import com.prirorix.imoviemaker.module.animation.effect.FilterSequenceBase;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeManager;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;
import com.prirorix.imoviemaker.tools.gpuimage.common.FilterPlaceholder;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation;
import com.prirorix.imoviemaker.utils.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayerFragment extends VideoEditBaseFragment implements VideoEditActivity.TouchInterceptor ,PlayerControl, IMediaPlayerListener {
    /**
     * Layout inflated in onCreateView and returned as this fragment's view.
     */
    protected View rootView;
    /**
     * Rendered video size, stored with videoWidth by onSurfaceSizeChanged and read by the touch
     * hit test, the overlay renderer and the theme manager.
     */
    protected int videoHeight;
    protected int videoWidth;
    protected EditPlayer player;
    /**
     * Container size, read by intercept with containerHeight to centre the video rectangle;
     * nothing in this class assigns it.
     */
    int containerWidth;
    int containerHeight;
    /**
     * Created in initViews and applied to filterGroup by applyClipEffects and by the auto-theme
     * handler, with its start step queued on the GL thread.
     */
    ThemeDelegate overlayRenderer;
    protected GpuImageController gpuImageView;
    protected GLSurfaceView surfaceView;
    FrameLayout rootLayout;
    private View coverImage;
    private ProgressBar loadingProgress;
    /**
     * Coordinates recorded on ACTION_DOWN and compared with the ACTION_UP position to tell a tap
     * from a drag.
     */
    private int touchDownX, touchDownY;
    /**
     * Platform scaled touch slop: a move shorter than this on both axes counts as a tap.
     */
    private int touchSlop;
    SignetView watermarkView;
    /**
     * Filter chain created in initGpuPipeline and handed to AdjustManager, GlitchFilterManager and
     * the GPU controller, so they all edit the same chain.
     */
    public com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext filterGroup;
    /**
     * Set in onResume when a player exists and cleared when loading ends; its negation is passed
     * to applyEffectWithFlag.
     */
    boolean resumed;
    private RatioManager ratioManager;
    /**
     * Set only when the auto-theme handler applies a theme that differs from the current one.
     */
    boolean themeApplied;
    /**
     * Holds the theme manager's apply flag while edit mode is on; applyEditMode(false) restores
     * it. The true default applies when edit mode was never entered.
     */
    private boolean savedEffectActive = true;
    /**
     * Counterpart of savedEffectActive for the theme manager's refresh flag.
     */
    private boolean savedEffectLocked = true;
    /**
     * Result of the scale controller's handleEditEvent; when true, onAfterRender runs. A selected
     * SelectFlag sets it back to true.
     */
    private boolean needsRedraw = true;
    /**
     * Reset to 0 in initViews and refreshed from the player in onSecondaryProgress; getClipIndex
     * falls back to it when there is no player.
     */
    int currentClipIndex;
    /**
     * Once true, a loading START no longer shows the progress bar and a loading end returns before
     * showing the cover.
     */
    boolean playerReady = false;
    /**
     * When true, intercept returns at once, so taps neither play nor pause.
     */
    private boolean gestureLocked;
    private boolean clipSelectDisabled;
    /**
     * Height of the top edit bar, added to the vertical offset of the video rectangle in
     * intercept.
     */
    private float topBarHeight = 0;
    /**
     * Clip list given to setClips; the first element must exist before initGpuPipeline,
     * getFirstClip or getPreviewPaths read it.
     */
    List<EditState> clips;

    /**
     * Copy-on-write list, so iteration works on a snapshot while listeners are added or removed;
     * addPlayerListener skips duplicates.
     */
    List<IMediaPlayerListener> playerListeners =
            new CopyOnWriteArrayList<>();
    /**
     * While true, AutoThemeEvent is handled even before the first frame has rendered.
     */
    boolean autoThemeEnabled = true;
    IMediaPlayerListener playerListener =
            new PlayerListenerDispatcher(this);

    /**
     * Prepares state that needs a context: the top bar height, the touch slop, and new ratio and
     * theme managers. It resets the clip index to 0, which initGpuPipeline then reads.
     */
    private void initViews() {
        topBarHeight = getResources().getDimension(R.dimen.edit_top_fragment_height);
        currentClipIndex = 0;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ratioManager = new RatioManager(VideoApplication.getAppContext());
        overlayRenderer = new ThemeDelegate(VideoApplication.getAppContext());
        // post defers LayoutAdjustTask to the root layout's message queue, so it runs later on the
        // UI thread rather than during setClips.
        rootLayout.post(new LayoutAdjustTask(this));
    }

    /**
     * Builds the render chain: a RenderContext with a DefaultFilter, shared with the adjust and
     * glitch managers and then bound to a new GpuImageController on the surface view. Source size
     * and rotation come from the clip at currentClipIndex, so an empty clip list throws here. It
     * also marks the player ready, makes the parent layout intercept touches, shows the loading
     * overlay and gives the glitch manager a soft reference to the surface.
     */
    private void initGpuPipeline() {
        filterGroup = new com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext();
        filterGroup.addFilter(new com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter());
        AdjustManager.INSTANCE.setFilterGroup(filterGroup);
        GlitchFilterManager.INSTANCE.setFilterGroup(filterGroup);
        gpuImageView = new GpuImageController(VideoApplication.getAppContext());
        gpuImageView.setListener(new SurfaceCallback(this));
        gpuImageView.setFilter(filterGroup);
        gpuImageView.setGLSurfaceView(surfaceView);
        // The source size is taken from the clip's media so the first frame is laid out before any
        // player callback arrives.
        gpuImageView.setSourceSize(
                clips.get(currentClipIndex).getMedia().getWidth(),
                clips.get(currentClipIndex).getMedia().getHeight());
        gpuImageView.setScaleType(GPUImageScaleType.NONE ,false);
        gpuImageView.setRotation(Rotation.fromInt(clips.get(currentClipIndex).getMedia().getOrientation()));
        playerReady = true;
        if(getEditActivity() != null){
            getEditActivity().getParentLayout().setNeedInterceptTouch(true);
        }
        LoadingOverlay.getInstance(VideoApplication.getAppContext()).show(getRootLayout(), null);
        GlitchFilterManager.INSTANCE.setGLSurfaceView(new SoftReference<GLSurfaceView>(surfaceView));
    }

    /**
     * Queues PlayerStateSyncTask with the auto-theme manager on the GL thread, then asks for a new
     * frame so the result is drawn.
     */
    private void applyCurrentTheme() {
        AutoThemeManager autoTheme =
                AutoThemeDataManager.getInstance().getModuleManager();
        surfaceView.queueEvent(new PlayerStateSyncTask(this, autoTheme));
        gpuImageView.requestRender();
    }

    /**
     * Routes aspect-ratio changes from ratioManager to this fragment through RatioChangeListener.
     */
    private void bindRatioListener() {
        ratioManager.setRatioChangeListener(new RatioChangeListener(this));
    }

    /**
     * Does nothing if either the player or the GPU controller is null. The base value comes from
     * getPlaybackPosition(). While playing, the current clip's trim start is subtracted from it.
     * For example, 10000 minus a trim start of 2500 sends 7500. When not playing, the base value
     * is sent unchanged.
     */
    private void syncGpuTime() {
        EditPlayer editPlayer = player;
        if (editPlayer == null) return;
        if (gpuImageView == null) {
            return;
        }
        int duration = editPlayer.getPlaybackPosition();
        if (editPlayer.isPlaying()) {
            // The subtraction is done in long because the trim start is cast first. For example,
            // 10000 minus 2500 gives 7500.
            long currentTime = duration - (long) editPlayer
                    .getCurrentTrimStart();
            gpuImageView.setTime(currentTime, editPlayer.isPlaying());
        } else {
            gpuImageView.setTime(duration, editPlayer.isPlaying());
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getDuration() {
        if(player != null){
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Only pauses. Unlike pausePlayer it leaves the keep-screen-on window flag as it is.
     */
    public void resetPlayer() {
        if(player != null){
            player.pause();
        }
    }

    /**
     * Returns false when there is no player.
     */
    public boolean isPlayCompleted() {
        if(player != null){
            return player.isPlaybackEnded();
        }
        return false;
    }

    public boolean isPlaying() {
        if(player != null){
            return player.isPlaying();
        }
        return false;
    }

    public void pausePlayer() {
        if(player != null){
            player.pause();
            // Keep-screen-on is cleared on pause so the screen may sleep, and resumePlayer adds it
            // back.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Stops the time-driven effects: the GPU time goes to 0 and not playing, magic GIFs stop,
     * glitch display is hidden, and the adjust manager gets filterGroup again. If a watermark is
     * required but not displayed, the watermark view is set to non-VIP and the Water function is
     * removed, the reverse of the PurchaseStateEvent handler.
     */
    public void stopPlayback() {
        GpuImageController gpuImageView = this.gpuImageView;
        if(gpuImageView != null){
            gpuImageView.setTime(0L, false);
        }
        MagicGifManager.getInstance().setPlaying(false);
        GlitchFilterManager.INSTANCE.setShowing(false);
        AdjustManager.INSTANCE.setFilterGroup(filterGroup);
        if(SubscribeManager.needWatermark() && !watermarkView.isDisplayed()){
            watermarkView.setVipUser(false);
            FunctionRegistry.remove(VideoFunction.Water);
        }
    }

    /**
     * Asks the player to play again from the start of the timeline.
     */
    public void replayPlayer() {
        if(player != null){
            player.playFromStart();
        }
    }

    public void refreshPlayer() {
        if(player != null){
            player.refresh();
        }
    }

    /**
     * When playback has ended, the GPU time is reset to 0 before play() so time-based effects
     * restart together with the video.
     */
    public void resumePlayer() {
        if(player != null){
            if(player.isPlaybackEnded()){
                gpuImageView.setTime(0L, false);
            }
            player.play();
            // Keeps the screen on while playing. This pairs with clearFlags(FLAG_KEEP_SCREEN_ON) in
            // pausePlayer.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void startTouchSeek() {
        if(player != null){
            player.startTouchSeek();
        }
    }

    public void endTouchSeek() {
        if(player != null){
            player.endTouchSeek();
        }
    }

    /**
     * The theme sync is queued on the GL thread before the player gets the current items from
     * VideoEditDataManager, with the true flag passed along.
     */
    public void reloadClips() {
        applyCurrentTheme();
        if(player != null){
            player.updateClips(VideoEditDataManager.getInstance().getVideoItems(), true);
        }
    }

    /**
     * Registers this fragment as the activity's touch interceptor; the cast means it must be
     * hosted by VideoEditActivity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((VideoEditActivity) getActivity())
                .setThemeTouchListener(this);
    }

    /**
     * Looks up the surface, cover image, progress bar and watermark view, then registers with the
     * event bus. onDestroy, not onDestroyView, is the matching unregister.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_player, container, false);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.fragment_video_player_root_view);
        surfaceView = (GLSurfaceView) rootView.findViewById(R.id.fragment_video_player_surface_view);
        coverImage = rootView.findViewById(R.id.fragment_video_player_img);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.fragment_video_player_progress);
        watermarkView = (SignetView) rootView.findViewById(R.id.fragment_video_player_watermarkview);
        EventBusHelper.register(this);
        return rootView;
    }

    /**
     * Shuts the player down and drops the reference, so every null-checked control method becomes
     * a no-op afterward.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player != null){
            player.shutdown();
            player = null;
        }
        EventBusHelper.unregister(this);
    }

    /**
     * The watermark follows the holder's value unless the magic fragment is visible; in that case
     * it is always hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder holder){
        if(getEditorModule().getMagicFragment().isVisible()){
            watermarkView.setVisible(false);
        } else {
            watermarkView.setVisible(holder.getValue());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(player != null){
            // On SDK 23 and below the player is released on pause; onResume prepares it again.
            player.releaseIfLegacy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(player != null){
            // Marks a resume; until loading ends, theme passes give applyEffectWithFlag a false
            // flag.
            resumed = true;
            player.prepareIfLegacy();
            if(getProgressFragment().isVisible() && !getProgressFragment().isDragging()){
                getEditorModule().getGlitchFragment().isVisible();
            }
        }
    }


    /**
     * Counterpart of the legacy pair: prepareIfModern here and releaseIfModern in onStop tie the
     * player to start and stop instead of resume and pause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(player != null){
            player.prepareIfModern();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(player != null){
            player.releaseIfModern();
        }
    }

    /**
     * Shuts the player down but keeps the reference, unlike onDestroy.
     */
    public void releasePlayer() {
        if(player != null){
            player.shutdown();
        }
    }

    public FrameLayout getRootLayout(){
        return rootLayout;
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getPlaybackTime() {
        return player != null ? player.getPlaybackPosition() : 0;
    }

    /**
     * The player's window index is used when a player exists; otherwise the last stored clip index
     * is returned.
     */
    public int getClipIndex() {
        return player != null ? player.getCurrentWindowIndex() : this.currentClipIndex;
    }

    /**
     * Requires at least one clip.
     */
    public EditState getFirstClip() {
        return clips.get(0);
    }

    public GpuImageController getGpuImageView() {
        return this.gpuImageView;
    }

    public GLSurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    /**
     * Passes VideoEditDataManager's current rotation along with the two positions.
     */
    public void swapClips(int from, int to) {
        if(player != null) {
            player.swapClips(from, to, VideoEditDataManager.getInstance().getRotation());
        }
    }

    public void setPendingSeekRestart(boolean restart) {
        if(player != null){
            player.setPendingSeekRestart(restart);
        }
    }

    /**
     * Both branches run on the main thread: while playing, PlayerRenderTask is posted after 200
     * ms; while paused, PlayerRefreshRenderTask is posted with no delay.
     */
    public void scheduleRender(boolean isPlaying) {
        if(isPlaying){
            TaskRunner.postToMainDelayed(new PlayerRenderTask(this), 200L);
        }else {
            TaskRunner.postToMain(new PlayerRefreshRenderTask(this));
        }
    }

    /**
     * Seeks within the current window, unlike seekPreview, which calls seekTo.
     */
    public void seekInClip(int position) {
        if(player != null){
            player.seekInWindow(position);
        }
    }

    public void seekPreview(int position) {
        if(player != null){
            player.seekTo(position);
        }
    }

    public void setLoopingAll(boolean looping) {
        if(player != null){
            player.setLooping(looping);
        }
    }

    public void setLoopingSingle(boolean looping) {
        if(player != null){
            player.setLoopingSingle(looping);
        }
    }

    public void setCoverVisible(boolean visible) {
        // The cover is shown only when none of these hold: the progress view is visible, not
        // scrolling and the tool panel is hidden; the player is loading a source; or the text
        // overlay is not showing. Hiding it is unconditional.
        if(visible) {
            if((!getProgressFragment().isDragging() && getProgressFragment().isVisible() && !getEditorModule().getGlitchFragment().isVisible())
                    || (player != null && player.isLoadingSource()) || !LoadingOverlay.getInstance(VideoApplication.getAppContext()).isShowing()){
                return;
            }
            // bringToFront raises the cover above the surface view inside the root FrameLayout
            // before it is shown.
            coverImage.bringToFront();
            coverImage.setVisibility(View.VISIBLE);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs the GPU clock to the player, then hides the cover in two cases: the progress view is
     * visible and either dragging or showing the glitch panel, or the player loops a single clip.
     */
    @Override
    public void onPrepared() {
        syncGpuTime();
        if(getProgressFragment().isVisible() && (getProgressFragment().isDragging() || getEditorModule().getGlitchFragment().isVisible())){
            setCoverVisible(false);
        } else if(player != null && player.isLoopingSingle()){
            setCoverVisible(false);
        }
    }

    public void setMuted(boolean muted) {
        if(player != null){
            player.setMuteEnabled(muted);
        }
    }

    public void setPlayWhenReady(boolean enabled) {
        player.setPlayWhenReady(enabled);
    }

    /**
     * A listener already in the list is not added a second time.
     */
    public void addPlayerListener(IMediaPlayerListener listener) {
        if(!playerListeners.contains(listener)){
            playerListeners.add(listener);
        }
    }

    /**
     * Order matters: clips must be stored before initViews resets the index and initGpuPipeline
     * reads the clip at that index.
     */
    public void setClips(List<EditState> clips) {
        this.clips = clips;
        initViews();
        initGpuPipeline();
        bindRatioListener();
    }

    /**
     * Clears keep-screen-on, shows the cover in the dragging or glitch case unless the player is
     * looping, then sets the GPU time to the full duration, not playing, and renders one frame.
     */
    @Override
    public void onRenderStart() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getProgressFragment().isVisible() && (getProgressFragment().isDragging() || getEditorModule().getGlitchFragment().isVisible()) && !player.isLooping()) {
            setCoverVisible(true);
        }
        gpuImageView.setTime(player.getDuration(), false);
        gpuImageView.requestRender();
    }

    public void removeClip(int index) {
        if (player != null) {
            // pausePlayer also clears keep-screen-on before the clip list changes.
            pausePlayer();
            // Index 0 reloads the whole clip list with the theme reapplied. Any other index removes
            // that clip from the player.
            if (index != 0) {
                player.removeClip(index);
            } else {
                reloadClips();
            }
        }
    }



    public void setPlayAfterSeek(boolean playAfterSeek) {
        if(player != null){
            player.setPlayAfterSeek(playAfterSeek);
        }
    }

    /**
     * Entering edit mode turns on trimming, ends emoji and text editing, hides magic GIFs at time
     * 0, and disables theme functions along with the theme manager's apply and refresh flags.
     * Leaving shows GIFs at the current position and restores the saved flags. Calls should
     * alternate, because a second entry would save the already-cleared false values. Without a
     * player nothing happens.
     */
    public void applyEditMode(boolean isEdit) {
        if(player != null){
            player.setTrimVideo(isEdit);
            getEditorPanel().getEmojiEditFragment().setAllEditEnd(isEdit);
            getEditorPanel().getTextEditFragment().setAllEditEnd(isEdit);
            MagicGifManager.getInstance().applyVisibility(isEdit ? View.GONE : View.VISIBLE,
                    isEdit ? 0 : player.getPlaybackPosition(), false);
            MagicGifManager.getInstance().setVisible(!isEdit);
            ThemeFunctionFactory.setEnabled(!isEdit);
            AutoThemeManager themeManager = AutoThemeDataManager.getInstance().getModuleManager();
            if(isEdit){
                this.savedEffectActive = themeManager.isApplyEnabled();
                this.savedEffectLocked = themeManager.isRefreshEnabled();
                themeManager.setApplyEnabled( false);
                themeManager.setRefreshEnabled( false);
            } else {
                themeManager.setApplyEnabled( this.savedEffectActive);
                themeManager.setRefreshEnabled( this.savedEffectLocked);
            }
        }
    }

    /**
     * Ignored while clip selection is disabled or when there is no player.
     */
    public void switchToClip(int index) {
        if(player != null && !clipSelectDisabled){
            player.switchWindow(index);
        }
    }

    /** Taps on the preview no longer play or pause it while locked. */
    public void setGestureLocked(boolean locked) {
        gestureLocked = locked;
    }

    /** Clip switches are ignored while disabled. */
    public void setClipSelectDisabled(boolean disabled) {
        clipSelectDisabled = disabled;
    }

    // Names the panels use for the members above.
    public void setTouchEnabled(boolean enabled) { setGestureLocked(!enabled); }
    public void setPreviewInteractive(boolean interactive) { setGestureLocked(!interactive); }
    public void setPlaybackLocked(boolean locked) { setGestureLocked(locked); }
    public void setControlEnabled(boolean enabled) { setGestureLocked(!enabled); }
    /**
     * Reports the inverse of the gesture lock.
     */
    public boolean isControlEnabled() { return !gestureLocked; }
    public void requestRender(boolean isPlaying) { scheduleRender(isPlaying); }
    public void restartPlay() { replayPlayer(); }
    public void setAutoPlay(boolean play) { setPlayWhenReady(play); }
    public void setAutoResume(boolean resume) { setPlayAfterSeek(resume); }
    public void setMusicVolume(float volume) { applyMusicVolume(volume); }
    public void setMusicMuted(boolean muted) { if (player != null) player.getMusic().setMuted(muted); }
    /** A removed paint leaves the preview at the position it started. */
    public void removePaint(int position) { seekPreview(position); }

    /**
     * Last volume given to setVideoVolume, starting at 1; it is stored even when there is no
     * player to apply it to.
     */
    private float videoVolume = 1f;

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
        applyVideoVolume(volume);
    }

    /**
     * Routes to resumePlayer or pausePlayer, so the keep-screen-on flag follows the playing state.
     */
    public void setPlaying(boolean playing) {
        if (playing) resumePlayer(); else pausePlayer();
    }

    /** While a range handle is dragged the player seeks without playing or reporting progress. */
    public void setDragging(boolean dragging) {
        if (dragging) startTouchSeek(); else endTouchSeek();
    }

    /**
     * Reporting off means dragging, so the player starts a touch seek.
     */
    public void setProgressReporting(boolean reporting) {
        setDragging(!reporting);
    }

    /** The media paths of the clips in the preview. */
    public java.util.ArrayList<String> getPreviewPaths() {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (EditState clip : clips) {
            paths.add(clip.getMedia().getPath());
        }
        return paths;
    }

    public void setWindowIndex(int index) {
        if(player != null){
            player.setWindowIndex(index);
        }
    }

    /**
     * Only when paused does this ask the surface for a fresh frame after the placeholder event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterPlaceholder event){
        if(!player.isPlaying()){
            surfaceView.requestRender();
        }
    }

    /**
     * Hands the clip index, start and end times and the position flag to the player's setRegion.
     */
    public void onSegmentRange(int index, long startTime, long endTime, boolean position) {
        if(player != null){
            player.setRegion(index, startTime, endTime, position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoThemeEvent event){
        // Runs only when the first frame is rendered or auto theme is on. Otherwise the event is
        // re-posted later. It also returns early when the controller is already enabled, so a
        // second event cannot re-enter while one is being applied.
        if(player.isFirstFrameRendered() || autoThemeEnabled){
            if(AutoThemeDataManager.getInstance().getEnabled()){
                return;
            }
            // The flag is set before any work, so it serves as the re-entry guard;
            // setPreviewMode(false) clears it.
            AutoThemeDataManager.getInstance().setEnabled(true);
            if(player.isPlaying()){
                pausePlayer();
            }
            // Preview mode hides the cover, makes the parent intercept touches and shows the
            // loading overlay while the theme is applied.
            setPreviewMode(true);
            AutoThemeManager themeManager =
                    AutoThemeDataManager.getInstance()
                            .getModuleManager();
            themeManager.setApplyEnabled(true);
            int index = player.getCurrentWindowIndex();
            // An index outside the item list falls back to clip 0.
            index = index < VideoEditDataManager.getInstance().getVideoItems().size() ? player.getCurrentWindowIndex() : 0;
            themeManager.setThemeData(
                    VideoEditDataManager.getInstance().getVideoItems().get(index).getMedia());
            // handleEditEvent gets the current theme id and the event's index; a true result runs
            // onAfterRender.
            this.needsRedraw =
                    getPlayerFragment().getScaleController().handleEditEvent(themeManager.getThemeId(),
                    event.getIndex());
            if(needsRedraw){
                onAfterRender();
            }
            // When the theme differs, it is applied and the clips reload. The progress and the
            // window index are reset so playback restarts under the new theme.
            if(themeManager.isThemeDifferent(themeManager.getThemeId(), event.getIndex())){
                VideoEditDataManager.getInstance().applyAutoTheme(event.getIndex());
                themeManager.applyEffect(filterGroup);
                if(themeManager.getListener() != null){
                    gpuImageView.setFilter(filterGroup);
                }
                themeManager.applyCurrentTheme();
                // After a theme change, playback goes back to window 0, and the progress view's
                // duration is refreshed before the clips reload.
                setWindowIndex(0);
                if(getProgressFragment() != null){
                    getProgressFragment().refreshDuration();
                }
                themeApplied = true;
                playerReady = true;
                reloadClips();
            } else {
                themeManager.setThemeId(event.getIndex());
                themeManager.applyEffect(filterGroup);
                VideoEditDataManager.getInstance().applyAutoTheme(event.getIndex());
                if(themeManager.getListener() != null){
                    gpuImageView.setFilter(filterGroup);
                }
                themeManager.createThemeListener(event.getIndex());
                themeManager.applyCurrentTheme();
                // Passes true only when no resume has happened since the last loading end.
                overlayRenderer.applyEffectWithFlag(filterGroup, !resumed);
                overlayRenderer.setTimeRange(videoWidth, videoHeight);
                // startEffect runs on the GL thread. Here it is queued, as in applyClipEffects.
                surfaceView.queueEvent(() -> overlayRenderer.startEffect(filterGroup));
                gpuImageView.setFilter(filterGroup);
                // Index -1 skips the empty-theme setup and the prepare task on the GL thread.
                if(event.getIndex() != -1){
                    themeManager.setEmptyThemeSelected(true);
                    themeManager.updateRange(videoWidth, videoHeight);
                    themeManager.setThemeName(themeManager.getThemeName());
                    surfaceView.queueEvent(new PlayerPrepareRunnable(this, themeManager));
                }
                // Rebinds the chain with PlayerReadyListener and requests one frame so the new
                // theme shows while paused.
                gpuImageView.setFilterWithListener(
                        filterGroup, new PlayerReadyListener(this));
                gpuImageView.requestRender();
            }
        } else {
            // Player not ready yet: re-post the event once it is
            rootLayout.post(() -> player.post(() -> EventBusHelper.post(event)));
        }
    }

    /**
     * Music volume goes to the player's setMusicVolume; the video track has applyVideoVolume.
     */
    public void applyMusicVolume(float volume) {
        if(player != null){
            player.setMusicVolume(volume);
        }
    }

    /**
     * Removing a listener that is not in the list changes nothing.
     */
    public void removePlayerListener(IMediaPlayerListener listener) {
        this.playerListeners.remove(listener);
    }

    /**
     * Synchronized; onSurfaceSizeChanged posts it to the main thread.
     * Requires a valid index into the video items. While playing without theme support,
     * every filter is disabled. For MediaItem clips, PicTypeVideoFilter instances stay enabled with
     * their animation on.
     */
    private synchronized void applyClipEffects(int index) {
        if(player != null){
            // While playing without theme support, filters are switched off rather than rebuilt;
            // the else branch rebuilds the theme, overlay and ratio and switches every filter back
            // on.
            if(player.isPlaying() && !AutoThemeDataManager.getInstance().getModuleManager().isThemeSupported()){
                EditState currentState =
                        VideoEditDataManager.getInstance().getVideoItems().get(index);
                MediaInfo clip = currentState.getMedia();
                if(clip instanceof MediaItem){
                    for(com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter filter : filterGroup.getFilters()){
                        if(filter instanceof com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter){
                            ((com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter)filter).setEnabled(true);
                            continue;
                        }
                        filter.setEnabled(false);
                    }
                } else {
                    for(com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter filter : filterGroup.getFilters()) {
                        filter.setEnabled(false);
                    }
                }
            } else {
                EditState currentState =
                        VideoEditDataManager.getInstance().getVideoItems().get(index);
                MediaInfo clip = currentState.getMedia();
                AutoThemeManager themeManager = AutoThemeDataManager.getInstance().getModuleManager();
                themeManager.setEmptyThemeSelected(true);
                themeManager.setThemeData(clip);
                // A theme counts as present when there is a listener or a theme id other than -1.
                // With no outro frames yet, the listener is created and the title set, then
                // GpuRenderTask is queued on the GL thread; otherwise the effect is applied at
                // once and the title set.
                if(themeManager.getListener() != null || themeManager.getThemeId() != -1){
                    if(FilterSequenceBase.outroFrames == null){
                        themeManager.createThemeListener(themeManager.getThemeId());
                        themeManager.setThemeNameTitle(filterGroup, true, videoWidth, videoHeight, player.getDuration());
                        surfaceView.queueEvent(new GpuRenderTask(this));
                    } else {
                        themeManager.applyEffect(filterGroup);
                        if(themeManager.getListener() != null){
                            gpuImageView.setFilter(filterGroup);
                        }
                        themeManager.setThemeNameTitle(filterGroup, true ,
                                videoWidth, videoHeight, player.getDuration());
                    }
                }
                overlayRenderer.applyEffectWithFlag(filterGroup, !resumed);
                overlayRenderer.setTimeRange(videoWidth, videoHeight);
                surfaceView.queueEvent(() -> overlayRenderer.startEffect(filterGroup));
                gpuImageView.setFilter(filterGroup);
                // The aspect ratio is refreshed from the newly stored video size on each full
                // rebuild.
                ratioManager.updateRatio(videoWidth, videoHeight);
                for(com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter filter : filterGroup.getFilters()) {
                    filter.setEnabled(true);
                }
            }
            // Both branches end by rebinding the chain with PlayerCallbackHandler and requesting a
            // frame.
            gpuImageView.setFilterWithListener(
                    filterGroup, new PlayerCallbackHandler(this));
            gpuImageView.requestRender();
        }
        // Outside the player check, so PlayerStartTask is queued on the controller even when there
        // is no player.
        gpuImageView.addRenderTask(new PlayerStartTask(this));
    }

    /**
     * The player's volume is set here; setVideoVolume also stores the value.
     */
    public void applyVideoVolume(float volume) {
        if(player != null){
            player.setVolume(volume);
        }
    }

    /**
     * Runs only once the GPU controller exists. It refreshes the stored clip index from the
     * player, notifies adjust listeners and refreshes the scale. The magic, sticker and text
     * layers get index + 1: a callback with index 2 updates them with 3.
     */
    @Override
    public void onSecondaryProgress(int index) {
        if(gpuImageView != null){
            currentClipIndex = player.getCurrentWindowIndex();
            AdjustManager.INSTANCE.notifyIfAnyAdjusted(new PlayerAdjustListener(this));
            getPlayerFragment().getScaleController().refreshScale();
            MagicGifManager magicManager = MagicGifManager.getInstance();
            index++;
            magicManager.updateFrames(index);
            if (getEditorPanel().getEmojiEditFragment() != null) {
                getEditorPanel().getEmojiEditFragment().updateStickerVisibility(index);
            }
            if (getEditorPanel().getTextEditFragment() != null) {
                getEditorPanel().getTextEditFragment().updateTextVisibility(index);
            }
        }
    }

    /**
     * Returns false on every path, so touches are observed and never consumed. A tap counts only
     * if the down and up points both lie strictly inside the centred video rectangle and moved
     * less than the touch slop on both axes.
     */
    @Override
    public boolean intercept(MotionEvent event) {
        if (gestureLocked) return false;
        // 0: finger down, 1: finger up
        int x=(int) event.getX();
        int y=(int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (this.player != null) {
                    int left = (this.containerWidth - this.videoWidth) / 2;
                    // The container and video height difference is halved in integers before the
                    // top bar height is added. For a container of 1080x1600, a video of 1080x608
                    // and a top bar of 144, left is 0 and top is 496 + 144 = 640, so y must lie
                    // strictly between 640 and 1248.
                    int top = (int) (((this.containerHeight - this.videoHeight) / 2) + this.topBarHeight);
                    if (((float) this.touchDownX) <= ((float) left) || ((float) this.touchDownX) >= ((float) (this.videoWidth + left))
                            || ((float) this.touchDownY) <= ((float) top) || ((float) this.touchDownY) >= ((float) (this.videoHeight + top))
                            || ((float) x) <= ((float) left) || ((float) x) >= ((float) (this.videoWidth + left))
                            || ((float) y) <= ((float) top) || ((float) y) >= ((float) (this.videoHeight + top))) {
                        return false;
                    }

                    if (Math.abs(this.touchDownX - x) < this.touchSlop && Math.abs(this.touchDownY - y) < this.touchSlop) {
                        // The watermark test gets the video rectangle's bottom-right corner and
                        // the down point; a hit pauses and opens the subscription screen instead
                        // of toggling playback.
                        if (this.watermarkView != null && this.watermarkView.isDisplayed() &&
                                this.watermarkView.isPointInside(left + this.videoWidth, top+this.videoHeight, this.touchDownX, this.touchDownY)) {
                            //点在水印区域里
                            pausePlayer();
                            SubscribeAbtestBaseActivity.startActivityFor(getContext(), SubscribeEntrance.LAUNCHER);

                        } else {
                            // The branch follows player.isPlaying(): true calls pausePlayer and
                            // reports a pause, false calls resumePlayer and reports a play.
                            if (this.player.isPlaying()) {
                                pausePlayer();
                                EditReporter.reportPreviewPause();
                                if (getEditorModule().getGlitchFragment().isVisible()) {
                                    GlitchStats.reportPause();
                                }
                            } else {
                                resumePlayer();
                                EditReporter.reportPreviewPlay();
                                if (getEditorModule().getGlitchFragment().isVisible()) {
                                    GlitchStats.reportPlay();
                                }
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * After the base handling, syncs the GPU clock and sets the time range from the player's
     * current time and total duration.
     */
    @Override
    public void onStart2() {
        super.onStart2();
        syncGpuTime();
        gpuImageView.setTimeRange(player.getCurrentTime(), player.getTotalDuration());
    }

    /**
     * Off dismisses the overlay, clears the auto-theme enabled flag that guards AutoThemeEvent,
     * and stops touch interception.
     */
    public void setPreviewMode(boolean editMode) {
        if(editMode){
            coverImage.setVisibility(View.GONE);
            if(getEditActivity() != null){
                getEditActivity().getParentLayout().setNeedInterceptTouch(true);
            }
            LoadingOverlay.getInstance(VideoApplication.getAppContext()).show(getRootLayout(), null);
        } else {
            LoadingOverlay.getInstance(VideoApplication.getAppContext()).dismiss();
            AutoThemeDataManager.getInstance().setEnabled(false);
            if(getEditActivity() != null){
                getEditActivity().getParentLayout().setNeedInterceptTouch(false);
            }
        }
    }

    /**
     * Stores the new size for the theme and the hit test, and reads the window index now, so the
     * posted pass rebuilds effects for the clip current at this call.
     */
    public void onSurfaceSizeChanged(int width, int height) {
        ThemeFunctionFactory.instance.setVideoSize(width, height);
        this.videoWidth = width;
        this.videoHeight = height;
        final int index = player.getCurrentWindowIndex();
        // Every pass runs on the main thread.
        TaskRunner.postToMain(() -> {
            applyClipEffects(index);
        });
    }

    /**
     * Mirror of onPrepared: the same conditions show the cover instead of hiding it.
     */
    @Override
    public void onCompletion() {
        syncGpuTime();
        if(getProgressFragment().isVisible() && (getProgressFragment().isDragging() || getEditorModule().getGlitchFragment().isVisible())){
            setCoverVisible(true);
        } else if(player != null && player.isLoopingSingle()){
            setCoverVisible(true);
        }
    }

    /**
     * Only during a seek does it reset the GPU time range, source size and rotation to the window
     * at the given position. Non-editable media gets a source size of 0 by 0.
     */
    @Override
    public void onSeekStateChanged(int position, boolean isSeeking) {
        super.onSeekStateChanged(position, isSeeking);
        syncGpuTime();
        if(isSeeking){
            MediaInfo clip = player.getMediaInfo(position);
            gpuImageView.setTimeRange(player.getTimeAt(position), player.getWindowEnd(position));
            if(clip instanceof EditableVideoInfo){
                gpuImageView.setSourceSize(clip.getWidth(), clip.getHeight());
            } else {
                gpuImageView.setSourceSize(0, 0);
            }
            gpuImageView.setRotation(Rotation.fromInt(clip.getOrientation()));
        }
    }

    /**
     * A real source size is set only when autoInsert is true; otherwise 0 by 0 is passed.
     */
    @Override
    public void onProgress2(int imgWidth, int imgHeight, int orientation, boolean autoInsert, long currentTime, long totalTime) {
        gpuImageView.setTimeRange(currentTime, totalTime);
        if (autoInsert) {
            gpuImageView.setSourceSize(imgWidth, imgHeight);
        } else {
            gpuImageView.setSourceSize(0, 0);
        }
        gpuImageView.setRotation(Rotation.fromInt(orientation));
    }

    /**
     * Logs the stack trace and shows the exception text in a toast.
     */
    @Override
    public void onError(MediaPlayerException exception) {
        exception.printStackTrace();
        ToastUtils.showToast(getContext(), exception.toString());
    }

    /**
     * On START, the progress bar shows only before the player is ready; the cover is hidden and
     * touches are intercepted. Any other status clears resumed and hides the progress bar. If the
     * player is ready it stops there; otherwise it shows the cover and releases touch
     * interception.
     */
    @Override
    public void onLoadingStatueChanged(LoadingStatue statue) {
        super.onLoadingStatueChanged(statue);
        if(statue == LoadingStatue.START){
            if(!playerReady){
                loadingProgress.setVisibility(View.VISIBLE);
            }
            setCoverVisible(false);
            if(getEditActivity() != null){
                getEditActivity().getParentLayout().setNeedInterceptTouch(true);
            }
        } else {
            resumed = false;
            loadingProgress.setVisibility(View.GONE);
            if(playerReady) {
                return;
            }
            setCoverVisible(true);
            if(getEditActivity() != null){
                getEditActivity().getParentLayout().setNeedInterceptTouch(false);
            }
        }
    }

    /**
     * An unfinished share only stops playback. A finished one recycles the theme listener, clears
     * the theme name, resets the listener to -1, opens HomeActivity for entrance "3" or "4", and
     * finishes with result code 601.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditShareFinishEvent event){
        if(!event.getFinished()){
            stopPlayback();
        } else {
            AutoThemeManager themeManager = AutoThemeDataManager.getInstance().getModuleManager();
            if (themeManager.getListener() != null) {
                themeManager.getListener().recycle();
            }
            AutoThemeDataManager.getInstance().getModuleManager().setThemeName((String)null);
            themeManager.createThemeListener(-1);
            if(((VideoEditActivity)getActivity()).getEntrance().equals("3") ||
            ((VideoEditActivity)getActivity()).getEntrance().equals("4")){
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
            getActivity().setResult(601);
            getActivity().finish();
        }
    }


    /**
     * Adds only the first selected item's local path as an audio track; with none selected nothing
     * happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicCategoryHolder holder){
        VideoEditPlayerFragment fragment = getPlayerFragment();
        for (MusicItemBean musicItemBean : holder.getCategory().getMusicItems()) {
            if (musicItemBean.isSelected()) {
                fragment.addAudioTrack(musicItemBean.getLocalPath());
                return;
            }
        }
    }

    /**
     * Clears audio in the player fragment and the stored audio edit info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEmptyEvent event){
        getPlayerFragment().clearAudio();
        VideoEditDataManager.getInstance().clearAudioEditInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectFlag event){
        // Unselected events are ignored.
        if(!event.getSelected()){return;}
        // The window index is set to the clip count before updateClips reloads the items. The
        // progress range then spans 0 to the total duration in ms, and the magic frame index is
        // set to that same total.
        if(player != null){
            needsRedraw = true;
            playerReady = true;
            setCoverVisible(false);
            setMuted(false);
            player.setWindowIndex(player.getClipCount());
            applyCurrentTheme();
            LoadingOverlay.getInstance(VideoApplication.getAppContext()).show(getRootLayout(), null);
            player.updateClips(VideoEditDataManager.getInstance().getVideoItems(), true);
            getProgressFragment().refreshDuration();
            getProgressFragment().setRange(0, VideoEditDataManager.getInstance().getTotalDurationMs());
            MagicGifManager.getInstance().setFrameIndex(VideoEditDataManager.getInstance().getTotalDurationMs());
        }
    }


    /**
     * Marks the watermark view as VIP and registers the Water function, the reverse of the non-VIP
     * step in stopPlayback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseStateEvent event){
        watermarkView.setVipUser(true);
        FunctionRegistry.add(VideoFunction.Water);
    }


    /**
     * Empty hook that the auto-theme handler calls when handleEditEvent returns true.
     */
    protected void onAfterRender() {}
}
