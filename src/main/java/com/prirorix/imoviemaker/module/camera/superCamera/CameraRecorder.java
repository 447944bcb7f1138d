/*
 * Singleton that loads effect clips on a background thread, then exports them one at a time and
 * merges the results. startExport clears old state and hands the effects to ExportTask, which
 * fills clips. beginExport takes a snapshot of the clip count and registers for events, then calls
 * exportNext, which encodes the clip at index into a temp file. The completion callbacks append
 * the output path to audioFiles, advance index and call exportNext again, so clips are handled
 * strictly in order until the collected files are merged. Encoding and merge progress both pass
 * through updateProgress into one FloatHolder that is posted on the event bus.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimFrameSet;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.model.FloatHolder;
import com.prirorix.imoviemaker.module.share.event.ShareFailEvent;
import com.prirorix.imoviemaker.tools.audio.AudioFactory;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.av.encode.VideoEncoder;
import com.prirorix.imoviemaker.tools.av.encode.ImageClipEncoder;
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.filter.watermark.WatermarkBean;
import com.prirorix.imoviemaker.utils.ImageSize;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import app.video.splice.SpliceParams;
import app.video.splice.task.TaskMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CameraRecorder {

    public interface ExportListener {

        void onFailed();

        void onProgress(float progress);

        void onSuccess();
    }

    /**
     * Volatile so that threads passing the unsynchronized check in getInstance see a fully
     * constructed recorder.
     */
    private static volatile CameraRecorder instance;

    private Context context;

    /**
     * Number of clips to export, set from clips.size() in beginExport and resetCounts; exportNext
     * compares index with it to decide when to merge.
     */
    private int totalCount;

    /**
     * Position of the clip being exported; only the completion callbacks advance it, and they do
     * so before calling exportNext again.
     */
    int index;

    /**
     * Audio parameters taken from the editor in beginExport; its videoWidth and videoHeight set
     * the encoded frame size.
     */
    private SpliceParams session;

    /**
     * True from beginExport until the merge is started or an encode fails, so a second beginExport
     * call is ignored in between.
     */
    boolean exporting;

    private AudioFactory audioFactory;

    /**
     * Set while AudioFactory processes a clip's audio and cleared again by AudioSplitCallback.
     */
    boolean audioBusy;

    /**
     * Whether the clip prepared last has an existing audio file; the merge call receives its
     * value.
     */
    private boolean audioPrepared;

    /**
     * Clip shown in preview, used by getDuration; it is separate from index.
     */
    private int currentIndex;

    private boolean paused;

    /**
     * Running sum of frame-loading progress, written by FrameProgressCallback while ExportTask
     * loads clips.
     */
    float progress;

    /**
     * Bar value captured when index changes, so each clip's progress is added on top of what
     * earlier clips reached.
     */
    private float baseProgress;

    /**
     * 0.7 while clips are encoded and 0.3 during the merge; updateProgress compares against these
     * exact literals, so any other value leaves the bar at baseProgress.
     */
    private float stageWeight;

    private int clipCount;

    /**
     * Index seen at the last progress update; a mismatch with index marks the start of a new clip
     * or of the merge.
     */
    private int lastIndex;

    /**
     * Produced file paths in clip order, either the encoded temp file or the audio-processed file;
     * this list is what gets merged.
     */
    List<String> audioFiles;

    List<ClipItem> clips;

    String audioPath;

    VideoEditDataManager editor;

    private FloatHolder progressBar;

    private VideoEncoder.EncodeListener exportCallback;

    /**
     * Recycles the second bitmap of each frame that has a drawable, empties each frame list and
     * then the clip list; runs before reloading and after a failed load.
     */
    void recycleBitmaps() {
        if (!this.clips.isEmpty()) {
            for (ClipItem clipItem : this.clips) {
                AnimFrameSet animBgGroup = clipItem.getAnimBg();
                if (animBgGroup != null) {
                    //释放资源
                    for (AnimBgImage animBgImage : animBgGroup.getFrames()) {
                        if (animBgImage.getDrawable() != null) {
                            if (animBgImage.getBitmap2() != null && !animBgImage.getBitmap2().isRecycled()) {
                                animBgImage.getBitmap2().recycle();
                            }
                        }
                    }
                    animBgGroup.getFrames().clear();
                }
            }

            this.clips.clear();
        }
    }

    void exportNext() {
        // Once every clip has produced a file, the stage switches to merging the collected paths
        // in order, and exporting is cleared right after startMerge returns.
        if (this.index >= this.totalCount) {
            this.stageWeight = 0.3f;
            File mergeOutputFile = PathUtils.getMergeOutputFile();
            this.editor.initVideoList(this.audioFiles);
            this.editor.startMerge(this.audioFiles, mergeOutputFile.getAbsolutePath(), this.audioPrepared, 1.0f);
            this.exporting = false;
            return;
        }

        // prepareAudio must run before encoding, because RecorderFileCallback reads audioPath to
        // decide whether the clip's audio needs processing.
        this.stageWeight = 0.7f;

        prepareAudio();

        ClipItem clipItem = this.clips.get(this.index);
        // Retimes the clip's frames to its duration before they become timed overlays.
        clipItem.alignFrames();
        EditState editState = this.editor.getVideoItems().get(this.index);

        // DefaultFilter goes in first, so the background overlay that applyAnimBackground adds is
        // applied after it.
        RenderContext renderContext = new RenderContext();
        renderContext.addFilter(new DefaultFilter());

        applyAnimBackground(renderContext, editState.getMedia().getWidth(),
                editState.getMedia().getHeight(), clipItem);

        SpliceParams session = this.session;
        ImageSize imageSize = new ImageSize(session.videoWidth, session.videoHeight);
        File tempFile = PathUtils.getTempFile(this.context, PathUtils.MEDIA_TYPE_VIDEO);
        int rotation = editState.getMedia().getOrientation();
        rotation = (rotation + 0) % 360;
        int cropRotation = editState.getMedia().getOrientation() % 360;
        try {
            if (tempFile == null) {
                throw new Exception("创建目标文件失败");
            }
            // Encodes the clip into tempFile at the session size; completion, errors and progress
            // go to exportCallback, which drives the next step.
            ImageClipEncoder.encode(editState, this.editor.getAudioParams(), new File(editState.getMedia().getPath()), tempFile,
                    renderContext, imageSize.getWidth(), imageSize.getHeight(), rotation, this.editor.getAudioParams().cropType,
                    0.0f, 0.0f, 0.0f, 1.0f, this.exportCallback, new FormatCallback(this));
        } catch (Exception e) {
            // On failure the partial temp file is removed and a ShareFailEvent is posted instead
            // of moving on to the next clip.
            e.printStackTrace();
            if (tempFile != null && tempFile.exists()) {
                FileUtils.deleteFile(tempFile.getAbsolutePath());
            }
            EventBusHelper.post(new ShareFailEvent());
        }
    }

    /**
     * Source media paths of every clip, in order, used to initialise the editor's video list
     * before the export starts.
     */
    private List<String> collectPaths() {
        List<String> videoPaths = new ArrayList<>();
        for (ClipItem clipItem : this.clips) {
            videoPaths.add(clipItem.getEditData().getMedia().getPath());
        }
        return videoPaths;
    }

    /**
     * Points audioPath at the clip's output path. Only if that file exists does it build an
     * AudioFactory whose start time and length both come from the clip's trim duration; otherwise
     * audioPrepared stays false and no audio is processed for the clip.
     */
    private void prepareAudio() {
        this.audioPrepared = false;
        this.audioPath = this.clips.get(this.index).getOutputPath();
        float startTime = this.clips.get(this.index).getEditData().getTrimInfo().getDuration();
        int videoDuration = (int) this.clips.get(this.index).getEditData().getTrimInfo().getDuration();
        if (!TextUtils.isEmpty(this.audioPath) && FileUtils.fileExists(this.audioPath)) {
            this.audioFactory = new AudioFactory(this.context, this.audioPath, 0.0f, startTime, videoDuration, 48000, 2, 16);
            this.audioFactory.setVolume(1.0f, false);
            this.audioPrepared = true;
        }
    }

    /**
     * Receives merge task messages on the main thread. Progress arrives as a percentage, so 50
     * becomes 0.5, and cancellation or completion unregisters the recorder registered in
     * beginExport.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(TaskMessage event) {
        if (event.isProgress()) {
            this.updateProgress(event.getProgress() / 100.0F);
        } else if (event.isCancelled()) {
            EventBusHelper.unregister(instance);
        } else if (event.isFinished()) {
            EventBusHelper.unregister(instance);
        }
    }

    /**
     * Starts in the encoding stage with empty lists; the single export callback created here is
     * reused for every clip.
     */
    private CameraRecorder() {

        this.context = VideoApplication.getInstance();
        this.clips = new ArrayList<>();
        this.audioFiles = new ArrayList<>();
        this.exporting = false;
        this.audioBusy = false;
        this.audioPrepared = false;
        this.index = 0;
        this.currentIndex = 0;
        this.paused = false;
        this.progress = 0.0f;
        this.baseProgress = 0.0f;
        this.stageWeight = 0.7f;
        this.editor = VideoEditDataManager.getInstance();
        this.progressBar = new FloatHolder(0.0f);
        this.clipCount = 0;
        this.lastIndex = 0;
        this.exportCallback = new RecorderFileCallback(this);
    }

    /**
     * Double-checked locking: the outer check skips the lock after creation, and the inner check
     * stops two threads from both constructing an instance.
     */
    public static CameraRecorder getInstance() {
        if (instance == null) {
            synchronized (CameraRecorder.class) {
                if (instance == null) {
                    instance = new CameraRecorder();
                }
            }
        }

        return instance;
    }

    /**
     * Drops each clip's edit data but keeps the clips and their frames, unlike clearAll, then
     * rewinds export and progress state.
     */
    public void reset() {
        if (!this.clips.isEmpty()) {
            for (ClipItem clipItem : this.clips) {
                clipItem.setEditData(null);
            }
        }

        this.audioFiles.clear();
        this.index = 0;
        this.paused = false;
        this.resetCounts();
        this.baseProgress = 0.0f;
        this.stageWeight = 0.7f;
        this.progressBar.setValue(0.0f);
        this.clipCount = 0;
        this.lastIndex = 0;
    }

    /**
     * Starts a sequential export of all loaded clips and is ignored while one is already running.
     */
    public void beginExport() {
        if (!this.exporting) {
            this.paused = false;
            this.exporting = true;
            this.totalCount = this.clips.size();
            this.index = 0;

            // Registration must come before exportNext so that merge messages reach onEvent.
            EventBusHelper.register(instance);

            // The video list starts with the source paths; exportNext replaces it with the
            // produced files before merging.
            this.editor.initVideoList(this.collectPaths());

            this.session = this.editor.getAudioParams();
            this.clipCount = this.clips.size();
            this.baseProgress = 0.0f;
            this.lastIndex = this.index;
            this.editor.setSourceDurationUs(System.currentTimeMillis());
            this.exportNext();
        }
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Preview length of the current clip is its duration times 1000 plus 200, so 3000 gives
     * 3000200; with no clips it returns Integer.MAX_VALUE.
     */
    public long getDuration() {
        if (this.clips.size() == 0) {
            return 2147483647L;
        }
        return this.clips.get(this.currentIndex).getDuration() * 1000L + 200L;
    }

    public List<ClipItem> getClips() {
        return this.clips;
    }

    /**
     * Returns totalCount, which only beginExport and resetCounts refresh, so it does not follow
     * later changes to clips.
     */
    public int getClipCount() {
        return this.totalCount;
    }

    public void resetCounts() {
        this.totalCount = this.clips.size();
        this.currentIndex = 0;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Relies on prepareAudio having built audioFactory for this clip; AudioSplitCallback continues
     * the export when the audio export completes.
     */
    void splitAudio(String videoPath) {
        this.audioBusy = true;
        this.audioFactory.export(videoPath, new AudioSplitCallback(this));
    }

    /**
     * Full reset before loading: it recycles frame bitmaps and empties clips, so resetCounts then
     * sets totalCount to 0.
     */
    public void clearAll() {
        recycleBitmaps();
        this.audioFiles.clear();
        this.index = 0;
        this.paused = false;
        this.resetCounts();
        this.baseProgress = 0.0f;
        this.stageWeight = 0.7f;
        this.progressBar.setValue(0.0f);
        this.clipCount = 0;
        this.lastIndex = 0;
    }

    /**
     * Relies on File.delete, which removes a directory only when it is empty.
     */
    public void deleteTempFile() {
        File tempDefaultDir = new File(PathUtils.tempDir);
        if (tempDefaultDir.exists()) {
            tempDefaultDir.delete();
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Maps stage progress from 0 to 1 onto the whole bar. While encoding 2 clips, clip 0 at 0.5
     * adds 0.5*0.7/2 = 0.175. When index moves to 1, the bar value (say 0.35) becomes
     * baseProgress, so clip 1 at 0.5 gives 0.525. During the merge, progress*0.3 is added to the
     * value reached, so 0.7 + 0.5*0.3 = 0.85.
     */
    void updateProgress(float progress) {
        float stage1 = 0.0f;
        float stage2 = 0.0f;
        float stage3 = 0.0f;
        if (this.stageWeight == 0.7f) {
            stage2 = progress * 0.7f / this.clipCount;
            if (this.lastIndex != this.index) {
                this.lastIndex = this.index;
                this.baseProgress = this.progressBar.getValue();
            }
        } else if (this.stageWeight == 0.3f) {
            stage3 = progress * 0.3f;
            if (this.lastIndex != this.index) {
                this.lastIndex = this.index;
                this.baseProgress = this.progressBar.getValue();
            }
        }

        float calculatedProgress = this.baseProgress + stage1 + stage2 + stage3;
        // Values outside 0..1 are dropped rather than clamped, leaving the bar unchanged.
        if (calculatedProgress > 1F || calculatedProgress < 0F) return;
        this.progressBar.setValue(calculatedProgress);
        EventBusHelper.post(this.progressBar);
    }


    /**
     * Clears previous clips, then loads the effects on a new thread; the listener is called from
     * that thread.
     */
    public void startExport(List<SuperEffectInfo> effects, CameraRecorder.ExportListener callback) {
        this.clearAll();
        (new Thread(new ExportTask(this, effects, callback))).start();

    }

    /**
     * Finds the first file in path whose name contains json, concatenates its lines and parses
     * them as a JSON object to read the tips string. If no such file exists, or reading or parsing
     * fails, the exception is printed and null is returned.
     */
    String readTips(String path) {
        String tips = null;
        File file = null;
        File dirFile = new File(path);
        File[] files = dirFile.listFiles();
        StringBuffer stringBuffer = new StringBuffer();

        String line;
        for (File candidate : files) {
            if (candidate.getName().contains("json")) {
                file = candidate;
                break;
            }
        }

        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));

            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }

            reader.close();
            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
            tips = jsonObject.getString("tips");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tips;
    }

    /**
     * Builds a full-frame overlay at the origin, sized to the source frame and visible from the
     * image's start time to its end time.
     */
    private WatermarkBean createFilter(AnimBgImage animBgImage, int frameWidth, int frameHeight) {
        WatermarkBean filter = new WatermarkBean();
        filter.setBitmap(animBgImage.getBitmap2());
        filter.setWidth(frameWidth);
        filter.setHeight(frameHeight);
        int x = (int) 0.0f;
        int y = (int) 0.0f;
        filter.setX(x);
        filter.setY(y);
        filter.setStartTime(animBgImage.getStartTime());
        filter.setEndTime(animBgImage.getEndTime());
        return filter;
    }

    /**
     * Adds one RectClipFilter holding an optional static background, shown for the whole clip
     * through an end time of Long.MAX_VALUE, followed by one timed overlay per animation frame.
     * Clips without animation data get no extra filter.
     */
    private void applyAnimBackground(RenderContext renderContext, int frameWidth, int frameHeight, ClipItem clipItem) {
        AnimFrameSet animBgGroup = clipItem.getAnimBg();
        if (animBgGroup != null) {
            RectClipFilter filter = new RectClipFilter();

            if (animBgGroup.getBackgroundBitmap() != null) {

                AnimBgImage animBgImage = new AnimBgImage();
                animBgImage.setStartTime(0L);
                animBgImage.setEndTime(Long.MAX_VALUE);
                animBgImage.setDrawable(new BitmapDrawable(this.context.getResources(), animBgGroup.getBackgroundBitmap()));
                animBgImage.setInIntro(true);


                WatermarkBean filter2 = createFilter(animBgImage, frameWidth, frameHeight);
                filter.addItem(filter2);
            }

            for (AnimBgImage animBgImage : animBgGroup.getFrames()) {


                WatermarkBean filter2 = createFilter(animBgImage, frameWidth, frameHeight);
                filter.addItem(filter2);
            }

            renderContext.addFilter(filter);
        }
    }
}
