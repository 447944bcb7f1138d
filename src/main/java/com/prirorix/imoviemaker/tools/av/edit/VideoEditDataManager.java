/*
 * Holds one editing session as a lazily created singleton: the clip list, the audio edit settings,
 * a thumbnail cache and the temporary files, plus the output parameters used for splicing. Clips
 * come in through initVideoList, addVideo or addThumbnails, and each path is wrapped in an
 * EditState. refreshOutputParams walks the clips with the first as the reference, sizing the
 * output through updateSizeFromClip and choosing the audio format through probeAudioTracks. A
 * change of scale type or ratio rebuilds the parameter object, then either reuses the earlier
 * audio values or probes the clips again. startMerge runs a SpliceThread, and while that thread is
 * alive resetMergeState leaves the session untouched.
 */
package com.prirorix.imoviemaker.tools.av.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.module.edit.adapter.ClipAdapter.PositionTag;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.data.FunctionSorter;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.module.edit.music.AudioEditInfo;
import com.prirorix.imoviemaker.module.edit.trim.ThumbnailBundle;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.ImageSize;
import com.prirorix.imoviemaker.utils.log.Logger;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import app.video.splice.SpliceParams;
import app.video.splice.SpliceThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoEditDataManager {

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile VideoEditDataManager instance;

    /**
     * Set true by applyPlayStart when a start fade is added and false when it is removed.
     */
    private boolean hasAudioTrack = false;

    /**
     * Set during a parameter walk when a clip supplies audio values; if it is still false at the
     * end, the fixed defaults of 48000 Hz, 2 channels and 96000 bps are used.
     */
    private boolean hasAudio = false;

    /** The last export's result (0 = saved) and its output file, set by the export listeners. */
    private int status;

    private String outputPath;

    private VideoEditDataManager()
    {

    }

    public static VideoEditDataManager getInstance()
    {

        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if(instance==null)
        {
            synchronized (VideoEditDataManager.class)
            {
                if(instance==null)
                {
                    instance = new VideoEditDataManager();

                }
            }
        }
        return instance;
    }

//=========================视频配置项信息=================================================================================================
    /** 需要合并的视频列表*/
    private List<EditState> videoItems = new CopyOnWriteArrayList<>();

    /**
     * True when any clip's media is a MediaItem; addVideo and addThumbnails only raise it, while
     * updateImageFlag recomputes it after bulk changes.
     */
    private boolean hasImage = false;

    /**
     * Starts from false and stops at the first MediaItem, so an empty list leaves it false.
     */
    private void updateImageFlag() {
        hasImage = false;
        for (EditState item : videoItems) {
            if (item.getMedia() instanceof MediaItem) {
                hasImage = true;
                break;
            }
        }
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * A SpliceThread that has finished counts as not merging, so a new one may be started.
     */
    public boolean isMerging()
    {
        return mergeTask!=null && mergeTask.isAlive();
    }

    /** 当前拼接参数 */
    private SpliceParams audioParams = new SpliceParams();

    /**
     * Read when the manager is constructed; every EditState is built with this application
     * context.
     */
    private Context appContext= VideoApplication.getContext();

    private SpliceThread mergeTask;

    /**
     * 初始化需要处理的视频列表
     */
    public void initVideoList(List<String> videoList) {
        Logger.d("VideoEditDataManager","初始化需要处理的视频列表");
        // Clears the prior session, but while a merge is running that reset is skipped and the new
        // paths are appended to the existing list.
        resetMergeState();
        if (videoList == null)
            return;

        // 一个一个解析遍历整个视频列表
        for (int i = 0; i < videoList.size(); i++) {
            String path = videoList.get(i);
            // Null and empty paths are dropped, so the list can end up shorter than videoList.
            if (!TextUtils.isEmpty(path)) {
                EditState editState = new EditState(appContext,path);
                videoItems.add(editState);
            }

        }
        // resetMergeState normally has just cleared this flag, so a fresh list gets FULL scale
        // with the CUSTOM ratio, which rebuilds all output parameters.
        if(!hasCustomRatio) {
            Logger.d("VideoEditDataManager", "设置初始画幅调整为：原始大小,full形式");
            applyScaleAndRatio(GPUImageScaleType.FULL, VideoCropRatio.CUSTOM);
        }
        // Needed because the loop above adds clips without touching hasImage.
        updateImageFlag();
    }
    /**
     * 重置部分属性，准备合并所有视频
     */
    private void resetMergeState() {
        // Nothing is cleared, deleted or reset while the SpliceThread is alive.
        if (isMerging()) { // 正在拼接时禁止操作
            return;
        }
        timeOffsetUs = 0L;
        mergeTask = null;
        // Deletes the files recorded through addTempFile before the path list is emptied.
        deleteTempFiles();
        resetAudioParams();
        videoItems.clear();
        audioEditInfo.clear();
        hasCustomRatio = false;//用户是否调整过画幅
        currentDegree = 0;
    }

    /**
     * Sample rate keeps the largest value seen and the size can only be replaced by a wider clip,
     * so callers that need a fresh result reset audioParams first, as removeVideo and
     * applyScaleAndRatio do.
     */
    public void refreshOutputParams() {
        hasAudio = false;
        // 拼接最终视频参数，遍历全部视频
        for (int i = 0; i < videoItems.size(); i++) {
            EditState editState = videoItems.get(i);
			Logger.d("VideoEditDataManager",editState.getMedia().toString());

            boolean isFirst = (i == 0);

            if (isFirst) { // 用第一个视频作为基准视频
                audioParams.videoDegree = editState.getMedia().getOrientation();
                if(audioParams.cropRatio==VideoCropRatio.CUSTOM)
                {
                    // setRatio is called on the CUSTOM constant itself, so the first clip's
                    // display width and height become the ratio that computeCropSize reads for
                    // every clip.
                    audioParams.cropRatio.setRatio(editState.getMedia().getDisplayWidth(),editState.getMedia().getDisplayHeight());
                }
            }
            // 更新最终视频大小
            updateSizeFromClip(editState, isFirst);

            // 更新音频信息
            probeAudioTracks(editState);
        }

        // 没有音频轨时使用默认音频参数
        if (!hasAudio) {
            // Reached for an empty list or when no clip has an audio/ track.
            audioParams.sampleRate = 48000;
            audioParams.channelCount = 2;
            audioParams.bitRate = 96000;
        }
        Logger.d("VideoEditDataManager","最终拼接参数为：" + audioParams.toString());
    }


    /**
     * Starts a new SpliceThread only if none is alive and returns false otherwise, leaving the
     * running thread as it is; the volume is set before start.
     */
    public boolean startMerge(List<String> videoList,String outputPath,boolean isSelf,float volume) {
        if (!isMerging()) {
            mergeTask = new SpliceThread(videoList,outputPath,isSelf);
            mergeTask.setVolume(volume);
            mergeTask.start();
            return true;
        }
        return false;
    }

//=========================音频配置项信息=================================================================================================

    /**
     * 获取音频编辑信息
     */
    public AudioEditInfo getAudioEditInfo() {
        return audioEditInfo;
    }

    /**
     * 清除音频编辑信息
     */
    public void clearAudioEditInfo() {
            audioEditInfo.clear();
    }

    /** 音频编辑相关*/
    private AudioEditInfo audioEditInfo = new AudioEditInfo();

    //==========================画幅相关============================================================================================================================
    /** 是否需要调整画幅*/
    public boolean hasCustomRatio = false;

    /**
     * Returns the live object, and resetAudioParams replaces it, so a reference a caller holds
     * goes stale after any reset.
     */
    public SpliceParams getAudioParams() {
        return audioParams;
    }

    /**重置当前拼接参数 */
    public void resetAudioParams() {
        // The old object is replaced rather than cleared, so crop type, ratio and audio values all
        // return to SpliceParams defaults; callers that need some of them copy them out first.
        audioParams = null;
        audioParams = new SpliceParams();
    }

    /** 根据当前的缩放参数，反推裁剪尺寸，用于更新最终合成视频的大小参数。 */
    private ImageSize computeCropSize(EditState editState) {
        // Uses the clip's stored width and height, not its display size, together with its rotated
        // flag.
        return CropUtils.getOutputSize(audioParams.cropType, audioParams.cropRatio,
                editState.getMedia().getWidth(), editState.getMedia().getHeight(),
                false, editState.isRotated());
    }


    /**
     * 更新最终视频大小
     */
    private void updateSizeFromClip(EditState videoItem, boolean isFirst) {
        // A null clip leaves the output size as it was.
        if (videoItem == null)
            return;

        // 反推裁剪的尺寸
        ImageSize cropSize = computeCropSize(videoItem);
        Logger.d("VideoEditDataManager","CropSize---width:" + cropSize.getWidth() + ",height:" +
                cropSize.getHeight()+",srcDegree:"+videoItem.getMedia().getOrientation());

        // 旋转的片段交换宽高
        if(videoItem.isRotated())
        {
            // A rotated clip's crop width and height trade places before the comparison.
            int width = cropSize.getWidth();
            cropSize.setWidth(cropSize.getHeight());
            cropSize.setHeight(width);
        }
        ImageSize videoSize = audioParams.getOrientedSize();
            // 比较宽度
            ImageSize newSize = new ImageSize();

            // The first clip always sets the size, and a later clip replaces it only when its crop
            // is wider than the current oriented size; with a reference degree of 90 or 270, a
            // 1920x1080 crop is stored as 1080 wide and 1920 high.
            if (isFirst || cropSize.getWidth() > videoSize.getWidth()) {
                // 基准视频角度为90度或270度时，交换最终视频的宽高值
                if (audioParams.videoDegree == 90 || audioParams.videoDegree == 270) {
                    newSize.setHeight(cropSize.getWidth());
                    newSize.setWidth(cropSize.getHeight());
                    cropSize = newSize;
                }

                audioParams.videoWidth = cropSize.getWidth();
                audioParams.videoHeight = cropSize.getHeight();
            }

    }

    /**
     * Lives only for one probeAudioTracks call; the finally block releases it and sets it back to
     * null.
     */
    private MediaExtractor extractor;
    /**
     * 分析每条音频轨道，取最大的参数作为最终视频的音频参数
     */
    private void probeAudioTracks(EditState videoItem) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoItem.getMedia().getPath());
            int trackCount = extractor.getTrackCount();
            for (int j = 0; j < trackCount; j++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(j);
                String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    continue;
                } else if (mimeType.startsWith("audio/")) {
                    hasAudio=true;
                    // Keeps the larger sample rate: 44100 followed by 48000 gives 48000, and a
                    // later 22050 leaves 48000. The channel count is always set to 2, whatever the
                    // track has.
                    audioParams.sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)<audioParams.sampleRate?audioParams.sampleRate:mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    audioParams.channelCount =2;
                    // Bit rate also keeps the larger value, but a track without KEY_BIT_RATE sets
                    // it to 96000 even when a larger rate was seen earlier.
                    if(mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
						audioParams.bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE)<audioParams.bitRate?audioParams.bitRate:mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
				    }else {
					    audioParams.bitRate = 96000;
				    }
                }
            }
        } catch (IOException e) {
            // A file that cannot be opened is logged and adds nothing; the caller's loop goes on
            // with the next clip.
            e.printStackTrace();
        }finally {
            // Runs on success and failure alike, so each probe releases its extractor.
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }

    /**
     * Marks the ratio as one the user chose before applying it.
     */
    public void setScaleAndRatio(GPUImageScaleType imageScaleType, VideoCropRatio cropRatio) {
        hasCustomRatio=true;
        applyScaleAndRatio(imageScaleType, cropRatio);
    }

    /**
     * 记录缩放与比例并刷新输出参数（保留已有音频参数）。
     */
    private void applyScaleAndRatio(GPUImageScaleType imageScaleType, VideoCropRatio cropRatio) {
        // The audio values are saved before resetAudioParams wipes them.
        int oldSampleRate = 0;
        int oldChannelCount = 0;
        int oldBitRate = 0;

        if (audioParams != null) {
            oldSampleRate = audioParams.sampleRate;
            oldChannelCount = audioParams.channelCount;
            oldBitRate = audioParams.bitRate;
        }

        resetAudioParams();
        audioParams.cropType = imageScaleType;
        audioParams.cropRatio = cropRatio;

        // When all three saved values are non-zero they are reapplied to every clip without
        // opening files; otherwise refreshOutputParams probes each clip's tracks again.
        if (oldSampleRate != 0 && oldChannelCount != 0 && oldBitRate != 0) {
            applyAudioParams(oldSampleRate, oldChannelCount, oldBitRate);
        } else {
            refreshOutputParams();
        }
    }

//==========================完整列表操作====================================================================================================================================
    /**
     * The selected clip's index, as stored by setRotation.
     */
    public int getCurrentDegree() {
        return rotation;
    }
    /**
     * The fade in ms that applyPlayStart last added to the first picture clip; the next call
     * subtracts it before adding a new one, and 0 means none was added.
     */
    private int currentDegree=0;
    /** 缓存的缩略图数据 */
    private List<ThumbnailBundle> thumbnailCache = new CopyOnWriteArrayList<>();

    /**
     * Returns the live list, so callers see later additions and the clear in deleteTempFiles.
     */
    public List<String> getTempFiles() {
        return tempFiles;
    }

    /** 合并过程中间产生的临时文件。*/
    private List<String> tempFiles = new CopyOnWriteArrayList<>();

    public List<EditState> getVideoItems() {
        return videoItems;
    }

    /**
     * Builds a new list in clip order; changing it does not change the session.
     */
    public List<String> getVideoPaths() {
        List<String> videoPaths = new ArrayList<>();
        for (EditState item : videoItems) {
			videoPaths.add(item.getMedia().getPath());
        }
        return videoPaths;
    }

    public int getImageCount()
    {
        if(videoItems==null)
        {
            return  0;
        }else
        {
            int count = 0;
            // Counts MediaItem clips; getVideoCount counts EditableVideoInfo, so media of any
            // other type is in neither count.
            for (int i = 0; i < videoItems.size(); i++) {
                if(videoItems.get(i).getMedia() instanceof MediaItem)
                {
                    count++;
                }
            }
            return count;
        }
    }

    public int getVideoCount() {
        if(videoItems==null)
        {
            return  0;
        }else
        {
            int count = 0;
            for (int i = 0; i < videoItems.size(); i++) {
                if(videoItems.get(i).getMedia() instanceof EditableVideoInfo)
                {
                    count++;
                }
            }
            return count;
        }

    }

    /** 所有视频总时长。*/
    public int getTotalDurationMs() {
        // Sums each clip's trimmed duration as an int.
        int totalDuration = 0;
        for (EditState item : videoItems) {
            totalDuration+= item.getTrimInfo().getDuration();
        }
        return totalDuration;

    }

    public List<TrimInfo> getVideoTimeInfos()
    {
        List<TrimInfo> timeInfos = new ArrayList<>();
        for (EditState item : videoItems) {
            timeInfos.add(item.getTrimInfo());
        }
        return timeInfos;

    }

    /** 将所有视频总时长累加到音频编辑时长上 */
    public void updateAudioDuration() {
        // Adds the clip total to the duration audioEditInfo already holds, so each call adds the
        // total again: 10000 held with clips summing 25000 gives 35000.
        int totalDuration = getTotalDurationMs();
        int duration = audioEditInfo.getDuration();
        audioEditInfo.resetDuration();
        audioEditInfo.setDuration(duration + totalDuration);
    }

    /**
     * 交换视频列表
     */
    public void swapVideos(int from, int to) {
        // Indices at or past the end are ignored without notice.
        if (from < videoItems.size() && to < videoItems.size()) {
            Collections.swap(videoItems, from, to);
            // Only a swap involving index 0 changes the reference clip, so only then are the
            // parameters walked again, without resetting audioParams first.
            if (from == 0 || to == 0)// 更换基准视频
            {
                refreshOutputParams();
            }
        }
    }

    /**
     * 添加视频
     */
    public void addVideo(String path) {
        if (TextUtils.isEmpty(path)) {
			Logger.d("VideoEditDataManager","添加视频失败，path为null");
            return;
        }

        // The new clip is the reference only when it is the sole clip; otherwise it can only widen
        // the output, and its audio values merge into the existing ones.
        EditState editState = new EditState(appContext,path);
		Logger.d("VideoEditDataManager","添加视频：" + editState.getMedia().toString());
        videoItems.add(editState);
        if(videoItems.size() > 1)
        {
            updateSizeFromClip(editState, false);
        }else
        {
            updateSizeFromClip(editState, true);
        }

        probeAudioTracks(editState);
        Logger.d("VideoEditDataManager","最终拼接参数为：" + audioParams.toString());
        if(editState.getMedia() instanceof MediaItem)
        {
            hasImage = true;
        }
    }

    public boolean hasImage()
    {
        return hasImage;
    }
    /**
     * The theme fade time in ms that applyPlayStart added to the first picture clip.
     */
    public int getRotation() {
        return currentDegree;
    }
    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
    }
    private int rotation;

    /**
     * 从缓存中获取缩略图
     */
    public List<Bitmap> getThumbnails(String path) {
        for (ThumbnailBundle bundle : thumbnailCache) {
            if (bundle.getPath().equals(path))
                return bundle.getBitmaps();
        }

        return null;
    }

	public boolean addThumbnails(List<ThumbnailBean> thumbnailBeans)
    {
        // True once at least one entry is accepted.
        boolean result = false;
        //记录追加在列表上的选择项
        List<EditState> addItems = new ArrayList<>();
        for (ThumbnailBean video : thumbnailBeans) {
            if (video == null)
            {
                continue;
            }
            // Entries with an empty path, or a path that does not exist on disk, are skipped.
            if(TextUtils.isEmpty(video.getPath())|| !FileUtils.fileExists(video.getPath()))
            {
                continue;
            }
            EditState editState = new EditState(appContext,video.getPath());
            addItems.add(editState);
            Logger.d("VideoEditDataManager","添加视频：" + editState.getMedia().toString());
            updateSizeFromClip(editState, false);
            probeAudioTracks(editState);
            Logger.d("VideoEditDataManager","最终拼接参数为：" + audioParams.toString());
            if(editState.getMedia() instanceof MediaItem)
            {
                hasImage = true;
            }
            result= true;
        }
        // The accepted items are not appended here; appendArrangedItems receives both lists, and
        // it is called even when nothing was accepted.
        autoThemeSettings.appendArrangedItems(videoItems, addItems);
        return result;
    }

    /**
     * 视频列表中移除这一项
     */
    public String removeVideo(int position) {
        // List.remove throws for an out-of-range position before any state changes.
        EditState editState = videoItems.remove(position); // 移除视频
        String path = editState.getMedia().getPath();
        // Crop type and ratio survive the reset; size and audio values are then worked out again
        // from the remaining clips.
        GPUImageScaleType imageScaleType = audioParams.cropType;
        VideoCropRatio videoCropRatio = audioParams.cropRatio;
        resetAudioParams();
        audioParams.cropType = imageScaleType;
        audioParams.cropRatio = videoCropRatio;
        refreshOutputParams();
        updateImageFlag();
        return path;
    }

    /** 清理所有缓存的缩略图*/
    public void clearThumbnails() {
        thumbnailCache.clear();
    }

    /** 自动推荐主题相关*/
    private FunctionSorter autoThemeSettings = new FunctionSorter();
    /**
     * 应用音频等参数，保持音频相关配置一致
     */
    private void applyAudioParams(int sampleRate, int channelCount, int bitRate) {
        // Same walk as refreshOutputParams, but it opens no files.
        hasAudio = false;
        // 拼接最终视频参数，遍历全部视频
        for (int i = 0; i < videoItems.size(); i++) {
            EditState editState = videoItems.get(i);
			Logger.d("VideoEditDataManager",editState.getMedia().toString());

            boolean isFirst = (i == 0);
            if (isFirst) { // 用第一个视频作为基准视频
                audioParams.videoDegree = editState.getMedia().getOrientation();
                if(audioParams.cropRatio==VideoCropRatio.CUSTOM)
                {
                    audioParams.cropRatio.setRatio(editState.getMedia().getDisplayWidth(),editState.getMedia().getDisplayHeight());
                }
            }
            // 更新最终视频大小
            updateSizeFromClip(editState, isFirst);
            // Audio values are forced to the passed ones instead of being probed; hasAudio is set
            // so the defaults below apply only when there are no clips.
            audioParams.sampleRate = sampleRate;
            audioParams.channelCount = channelCount;
            audioParams.bitRate = bitRate;
            hasAudio = true;
        }

        // 没有音频轨时使用默认音频参数
        if (!hasAudio) {
            audioParams.sampleRate = 48000;
            audioParams.channelCount = 2;
            audioParams.bitRate = 96000;
        }
        Logger.d("VideoEditDataManager","最终拼接参数为：" + audioParams.toString());
    }

    public void addTempFile(String tempFilePath)
    {
        // Paths recorded here are deleted by deleteTempFiles, which resetMergeState runs when no
        // merge is running.
        tempFiles.add(tempFilePath);
    }

    public void deleteTempFiles()
    {
        // Only existing regular files are deleted; the result of delete is not checked, and every
        // path is dropped from the list afterwards.
        for (String filePath :
                tempFiles) {
            File file=new File(filePath);
            if(file.exists()&&file.isFile())
            {
                file.delete();// 销毁临时文件
            }
        }
        tempFiles.clear();
    }

    public void setAudioEditInfo(AudioEditInfo audioEditInfo) {
        // Replaces the object, so a caller still holding the one from getAudioEditInfo keeps the
        // old one.
        this.audioEditInfo = audioEditInfo;
    }

    public void setAudioEditInfoRange(String path, int startSec, int durationSec) {
        audioEditInfo.setAudio(path, startSec, durationSec);
    }

    /**
     * The steps run in order: remove the earlier fade from the first picture clip, rearrange the
     * list for the new theme, then add the theme duration back only if the manager has it enabled.
     * Removing it first means the clip that got the fade loses it before items move.
     */
    public void applyAutoTheme(int threme) {
        AutoThemeManager manager=AutoThemeDataManager.getInstance().getModuleManager();
        applyPlayStart(manager.getThemeDuration(threme),false);
        manager.setThemeId(threme);
        // The theme id is also used as the index passed to applyTheme and posted in PositionTag.
        insertIndex = threme;
        //修改自动排版类型
        autoThemeSettings.expandVideoItems(videoItems);
        autoThemeSettings.applyTheme(videoItems,insertIndex);
        applyPlayStart(manager.getThemeDuration(threme) ,manager.isApplyEnabled());
        EventBusHelper.post(new PositionTag(insertIndex));
    }


    private int insertIndex=0;

    public void addThumbnailBundle(ThumbnailBundle thumbnailBundle) {
        // Duplicates are judged by ThumbnailBundle.equals; getThumbnails returns the first bundle
        // whose path matches, or null.
        if(!thumbnailCache.contains(thumbnailBundle))
        {
            thumbnailCache.add(thumbnailBundle);
        }
    }

    /**
     * 计算当前视频片段之前所有片段的时间偏移
     *
     * @param position
     *            当前选择的视频下标
     */
    public long computeTimeOffset(int position) {
        long ll = 0;
        // Sums clip durations (ms) before position, each less 1, then multiplies by 1000; clips of
        // 5000 and 3000 give (4999+2999)*1000 = 7998000.
        for (int i = position - 1; i >= 0; i--) {
            ll += videoItems.get(i).getTrimInfo().getDuration() -1;
        }
        // Also stored so getTimeOffsetUs returns the last value computed; position 0 gives 0.
        timeOffsetUs = ll * 1000;
        return timeOffsetUs;
    }
    private long timeOffsetUs = 0L;


    public long getTimeOffsetUs()
    {
        return timeOffsetUs;
    }

    public long getSourceDurationUs() {
        return sourceDurationUs;
    }

    private long sourceDurationUs = 0L;

    public void setSourceDurationUs(long sourceDurationUs)
    {
        this.sourceDurationUs = sourceDurationUs;
    }

    /**
     * 调整第一个图片片段的结束时间
     */
    public void applyPlayStart(int fadeTimeMS,boolean isStart) {
        // With an empty list nothing changes, including currentDegree and hasAudioTrack.
        if( videoItems.size()<=0)
        {
            return;
        }
        if (isStart) {
            hasAudioTrack = true;
            if(videoItems.get(0).getMedia() instanceof MediaItem)
            {
                //获取赋值之前的结束时间
                long endTime = videoItems.get(0).getTrimInfo().getEndTime();
                // Times are ms multiplied by 1000: with an end of 5000000, an old fade of 1000 and
                // a new fade of 1500, the end becomes 5000000 - 1000000 + 1500000 = 5500000.
                videoItems.get(0).getTrimInfo().setEndTime(endTime - currentDegree * 1000 + fadeTimeMS * 1000);
            }
            currentDegree = fadeTimeMS;
        } else {
            hasAudioTrack =false;
            if(videoItems.get(0).getMedia() instanceof MediaItem)
            {
                //获取赋值之前的结束时间
                long endTime = videoItems.get(0).getTrimInfo().getEndTime();
                // Removes only the recorded fade: an end of 5500000 with currentDegree 1500
                // becomes 4000000.
                videoItems.get(0).getTrimInfo().setEndTime(endTime - currentDegree * 1000);
            }
            currentDegree = 0;

        }
    }
}
