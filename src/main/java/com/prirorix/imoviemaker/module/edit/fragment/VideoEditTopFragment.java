/*
 * Runs the edit screen's top bar and the whole save pipeline behind its save button. A save either
 * starts at once at a preferred resolution or posts ResSelectEvent; a ResolutionEvent then starts
 * the export. Export reports statistics, probes the music, and starts a ProcessThread that builds
 * one shared GPU filter chain and encodes the clip at currentIndex into a cache file registered
 * with the data manager. Once currentIndex reaches totalCount, the cached clips are merged.
 * TaskMessage events then drive progress, failure, music mixing and the gallery save. The fields
 * currentIndex, totalCount, processPart and progressBase are shared by these stages and by
 * updateExportProgress.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.VideoEditCompleteActivity;
import com.prirorix.imoviemaker.module.edit.adjust.AdjustManager;
import com.prirorix.imoviemaker.module.edit.adjust.AdjustStats;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimFrameSet;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.wrap.KeyThemeFunctionType;
import com.prirorix.imoviemaker.module.edit.autotheme.wrap.ThemeFunctionFactory;
import com.prirorix.imoviemaker.module.edit.data.AdjustType;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager;
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats;
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchRecord;
import com.prirorix.imoviemaker.module.edit.magic.MagicEffectData;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.model.BooleanHolder;
import com.prirorix.imoviemaker.module.edit.model.SaveFailEvent;
import com.prirorix.imoviemaker.module.edit.model.SaveFinishEvent;
import com.prirorix.imoviemaker.module.edit.model.SaveStartEvent;
import com.prirorix.imoviemaker.module.edit.model.FloatHolder;
import com.prirorix.imoviemaker.module.edit.model.ResolutionEvent;
import com.prirorix.imoviemaker.module.edit.model.ResSelectEvent;
import com.prirorix.imoviemaker.module.edit.model.StorageUnavailableEvent;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.signet.WatermarkOverlay;
import com.prirorix.imoviemaker.module.edit.text.bean.StickerInfo;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.module.edit.view.PrefromProgressView;
import com.prirorix.imoviemaker.module.share.ShareStats;
import com.prirorix.imoviemaker.module.share.event.ShareFailEvent;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.module.theme.ThemeDelegate;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.SavePopupTracker;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeManager;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity;
import com.prirorix.imoviemaker.tools.audio.AudioFactory;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoRecorder;
import com.prirorix.imoviemaker.tools.av.encode.AudioVideoJoiner;
import com.prirorix.imoviemaker.tools.av.encode.ImageClipEncoder;
import com.prirorix.imoviemaker.tools.av.encode.FrameEncoder;
import com.prirorix.imoviemaker.tools.av.encode.VideoEncoder;
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.MagicStickerFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.filter.watermark.WatermarkBean;
import com.prirorix.imoviemaker.utils.ClickFilter;
import com.prirorix.imoviemaker.utils.ImageSize;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.NumberUtil;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import app.video.splice.SpliceParams;
import app.video.splice.task.TaskMessage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One click handler serves both bar buttons. Export state lives in fields so that background
 * encoding, event-bus callbacks and the listener objects can share it.
 */
public class VideoEditTopFragment extends VideoEditBaseFragment implements View.OnClickListener {
    /**
     * The resolution chosen for the current export. Statistics read its level, and "0" is reported
     * when it is null; finishExport clears it.
     */
    private ResolutionEvent resolutionEvent;
    private View rootView;
    private View backButton;
    View saveButton;
    /**
     * The shared VideoEditDataManager singleton, assigned in onCreateView. It holds the clips,
     * audio params, temp files and merge state that every export stage reads.
     */
    VideoEditDataManager editState;
    /**
     * Clip count taken when export starts. It is the divisor that splits the clip-caching share of
     * progress between clips.
     */
    private int totalCount = 0;
    /**
     * Index of the clip being encoded. prepareGpuFilters and processNextSegment both read it, and
     * export resets it to 0.
     */
    int currentIndex = 0;
    /**
     * Index seen at the last progress update. A mismatch with currentIndex tells
     * updateExportProgress that a new clip has begun.
     */
    private int lastIndex = 0;
    /**
     * Overall progress already reached when the current clip began. Stage progress is added on top
     * of it.
     */
    private float progressBase = 0.0f;
    private boolean isRunning = false;
    /**
     * Stage key that selects the progress weights. It starts as the plain clip-caching stage.
     */
    private String processPart = "PROCESS_PART_VIDEO_CACHE";
    /**
     * One holder, reused and reposted on every update. Its value is the overall progress from 0 to
     * 1.
     */
    private FloatHolder progressEvent = new FloatHolder(0.0f);
    /**
     * Drops a repeated save tap that arrives too soon after the previous one.
     */
    private ClickFilter clickFilter;
    /**
     * Sticker infos built from the emoji panel when the list is null or empty. They are reused
     * while it stays filled, and the merge and failure paths clear it.
     */
    private List<StickerInfo> sceneTextBeans;
    SparseBooleanArray processedFlags = new SparseBooleanArray();
    /**
     * Size from the ResolutionEvent. prepareGpuFilters overwrites it with the size after rotation
     * swaps.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;
    private ImageSize sizeCalculator;
    /**
     * The export's own theme manager, built fresh in addAutoThemeLayer, separate from the
     * preview's.
     */
    private AutoThemeManager themeFilter;
    /**
     * When non-zero, a back press reports edit time and is consumed.
     */
    long startedAtMs = 0L;
    /**
     * Filter chain built once per export and reused for every clip. Only the DefaultFilter at its
     * front is added or removed per clip.
     */
    private RenderContext filterGroup;
    /**
     * Progress callback shared by every clip encoder.
     */
    private VideoEncoder.EncodeListener progressListener = new TopVideoTaskListener(this);
    String musicPath;
    /**
     * Created only in prepareAudio, when the music file exists and the player is present. It mixes
     * music into the merged video.
     */
    AudioFactory audioFactory;
    MediaFormat audioFormat;
    String outputPath;
    /**
     * Both volumes come from the player and are compared against 0.05. Finish and failure reset
     * them to 0.
     */
    private float musicVolume;
    private float videoVolume;
    /**
     * Text infos from the text panel, cached in the same way as sceneTextBeans.
     */
    private List<StickerInfo> overlayTextBeans;
    /**
     * True when the music's first audio track has a sample rate different from params.sampleRate.
     * It switches the mixing-stage progress weights.
     */
    private boolean needsAudioResample;
    PrefromProgressView preformProgressView;
    boolean isProcessing;
    long pendingTimeMs;

    /**
     * Runs filter setup and then the first clip's encode off the main thread. It holds the
     * fragment only weakly, so the thread does nothing if the fragment is already collected.
     */
    public static class ProcessThread extends Thread {
        private WeakReference<VideoEditTopFragment> fragmentRef;

        ProcessThread(WeakReference<VideoEditTopFragment> ref) {
            this.fragmentRef = ref;
        }

        @Override
        public void run() {
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().prepareGpuFilters();
                this.fragmentRef.get().processNextSegment();
            }
        }
    }

    /**
     * Showing the bar re-enables its buttons. The posted BooleanHolder carries true when the bar
     * becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!z) setActive(true);
        EventBusHelper.post(new BooleanHolder(!z));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Registration is paired with the unregister in onDestroy, so the @Subscribe handlers stay
        // live for the fragment's lifetime.
        EventBusHelper.register(this);
        this.clickFilter = new ClickFilter();
        this.rootView = layoutInflater.inflate(R.layout.fragment_video_edit_top, viewGroup, false);
        this.backButton = this.rootView.findViewById(R.id.fragment_edit_top_back);
        this.saveButton = this.rootView.findViewById(R.id.fragment_edit_top_save);
        this.editState = VideoEditDataManager.getInstance();
        this.backButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * An inactive bar (a panel is opened over it) ignores its back and save buttons; showing the
     * bar again makes it active.
     */
    public void setActive(boolean active) {
        backButton.setEnabled(active);
        saveButton.setEnabled(active);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    /**
     * Back goes to the activity's own back handling. Save passes the fast-click guard, then stops
     * playback before any export decision.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(this.backButton)) {
            getEditActivity().onBackPressed();
        } else if (view.equals(this.saveButton) && !this.clickFilter.isFastClick(this.saveButton)) {
            getPlayerFragment().stopPlayback();
            // When no direct export happens, a resolution selection is requested by event and the
            // save popup is tracked.
            if (!tryQuickExport()) {
                EventBusHelper.post(new ResSelectEvent());
                SavePopupTracker.trackSavePopup();
            }
        }
    }

    /**
     * Returns false when the editor panels are not ready, or when the subscribe opportunity should
     * not show. Stickers are submitted and magic functions reported before that check, so both
     * happen whenever the panels exist. On true, export has already begun through onEvent with a
     * level from buildResolutionLevels, where each entry is {width, height} keyed by 720, 1080 or
     * 480.
     */
    private boolean tryQuickExport() {
        if (getEditActivity() == null || getEditorPanel() == null || getEditorPanel().getEmojiEditFragment() == null || getEditorPanel().getTextEditFragment() == null) {
            return false;
        }
        getEditorPanel().getEmojiEditFragment().submitStickers();
        MagicGifManager.getInstance().reportUsedFunctions();
        if (!SubscribeOppManager.shouldShowOpp()) {
            return false;
        }
        SpliceParams audioParams = this.editState.getAudioParams();
        SparseArray<int[]> levels = MediaUtil.buildResolutionLevels(audioParams.videoWidth, audioParams.videoHeight);
        // Prefer 720p, then 1080p, otherwise fall back to 480p
        if (levels.get(720) != null) {
            onEvent(new ResolutionEvent((levels.get(720))[0], (levels.get(720))[1], 720));
            return true;
        } else if (levels.get(1080) != null) {
            onEvent(new ResolutionEvent((levels.get(1080))[0], (levels.get(1080))[1], 1080));
            return true;
        } else {
            // The 480 entry is read without a null check, so buildResolutionLevels must supply it
            // whenever 720 and 1080 are absent.
            onEvent(new ResolutionEvent((levels.get(480))[0], (levels.get(480))[1], 480));
            return true;
        }
    }

    /**
     * Runs on the main thread, and tryQuickExport also calls it directly. It stores the chosen
     * size before startExport, because prepareGpuFilters reads outputWidth and outputHeight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResolutionEvent resolutionEvent) {
        this.outputWidth = resolutionEvent.getWidth();
        this.outputHeight = resolutionEvent.getHeight();
        this.resolutionEvent = resolutionEvent;
        startExport();
    }

    /**
     * Ignored while a merge is running, so a second save cannot overlap one in progress. The order
     * matters: stale temp files are deleted before new clips are added, and save is made
     * unclickable until finishExport. prepareAudio runs before the thread starts because
     * processNextSegment reads musicVolume. Counters are reset and statistics sent, and the
     * ProcessThread is started last so every field it reads is already set.
     */
    private void startExport() {
        if (this.editState.isMerging()) {
            return;
        }
        EventBusHelper.post(new SaveStartEvent());
        this.isRunning = true;
        VideoEditDataManager.getInstance().deleteTempFiles();
        getPlayerFragment().pausePlayer();
        this.saveButton.setClickable(false);
        prepareAudio();
        this.currentIndex = 0;
        this.totalCount = this.editState.getVideoItems().size();
        this.progressBase = 0.0f;
        // Setting lastIndex equal to currentIndex means the first progress update does not rebase
        // progressBase.
        this.lastIndex = this.currentIndex;
        if (getEditorPanel().getTextEditFragment().getTextCount() != 0) {
            EditStatistics.reportTextEdit(getEditorPanel().getTextEditFragment().getItemNames(), getEditorPanel().getTextEditFragment().getTextCount() + "", getEditorPanel().getTextEditFragment().getCategoryNames());
        }
        if (getEditorPanel().getEmojiEditFragment().getChildViewCount() != 0) {
            EditStatistics.reportStickerEdit(getEditorPanel().getEmojiEditFragment().getTextSummary(), getEditorPanel().getEmojiEditFragment().getIdSummary(), getEditorPanel().getEmojiEditFragment().getChildViewCount() + "", getEditorPanel().getEmojiEditFragment().getPathSummary());
        }
        reportDurationStats();
        reportThemeStats();
        EditStatistics.reportCropSettings(this.editState.getAudioParams().cropType, this.editState.getAudioParams().cropRatio);
        EditStatistics.reportBackgroundColor(Integer.toHexString(getPlayerFragment().getScaleController().getColor()));
        // Stores the wall-clock start in milliseconds. finishExport subtracts it from the current
        // time to report elapsed save time.
        this.editState.setSourceDurationUs(System.currentTimeMillis());
        getBottomFragment().onExportStarted();
        String entrance = getEditActivity().getEntrance();
        ResolutionEvent event = this.resolutionEvent;
        EditStatistics.reportThemeEnter(entrance, event != null ? String.valueOf(event.getResolution()) : "0");
        reportVideoStats();
        this.musicPath = this.editState.getAudioEditInfo().getPath();
        // Music statistics use the selected item's name and category id. Without a selected item
        // they use the file name without its extension and category id "0"; with no selected
        // category nothing is reported.
        if (!TextUtils.isEmpty(this.musicPath)) {
            MusicCategoryBean musicCategoryBean = MusicManager.getInstance().getSelectedCategory();
            if (musicCategoryBean != null) {
                MusicItemBean musicItemBean = MusicManager.getInstance().getSelectedItem(musicCategoryBean);
                if (musicItemBean != null) {
                    EditStatistics.reportMusicUsed(musicItemBean.getMusicName(), musicCategoryBean.getCategoryName(), musicCategoryBean.getCategoryId());
                } else {
                    EditStatistics.reportMusicUsed(MusicManager.getInstance().getNameWithoutExtension(this.musicPath), musicCategoryBean.getCategoryName(), "0");
                }
            }
        }
        // When the animated background is showing, its pending work is cancelled and the theme
        // save is reported.
        if (getPlayerFragment().getAnimBgView().getVisibility() == View.VISIBLE) {
            getPlayerFragment().getAnimBgView().cancelPending();
            ShareStats.reportThemeSave(getEditActivity().getThemeBean().getId(), getEditActivity().getThemeBean().getName(), getEditorPanel().getTextEditFragment().getTextSummary());
        }
        List<AdjustType> enabledTypes = AdjustManager.INSTANCE.getEnabledTypes();
        int[] typeIds = new int[enabledTypes.size()];
        for (int i = 0; i < enabledTypes.size(); i++) {
            typeIds[i] = enabledTypes.get(i).getId();
        }
        AdjustStats.trackUsed(typeIds);
        // Edited duration divided by 1000 before formatting to two places, e.g. 12345 gives
        // 12.345.
        EditStatistics.reportEditedDuration(NumberUtil.format(getEditActivity().getEditedDuration() / 1000.0f, 2));
        new ProcessThread(new WeakReference<>(this)).start();
    }

    /**
     * A separate export path that re-encodes only the first clip through a VideoRecorder, with a
     * DefaultFilter-only chain, into a cache file. It shows an overlay progress view, and the
     * view's tag names the entry in statistics. If setup throws, the cache file is deleted and
     * ShareFailEvent is posted.
     */
    public void startPreformExport(View top) {
        VideoEditActivity activity = getEditActivity();
        RenderContext renderContext = new RenderContext();
        renderContext.addFilter(new DefaultFilter());
        File cacheFile = PathUtils.getCacheFile(VideoApplication.getAppContext(),
                PathUtils.MEDIA_TYPE_VIDEO);
        long currentTimeMillis = System.currentTimeMillis();
        this.preformProgressView = new PrefromProgressView(VideoApplication.getAppContext());
        LinearLayout findViewById = (LinearLayout) this.preformProgressView.findViewById(R.id.preform_layout);
        // The layout starts fully transparent and is handed to the posted runnable.
        findViewById.setAlpha(0.0f);
        activity.getParentLayout().addView(this.preformProgressView);
        EditStatistics.reportExportEnter((String) top.getTag());
        // Uses the first clip's path, size, orientation, frame rate and location, so at least one
        // clip must exist.
        EditState titleItem = this.editState.getVideoItems().get(0);
        String path = titleItem.getMedia().getPath();
        try {
            VideoRecorder videoRecorder = new VideoRecorder(new File(path), cacheFile, renderContext, titleItem.getMedia().getWidth(), titleItem.getMedia().getHeight(), titleItem.getMedia().getOrientation(), titleItem.getMedia().getFrameRate(), titleItem.getMedia().getLocation(), new TopVideoExportListener(this, activity, top, currentTimeMillis));
            this.preformProgressView.setCancel(new ProgressFinishListener(this, top, currentTimeMillis, videoRecorder));
            // Posted to the view's queue, so it runs on the UI thread after the view has been
            // added to the parent layout.
            this.preformProgressView.post(new ThumbnailAnimationRunnable(this, findViewById, path, activity, renderContext, titleItem, videoRecorder));
        } catch (Exception e) {
            FileUtils.deleteFile(cacheFile.getAbsolutePath());
            EventBusHelper.post(new ShareFailEvent());
            EditStatistics.reportExportError(top.getTag().toString(), activity.getEntrance(), "文件IO有问题");
        }
    }

    /**
     * Reads the music path and its start and end times divided by 1000, e.g. 15000 becomes 15.0.
     * Nothing else happens unless the path is non-empty, the file exists and the player is
     * present; otherwise the volumes keep their earlier values. The sample-rate probe only sets
     * needsAudioResample, and the AudioFactory is always built at the export's rate and channel
     * count with 16 bits.
     */
    final void prepareAudio() {
        SpliceParams params = this.editState.getAudioParams();
        this.musicPath = this.editState.getAudioEditInfo().getPath();
        float startTime = this.editState.getAudioEditInfo().getStartTime() / 1000.0f;
        float endTime = this.editState.getAudioEditInfo().getEndTime() / 1000.0f;
        if (!TextUtils.isEmpty(this.musicPath) && FileUtils.fileExists(this.musicPath) && getPlayerFragment() != null) {
            MediaExtractor mediaExtractor = new MediaExtractor();
            // The mixing stages run only when the music is heard.
            this.musicVolume = getPlayerFragment().getMusicVolume();
            this.videoVolume = getPlayerFragment().getPlayerVideoVolume();
            // Both volumes must exceed 0.05. For example, music at 0.5 with clip sound at 0.03
            // skips the probe.
            if (this.musicVolume - 0.0f > 0.05f && this.videoVolume - 0.0f > 0.05f) {
                try {
                    mediaExtractor.setDataSource(this.musicPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int trackCount = mediaExtractor.getTrackCount();
                int sampleRate = 0;
                int trackIndex = 0;
                // The first track whose mime starts with "audio/" supplies the rate. With no audio
                // track the rate stays 0, which differs from params.sampleRate and so marks a
                // resample.
                while (true) {
                    if (trackIndex >= trackCount) {
                        break;
                    }
                    MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
                    if (trackFormat.getString("mime").startsWith("audio/")) {
                        sampleRate = trackFormat.getInteger("sample-rate");
                        break;
                    }
                    trackIndex++;
                }
                // The extractor is released right after probing; only the rate is kept.
                mediaExtractor.release();
                if (sampleRate != params.sampleRate) {
                    this.needsAudioResample = true;
                }
            }
            this.audioFactory = new AudioFactory(getContext(), this.musicPath, startTime, endTime, this.editState.getTotalDurationMs(), params.sampleRate, params.channelCount, 16);
        }
    }

    /**
     * Derives the output size from the first clip's orientation and the params' videoDegree, then
     * builds the chain in a fixed order: effect layer, adjustments, glitches, selected filter,
     * auto theme, magic stickers, texts, animated frames, watermark. For example, a 1280x720
     * request with orientation 0 and videoDegree 90 gives a difference of -90, which swaps the
     * size, so the output becomes 720x1280.
     */
    private void prepareGpuFilters() {
        List<EditState> list = this.editState.getVideoItems();
        EditState editState = list.get(0);
        this.filterGroup = new RenderContext();
        // A 90 or 270 degree clip hands the size to ImageSize with width and height swapped.
        if (editState.getMedia().getOrientation() % 360 == 90 || editState.getMedia().getOrientation() % 360 == 270) {
            this.sizeCalculator = new ImageSize(this.outputHeight, this.outputWidth);
        } else {
            this.sizeCalculator = new ImageSize(this.outputWidth, this.outputHeight);
        }
        int rotation = editState.getMedia().getOrientation() % 360;
        int width = this.sizeCalculator.getWidth();
        int height = this.sizeCalculator.getHeight();
        if (rotation == 90 || rotation == 270) {
            int swap = height;
            height = width;
            width = swap;
        }
        // Only a difference of 90 or 270 degrees between the clip and the video's degree swaps the
        // size again.
        int degreeDiff = rotation - 0 - VideoEditDataManager.getInstance().getAudioParams().videoDegree;
        if (Math.abs(degreeDiff) != 0 && Math.abs(degreeDiff) != 180) {
            int swap = height;
            height = width;
            width = swap;
        }
        // Sum of the trimmed durations of the clips before currentIndex. It is 0 when the thread
        // first runs, because currentIndex was reset.
        long startTime = 0L;
        for (int i = 0; i < this.currentIndex; i++) {
            startTime += list.get(i).getTrimInfo().getDuration();
        }
        if (editState.getMedia().getOrientation() % 360 == 90 || editState.getMedia().getOrientation() % 360 == 270) {
            this.outputWidth = height;
            this.outputHeight = width;
        } else {
            this.outputWidth = width;
            this.outputHeight = height;
        }
        ThemeFunctionFactory.instance.setVideoSize(this.outputWidth, this.outputHeight);
        addLayerIfNeeded(this.filterGroup, this.outputWidth, this.outputHeight);
        addAdjustments(this.filterGroup);
        addGlitchEffects(this.filterGroup);
        VideoThemeItemBean themeBean = getEditActivity().getThemeBean();
        // With a theme, the selected filter is added only if it is not "Original", not the theme's
        // own name, and not the activity's pre-filter index. Without a theme, the selected filter
        // is always added.
        if (getEditActivity().getThemeBean() != null && themeBean.getId() != 0L) {
            if (!FilterManager.getSelectedFilterName().equals("Original") && !FilterManager.getSelectedFilterName().equals(themeBean.getName()) && FilterManager.getSelectedIndex() != getEditActivity().getPreFilter()) {
                this.filterGroup.addFilter(FilterManager.createFilter(VideoApplication.getAppContext(), FilterManager.getSelectedIndex()));
            }
        } else {
            this.filterGroup.addFilter(FilterManager.createFilter(VideoApplication.getAppContext(), FilterManager.getSelectedIndex()));
            FilterManager.getSelectedFilterName().equals("Original");
        }
        addAutoThemeLayer(this.filterGroup, this.outputWidth, this.outputHeight, VideoEditDataManager.getInstance().getTotalDurationMs());
        // Passes the clip's window on the overall timeline and its trim start divided by 1000.
        addMagicEffects(this.filterGroup, this.outputWidth, this.outputHeight, startTime, startTime + editState.getTrimInfo().getDuration(), editState.getTrimInfo().getStartTime() / 1000L);
        addTextLayers(this.filterGroup, this.outputWidth, this.outputHeight, this.currentIndex);
        addAnimatedFrames(this.filterGroup, this.outputWidth, this.outputHeight);
        addWatermark(this.filterGroup, this.outputWidth, this.outputHeight);
    }

    /**
     * Encodes the clip at currentIndex into a new cache file registered as a temp file; the
     * encoder listeners are given the fragment. Once every clip is done, it clears the cached text
     * lists and merges the temp files into the output file, or reports failure if there are none.
     * Each call also sets processPart, picking the MIX_AUDIO variant when the music volume is
     * above 0.05.
     */
    final void processNextSegment() {
        SpliceParams params = this.editState.getAudioParams();
        // processPart chooses the progress weights in updateExportProgress. The MIX_AUDIO variants
        // are used when the music is louder than 0.05.
        if (this.currentIndex >= this.totalCount) {
            if (this.musicVolume - 0.0f > 0.05f) {
                this.processPart = "PROCESS_PART_SPLICE_MIX_AUDIO";
            } else {
                this.processPart = "PROCESS_PART_SPLICE";
            }
            this.sceneTextBeans.clear();
            this.overlayTextBeans.clear();
            File outputFile = PathUtils.getOutputFile();
            float volume = getPlayerFragment() != null ? getPlayerFragment().getPlayerVideoVolume() : 1.0f;
            VideoEncoder.enabled = false;
            if (this.editState.getTempFiles().size() == 0) {
                resetExportState();
                return;
            } else {
                // SpliceThread joins the clips with the data manager's params (rate, channels, bit rate, 16 bit),
                // their sound at the video's volume.
                this.editState.startMerge(this.editState.getTempFiles(), outputFile.getAbsolutePath(), false, volume);
                return;
            }
        }
        if (this.musicVolume - 0.0f > 0.05f) {
            this.processPart = "PROCESS_PART_VIDEO_MIX_AUDIO";
        } else {
            this.processPart = "PROCESS_PART_VIDEO_CACHE";
        }
        EditState clipItem = this.editState.getVideoItems().get(this.currentIndex);
        // Edited video clips need a DefaultFilter at the chain's front. The loop stops at an
        // existing one, and reaching the last index without finding one inserts it. For example,
        // [A, B] becomes [Default, A, B]; an empty chain gets nothing.
        if (clipItem.getMedia() instanceof EditableVideoInfo) {
            for (int i = 0; i < this.filterGroup.getFilters().size() && !(this.filterGroup.getFilters().get(i) instanceof DefaultFilter); i++) {
                if (i == this.filterGroup.getFilters().size() - 1) {
                    DefaultFilter defaultFilter = new DefaultFilter();
                    for (EditState titleItem : VideoEditDataManager.getInstance().getVideoItems()) {
                        // The inserted filter is disabled when some clip has a theme and the
                        // current clip's theme is none of the three default types.
                        if (titleItem.getTheme() != null && clipItem.getTheme() != KeyThemeFunctionType.DefaultPic && clipItem.getTheme() != KeyThemeFunctionType.DefaultDoublePic && clipItem.getTheme() != KeyThemeFunctionType.DefaultVideo) {
                            defaultFilter.setEnabled(false);
                            break;
                        }
                    }
                    this.filterGroup.getFilters().add(0, defaultFilter);
                    this.filterGroup.refresh();
                    break;
                }
            }
        } else {
            // Other media types drop the first DefaultFilter found, so they render without it.
            for (int i2 = 0; i2 < this.filterGroup.getFilters().size(); i2++) {
                if (this.filterGroup.getFilters().get(i2) instanceof DefaultFilter) {
                    this.filterGroup.getFilters().remove(i2);
                    this.filterGroup.refresh();
                    break;
                }
            }
        }
        int color;
        if (getPlayerFragment() != null) {
            color = getPlayerFragment().getScaleController().getColor();
        } else {
            // Opaque white, so every channel becomes 1.0.
            color = Color.WHITE;
        }
        // The background colour is split into 0..1 channels, e.g. 0xFF808080 gives red 128/255 ≈
        // 0.502 and alpha 1.0.
        float red = Color.red(color) / 255.0f;
        float green = Color.green(color) / 255.0f;
        float blue = Color.blue(color) / 255.0f;
        float alpha = Color.alpha(color) / 255.0f;
        File cacheFile = PathUtils.getCacheFile(getContext(), PathUtils.MEDIA_TYPE_VIDEO);
        int rotation = (clipItem.getMedia().getOrientation() + 0) % 360;
        int degree = clipItem.getMedia().getOrientation() % 360;
        for (int i3 = 0; i3 < this.currentIndex; i3++) {
            this.editState.getVideoItems().get(i3).getTrimInfo().getDuration();
        }
        // A null cache file means there is no storage. The UI is told and export stops here, with
        // no failure reset.
        if (cacheFile == null) {
            if (getEditActivity() != null) {
                EventBusHelper.post(new StorageUnavailableEvent());
                getEditActivity().runOnUiThread(new SaveFilePermissionRunnable(this));
            }
            return;
        }
        // Registered before encoding starts, so the merge and deleteTempFiles both see this clip's
        // file.
        this.editState.addTempFile(cacheFile.getAbsolutePath());
        if (clipItem.getMedia() instanceof MediaItem) {
            // Video clips are encoded for their trimmed duration. The flags mark a 90 or 270
            // degree clip and an orientation that differs from videoDegree.
            FrameEncoder.start(clipItem, params, new File(clipItem.getMedia().getPath()), cacheFile, clipItem.getTrimInfo().getDuration(), this.filterGroup, this.outputWidth, this.outputHeight, rotation, this.editState.getAudioParams().cropType, this.editState.getAudioParams().cropRatio, degree == 90 || degree == 270, 0, degree != params.videoDegree, red, green, blue, alpha, this.progressListener, new MediaFormatListenerA(this));
            this.editState.computeTimeOffset(this.currentIndex);
        } else {
            try {
                // Image clips use a fixed alpha of 1.0 instead of the colour's own alpha.
                ImageClipEncoder.encode(clipItem, params, new File(clipItem.getMedia().getPath()), cacheFile, this.filterGroup, this.outputWidth, this.outputHeight, rotation, this.editState.getAudioParams().cropType, red, green, blue, 1.0f, this.progressListener, new MediaFormatListenerB(this));
                this.editState.computeTimeOffset(this.currentIndex);
            } catch (Exception e) {
                if (cacheFile != null && cacheFile.exists()) {
                    FileUtils.deleteFile(cacheFile.getAbsolutePath());
                }
                this.sceneTextBeans.clear();
                this.overlayTextBeans.clear();
                resetExportState();
            }
        }
    }

    /**
     * Success path: it resets the audio flags, pushes progress to exactly 1.0, and makes save
     * clickable again. Elapsed time is reported with the resolution level, or "0" when there is
     * none. If the fragment has no context, it stops after posting SaveFinishEvent; otherwise it
     * opens the subscription page or the completion page for outputPath.
     */
    final void finishExport() {
        this.musicVolume = 0.0f;
        this.videoVolume = 0.0f;
        this.needsAudioResample = false;
        this.progressEvent.setValue(1.0f);
        EventBusHelper.post(this.progressEvent);
        this.saveButton.setClickable(true);
        long currentTimeMillis = System.currentTimeMillis() - this.editState.getSourceDurationUs();
        String str = "0";
        if (this.resolutionEvent != null) {
            str = String.valueOf(this.resolutionEvent.getResolution());
        }
        ShareStats.reportSaveSuccess(currentTimeMillis, 0.0d, str);
        EventBusHelper.post(new SaveFinishEvent());
        this.resolutionEvent = null;
        Context context = getContext();
        if (context == null) {
            return;
        }
        FunctionRegistry.contains(VideoFunction.ThemeChristmas);
        if (SubscribeOppManager.shouldShowOpp()) {
            SubscribeAbtestBaseActivity.startActivityFor(context, SubscribeEntrance.LAUNCHER);
        } else {
            context.startActivity(VideoEditCompleteActivity.createIntent(context, this.outputPath, false, getEditActivity().getEntrance()));
        }
    }

    /**
     * Failure path shared by encode and merge errors. It clears the audio state, posts
     * SaveFailEvent and runs TopGenerateFailRunnable on the main thread with the current context.
     */
    private void resetExportState() {
        this.musicVolume = 0.0f;
        this.videoVolume = 0.0f;
        this.needsAudioResample = false;
        Context context = getContext();
        EventBusHelper.post(new SaveFailEvent());
        TaskRunner.postToMain(new TopGenerateFailRunnable(this, context));
    }

    /**
     * Runs on the main thread. Audio progress is used only in the mixing stage and is taken as
     * 0..1; other progress is a percentage, so 40 becomes 0.4. When merging finishes, temp clips
     * are deleted and existing music is mixed into the merged file; otherwise the merged file is
     * turned into a share file and saved to the gallery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMessage taskMessage) {
        if (taskMessage.isAudioProgress() && this.processPart.equals("PROCESS_PART_MIX_AUDIO")) {
            updateExportProgress(taskMessage.getProgress(), taskMessage);
        } else if (taskMessage.isProgress()) {
            updateExportProgress(taskMessage.getProgress() / 100.0f, taskMessage);
        } else if (taskMessage.isFailed()) {
            resetExportState();
        } else if (taskMessage.isFinished()) {
            VideoEditDataManager.getInstance().deleteTempFiles();
            this.audioFormat = null;
            String resultPath = taskMessage.getOutputPath();
            if (!TextUtils.isEmpty(this.musicPath) && FileUtils.fileExists(this.musicPath)) {
                this.processPart = "PROCESS_PART_MIX_AUDIO";
                // The music is mixed only when its volume is above 0.05, with the clips' sound when
                // that is heard.
                this.audioFactory.setVolume(this.musicVolume, this.videoVolume - 0.0f > 0.05f);
                mixMusic(resultPath);
                return;
            }
            File file = PathUtils.toShareFile(getContext(), new File(resultPath), "video/mp4");
            PathUtils.saveToGallery(VideoApplication.getAppContext(), file, null, new TopUriResultListener(this));
        }
    }

    /**
     * Maps one stage's progress onto one overall bar. Clip caching takes 0.8 split evenly across
     * clips, or 0.5 when music is mixed in. Splicing takes 0.2 and music mixing 0.3.
     * Example: 4 clips in PROCESS_PART_VIDEO_CACHE at progress 0.5 adds 0.5 * 0.8 / 4 = 0.1 on top
     * of progressBase.
     */
    void updateExportProgress(float progress, TaskMessage taskMessage) {
        // When a new clip has started, the last posted value becomes the base. For example, with 4
        // clips, clip 0 ending at 0.2 and clip 1 at 0.5 gives 0.2 + 0.1 = 0.3.
        if (this.lastIndex != this.currentIndex) {
            this.lastIndex = this.currentIndex;
            this.progressBase = this.progressEvent.getValue();
        }
        float videoPart = 0.0f;
        float splicePart = 0.0f;
        float mixPart = 0.0f;
        if (this.processPart.equals("PROCESS_PART_VIDEO_CACHE")) {
            videoPart = (progress * 0.8f) / this.totalCount;
        } else if (this.processPart.equals("PROCESS_PART_SPLICE")) {
            splicePart = progress * 0.2f;
        } else if (this.processPart.equals("PROCESS_PART_VIDEO_MIX_AUDIO")) {
            videoPart = (progress * 0.5f) / this.totalCount;
        } else if (this.processPart.equals("PROCESS_PART_SPLICE_MIX_AUDIO")) {
            splicePart = progress * 0.2f;
        } else if (this.processPart.equals("PROCESS_PART_MIX_AUDIO")) {
            // Each audio mixing stage covers its own slice of the overall progress
            mixPart = progress * 0.3f;
            // Stage codes place each mixing step in its own band above the base. With resampling,
            // stage 1002 at full progress gives 0.35, stage 2002 gives 0.41 and stage 3002 gives
            // 0.50. Without it, stage 2002 ends at 0.35 and stage 3002 at 0.50. Any other stage
            // adds progress × 0.3.
            if (this.needsAudioResample) {
                if (taskMessage.getStage() == 1002) {
                    mixPart = mixPart * 0.5f + 0.2f;
                } else if (taskMessage.getStage() == 2002) {
                    mixPart = mixPart * 0.2f + 0.35f;
                } else if (taskMessage.getStage() == 3002) {
                    mixPart = mixPart * 0.3f + 0.41f;
                }
            } else if (taskMessage.getStage() == 2002) {
                mixPart = mixPart * 0.5f + 0.2f;
            } else if (taskMessage.getStage() == 3002) {
                mixPart = mixPart * 0.5f + 0.35f;
            }
        }
        float total = this.progressBase + videoPart + splicePart + mixPart;
        // Out-of-range totals are dropped, not clamped. For example, a base of 0.8 plus 0.5 gives
        // 1.3, which posts nothing.
        if (total > 1.0f || total < 0.0f) {
            return;
        }
        this.progressEvent.setValue(total);
        EventBusHelper.post(this.progressEvent);
    }

    /**
     * Counts media-item clips and averages their trim end times, divided by 1000 twice. For
     * example, end times of 3,000,000 and 5,000,000 give 8,000,000 / 1,000,000 / 2 = 4.0; with no
     * such clips it reports "0".
     */
    public void reportVideoStats() {
        int i = 0;
        long totalDuration = 0L;
        for (EditState editState : VideoEditDataManager.getInstance().getVideoItems()) {
            if (editState.getMedia() instanceof MediaItem) {
                i++;
                totalDuration += editState.getTrimInfo().getEndTime();
            }
        }
        EditStatistics.reportVideoCount(String.valueOf(i), i == 0 ? "0" : String.valueOf(totalDuration / 1000.0f / 1000.0f / i));
    }

    /**
     * A clip counts as changed when its media duration differs from end/1000 − start/1000. For
     * example, duration 10000 trimmed to 0..8,000,000 counts once and adds 2000. The second value
     * reported is the last clip's full duration.
     */
    private void reportDurationStats() {
        int i = 0;
        long j = 0;
        long j2 = 0;
        for (EditState editState : this.editState.getVideoItems()) {
            long clipped = (editState.getTrimInfo().getEndTime() / 1000) - (editState.getTrimInfo().getStartTime() / 1000);
            j2 = editState.getMedia().getDuration();
            if (j2 != clipped) {
                i++;
            }
            j += j2 - clipped;
        }
        if (i != 0) {
            EditStatistics.reportClipDurationChanged(j, j2, i);
        }
    }

    /**
     * Reports only when a filter other than index 0 is selected. Intensity is truncated to a
     * percentage, e.g. 0.756 gives 75.
     */
    private void reportThemeStats() {
        if (FilterManager.getSelectedIndex() != 0) {
            EditStatistics.reportFilterUsed(FilterManager.getFilterNameAt(FilterManager.getSelectedIndex()), FilterManager.getSelectedFilter().getFilterType(), (int) (FilterManager.getSelectedFilter().getIntensity() * 100), FilterManager.getSelectedFilter().getFilterId());
        }
    }

    /**
     * Without a player, the activity finishes with result 102, or the page closes if there is no
     * edit activity. Otherwise the animated background is stopped, the music path cleared, and the
     * player reset and resumed with a completion listener. A throw is reported with the view's
     * tag.
     */
    void playExportedVideo(String str, View view) {
        if (getPlayerFragment() == null) {
            if (getEditActivity() != null) {
                getEditActivity().setResult(102, getEditActivity().getIntent());
                getEditActivity().finish();
            } else {
                closePage();
            }
            return;
        }
        getPlayerFragment().getAnimBgView().cancelPending();
        getPlayerFragment().getAnimBgView().releaseFrames();
        getEditActivity().setMusicPath("");
        EditState titleItem = this.editState.getVideoItems().get(0);
        try {
            getPlayerFragment().resetPlayer();
            getPlayerFragment().resumePlayer();
            getPlayerFragment().addPlayerListener(new TopPlayerCompleteListener(this, view));
        } catch (Exception e) {
            EditStatistics.reportExportError(view.getTag().toString(), getEditActivity().getEntrance(), "生成的新视频播放失败");
        }
    }

    private void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Mixes music into the merged file at the given path; the listener receives that same path.
     */
    private void mixMusic(String str) {
        this.audioFactory.export(str, new TopAudioFormatListener(this, str));
    }

    /**
     * Depth-first check for a picture-type or external-texture filter. The first nested
     * RenderContext found decides the result, and entries after it in the same list are not
     * checked.
     */
    private boolean containsFilterEffect(List<GPUFilter> list) {
        for (GPUFilter filter : list) {
            if (filter instanceof PicTypeVideoFilter) {
                return true;
            }
            if (filter instanceof ExternalOesFilter) {
                return true;
            }
            if (filter instanceof RenderContext) {
                return containsFilterEffect(((RenderContext) filter).getFilters());
            }
        }
        return false;
    }

    /**
     * No watermark when the Water function is registered or the user is subscribed (the editor's
     * watermark rule). Scale is output width over preview width, e.g. 1080 / 540 = 2.
     */
    private void addWatermark(RenderContext renderContext, int i, int i2) {
        if (getPlayerFragment() != null && getEditActivity() != null) {
            if (FunctionRegistry.contains(VideoFunction.Water) || !SubscribeManager.needWatermark()) {
                return;
            }
            float width = (float) i / getPlayerFragment().getSurfaceView().getWidth();
            WatermarkOverlay watermarkOverlay = new WatermarkOverlay(getContext());
            // Size scale is the player video's width over its height, e.g. 1920 / 1080 ≈ 1.78.
            watermarkOverlay.setSizeScale((float) getPlayerFragment().videoWidth / getPlayerFragment().videoHeight);
            watermarkOverlay.setScreenSize(i, i2);
            watermarkOverlay.scaleBy(width);
            watermarkOverlay.drawTo(renderContext);
        }
    }

    /**
     * Adds the effect layer only when the preview chain contains such a filter, and only with both
     * player and activity present. The output size is passed through setTimeRange as given.
     */
    private void addLayerIfNeeded(RenderContext renderContext, int i, int i2) {
        if (getPlayerFragment() == null || getEditActivity() == null || !containsFilterEffect(getPlayerFragment().getRenderContext().getFilters())) {
            return;
        }
        // The export copy of the preview's overlay effect layer (VideoPlayerFragment.overlayRenderer).
        ThemeDelegate maskLayer = new ThemeDelegate(VideoApplication.getAppContext());
        maskLayer.setTimeRange(i, i2);
        maskLayer.applyEffect(renderContext);
    }

    /**
     * While startedAtMs is set, back is consumed after reporting elapsed seconds and the first
     * clip's duration divided by 1000.
     */
    @Override
    protected boolean onBackPressed() {
        if (this.startedAtMs != 0L) {
            EditStatistics.reportEditDuration(String.valueOf((System.currentTimeMillis() - this.startedAtMs) / 1000.0f), String.valueOf(this.editState.getVideoItems().get(0).getMedia().getDuration() / 1000.0f));
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Turns the animated background's final frames into one clip filter. An optional background
     * bitmap becomes an intro item. The filter is added only when the frame list is non-empty, so
     * a lone background bitmap is not added.
     */
    void addAnimatedFrames(RenderContext renderContext, int i, int i2) {
        AnimFrameSet finalFrames = getPlayerFragment().getAnimBgView().getFinalFrames();
        if (finalFrames != null) {
            RectClipFilter rectClipFilter = new RectClipFilter();
            if (finalFrames.getBackgroundBitmap() != null) {
                AnimBgImage animBgImage = new AnimBgImage();
                animBgImage.setStartTime(0L);
                animBgImage.setEndTime(Long.MAX_VALUE);
                animBgImage.setDrawable(new BitmapDrawable(getResources(), finalFrames.getBackgroundBitmap()));
                animBgImage.setInIntro(true);
                rectClipFilter.addItem(buildAnimItem(animBgImage, i, i2));
            }
            if (finalFrames.getFrames().isEmpty()) {
                return;
            }
            for (AnimBgImage animBgImage2 : finalFrames.getFrames()) {
                rectClipFilter.addItem(buildAnimItem(animBgImage2, i, i2));
            }
            renderContext.addFilter(rectClipFilter);
        }
    }

    private void addAdjustments(RenderContext renderContext) {
        renderContext.addFilters(AdjustManager.INSTANCE.getFilters());
    }

    /**
     * Adds the glitch filters, and reports the glitch ids when at least one record exists.
     */
    private void addGlitchEffects(RenderContext renderContext) {
        renderContext.addFilters(GlitchFilterManager.INSTANCE.getFilterList());
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (GlitchRecord glitchRecord : GlitchFilterManager.INSTANCE.getRecords()) {
            arrayList.add(glitchRecord.getGlitch().getId());
        }
        if (arrayList.size() != 0) {
            GlitchStats.reportSave(arrayList);
        }
    }

    /**
     * Puts one sticker item per magic effect into a single filter, after telling the manager the
     * output size. With no effects, nothing is added.
     */
    private void addMagicEffects(RenderContext renderContext, int i, int i2, long j, long j2, long j3) {
        MagicGifManager.getInstance().setVideoSize(i, i2);
        MagicStickerFilter magicStickerFilter = new MagicStickerFilter();
        ArrayList<MagicEffectData> arrayList = MagicGifManager.getInstance().collectMagicData();
        if (arrayList.size() == 0) {
            return;
        }
        for (MagicEffectData magicEffectData : arrayList) {
            magicStickerFilter.addItem(buildMagicItem(magicEffectData, i, i2));
        }
        renderContext.addFilter(magicStickerFilter);
    }

    /**
     * Scales the bitmap from preview to output size and by the effect's own scale. For example, a
     * 100 px bitmap with output 1080, preview 540 and scale 1.5 becomes 100 × 2 × 1.5 = 300.
     * Per-item times and positions pass through as arrays, and the item spans the whole video.
     */
    private WatermarkBean buildMagicItem(MagicEffectData magicEffectData, int i, int i2) {
        WatermarkBean watermarkBean = new WatermarkBean();
        float widthScale = (float) i / getEditActivity().getPreviewWidth();
        float heightScale = (float) i2 / getEditActivity().getPreviewHeight();
        watermarkBean.setBitmap(magicEffectData.getBitmap());
        watermarkBean.setStartTimes(magicEffectData.getTimes());
        watermarkBean.setEndTimes(magicEffectData.getDurations());
        watermarkBean.setStartTime(0L);
        watermarkBean.setEndTime(Long.MAX_VALUE);
        watermarkBean.setXValues(magicEffectData.getPoints());
        watermarkBean.setYValues(magicEffectData.getIndices());
        watermarkBean.setWidth((int) ((magicEffectData.getBitmap().getWidth() * widthScale) * magicEffectData.getScale()));
        watermarkBean.setHeight((int) ((magicEffectData.getBitmap().getHeight() * heightScale) * magicEffectData.getScale()));
        return watermarkBean;
    }

    /**
     * Skipped when the preview theme id is -1. The preview theme's listener is recycled before a
     * fresh manager is built with the same id, name and apply flag. The progress value is output
     * width over the player's video width, e.g. 1080 / 720 = 1.5. Theme use is reported with a tab
     * of video count and image count, e.g. "3_2".
     */
    private void addAutoThemeLayer(RenderContext renderContext, int i, int i2, int i3) {
        // The export's own copy of the preview's theme (AutoThemeDataManager's module manager).
        AutoThemeManager currentTheme = AutoThemeDataManager.getInstance().getModuleManager();
        if (currentTheme.getThemeId() == -1) {
            return;
        }
        this.themeFilter = new AutoThemeManager();
        if (currentTheme.getListener() != null) {
            currentTheme.getListener().recycle();
        }
        float scale = (float) i / getPlayerFragment().videoWidth;
        this.themeFilter.createThemeListener(currentTheme.getThemeId());
        this.themeFilter.setThemeName(currentTheme.getThemeName());
        this.themeFilter.setApplyEnabled(currentTheme.isApplyEnabled());
        this.themeFilter.setProgress(scale);
        // Name, enabled flag, size (i, i2), then the filters are built and drawn at i3.
        this.themeFilter.setThemeNameTitle(renderContext, true, i, i2, i3);
        AutoThemeDataBean savedThemeInfo = AutoThemeDataManager.getInstance().getCurrentTheme();
        if (savedThemeInfo != null) {
            Statistics101Bean statistics101Bean2 = new Statistics101Bean("c000_edit_theme_used");
            statistics101Bean2.entrance = savedThemeInfo.getThemeName();
            statistics101Bean2.tab = VideoEditDataManager.getInstance().getVideoCount() + "_" + VideoEditDataManager.getInstance().getImageCount();
            statistics101Bean2.location = "" + savedThemeInfo.getThemeId();
            StatisticsReporter.report(statistics101Bean2);
        }
    }

    /**
     * Places a frame by the view's scale type. FIT_XY and intro frames fill the whole output.
     * FIT_END keeps the bitmap's aspect at full width, bottom-aligned: output 720x1280 with a
     * 400x200 bitmap gives height 360 at y 920. FIT_START uses the same height at the top. Other
     * types leave size and position unset.
     */
    private WatermarkBean buildAnimItem(AnimBgImage animBgImage, int i, int i2) {
        WatermarkBean watermarkBean = new WatermarkBean();
        watermarkBean.setBitmap(animBgImage.getBitmap2());
        switch (getPlayerFragment().getAnimBgView().getScaleType()) {
            case FIT_XY: {
                watermarkBean.setWidth(i);
                watermarkBean.setHeight(i2);
                int f = (int) 0.0f;
                watermarkBean.setX(f);
                watermarkBean.setY(f);
                break;
            }
            case FIT_END: {
                if (animBgImage.isInIntro()) {
                    watermarkBean.setWidth(i);
                    watermarkBean.setHeight(i2);
                    int f2 = (int) 0.0f;
                    watermarkBean.setX(f2);
                    watermarkBean.setY(f2);
                    break;
                }
                watermarkBean.setWidth(i);
                int height = (i * animBgImage.getBitmap2().getHeight()) / animBgImage.getBitmap2().getWidth();
                watermarkBean.setHeight(height);
                watermarkBean.setX(0);
                watermarkBean.setY(i2 - height);
                break;
            }
            case FIT_START:
                if (animBgImage.isInIntro()) {
                    watermarkBean.setWidth(i);
                    watermarkBean.setHeight(i2);
                    int f3 = (int) 0.0f;
                    watermarkBean.setX(f3);
                    watermarkBean.setY(f3);
                    break;
                }
                watermarkBean.setWidth(i);
                watermarkBean.setHeight((i * animBgImage.getBitmap2().getHeight()) / animBgImage.getBitmap2().getWidth());
                watermarkBean.setX(0);
                watermarkBean.setY(0);
                break;
            default:
                break;
        }
        watermarkBean.setStartTime(animBgImage.getStartTime());
        watermarkBean.setEndTime(animBgImage.getEndTime());
        // This second pair of time calls wins, so every item spans the whole video.
        watermarkBean.setStartTime(0L);
        watermarkBean.setEndTime(Long.MAX_VALUE);
        return watermarkBean;
    }

    /**
     * Scales stickers and texts from preview to output size, then adds one clip filter for
     * stickers and another for texts, skipping empty lists. The info lists are built only when
     * empty, so later clips reuse the first build until the merge or failure path clears them.
     */
    private void addTextLayers(RenderContext renderContext, int i, int i2, int i3) {
        int previewWidth = getEditActivity().getPreviewWidth();
        int previewHeight = getEditActivity().getPreviewHeight();
        if (getEditActivity() == null || getEditorPanel() == null || getEditorPanel().getEmojiEditFragment() == null || getEditorPanel().getTextEditFragment() == null) {
            return;
        }
        getEditorPanel().getEmojiEditFragment().adjustStickersToSurface(previewWidth, previewHeight, i, i2);
        getEditorPanel().getTextEditFragment().setLayout(previewWidth, previewHeight, i, i2);
        if (this.sceneTextBeans == null || this.sceneTextBeans.size() == 0) {
            this.sceneTextBeans = getEditorPanel().getEmojiEditFragment().buildStickerInfos();
        }
        if (!this.sceneTextBeans.isEmpty()) {
            RectClipFilter rectClipFilter = new RectClipFilter();
            for (int i4 = 0; i4 < this.sceneTextBeans.size(); i4++) {
                rectClipFilter.addItem(buildTextItem(this.sceneTextBeans.get(i4)));
            }
            renderContext.addFilter(rectClipFilter);
        }
        if (this.overlayTextBeans == null || this.overlayTextBeans.size() == 0) {
            this.overlayTextBeans = getEditorPanel().getTextEditFragment().getTextBeans();
        }
        if (this.overlayTextBeans.isEmpty()) {
            return;
        }
        RectClipFilter rectClipFilter2 = new RectClipFilter();
        for (int i5 = 0; i5 < this.overlayTextBeans.size(); i5++) {
            rectClipFilter2.addItem(buildTextItem(this.overlayTextBeans.get(i5)));
        }
        renderContext.addFilter(rectClipFilter2);
    }

    /**
     * Scales from surface to video size in each axis. For example, video 1080 over surface 540
     * gives 2, so a 200x100 bitmap at (50, 40) becomes 400x200 at (100, 80). The bitmap is copied
     * as mutable ARGB_8888 and keeps the info's own start and end times.
     */
    private WatermarkBean buildTextItem(StickerInfo stickerInfo) {
        WatermarkBean watermarkBean = new WatermarkBean();
        float widthScale = (float) stickerInfo.getVideoWidth() / stickerInfo.getSurfaceWidth();
        float heightScale = (float) stickerInfo.getVideoHeight() / stickerInfo.getSurfaceHeight();
        watermarkBean.setBitmap(stickerInfo.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        watermarkBean.setWidth((int) (stickerInfo.getBitmap().getWidth() * widthScale));
        watermarkBean.setHeight((int) (stickerInfo.getBitmap().getHeight() * heightScale));
        watermarkBean.setX((int) (stickerInfo.getX() * widthScale));
        watermarkBean.setY((int) (stickerInfo.getY() * heightScale));
        watermarkBean.setStartTime(stickerInfo.getStartTime());
        watermarkBean.setEndTime(stickerInfo.getEndTime());
        return watermarkBean;
    }
}
