/*
 * Trim panel for the currently selected clip, with a thumbnail strip, a range bar with start and
 * end handles, a playback seek bar and time labels. onCreateView runs findViews, bindListeners,
 * initData and updatePlayerProgress in that order, because initData needs the views that findViews
 * looks up. The package-visible fields are shared state that TrimRangeHandler,
 * SeekBarSelectHandler and the posted tasks read and write while the user drags. trimStartMs and
 * trimEndMs hold the working range in ms, while trimStartUs and trimEndUs keep the range read at
 * open in µs. closeTrimPanel either writes the working range back and refreshes the global
 * timeline, or restores the original segment in the player, then leaves edit mode and pops the
 * panel.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.music.view.VideoThumbnailBarBg;
import com.prirorix.imoviemaker.module.edit.music.view.VideoThumbnailBarBorder;
import com.prirorix.imoviemaker.module.edit.view.NoClickSeekBar;
import com.prirorix.imoviemaker.statistics.StatisticsHelper;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.BitmapCallbacks;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.format.TimeUtils;

import java.util.List;

public class VideoEditCropFragment extends VideoEditBaseFragment implements View.OnClickListener, BitmapCallbacks.PlaybackListener {
    private View rootView = null;
    private View panelTitle = null;
    private View cancelButton = null;
    private View confirmButton = null;
    NoClickSeekBar videoSeeker = null;
    CropSeekBar rangeSeekBar = null;
    VideoThumbnailBarBg thumbnailBarBg = null;
    VideoThumbnailBarBorder thumbnailBarBorder = null;
    TextView timeNumText = null;
    TextView selectTimeText = null;
    /**
     * These hold the bounds read at open, in µs. closeTrimPanel compares against them to detect a
     * change, and sends them back to the player on cancel.
     */
    private long trimStartUs = 0;
    private long trimEndUs = 0;
    /**
     * Working bounds while dragging, in ms; closeTrimPanel multiplies them by 1000 to µs before
     * saving.
     */
    long trimStartMs = 0;
    long trimEndMs = 0;
    /**
     * This must be set before calcThumbCount runs, because that method divides the track width by
     * it; initData assigns it first.
     */
    int seekbarHeight = 0;
    /**
     * Pixel length of the track: screen width minus both side margins. Label positions scale
     * normalized values by this width.
     */
    int trimTrackWidth = 0;
    /**
     * Half of this width is subtracted in updateLabelPosition so the time label is centred over
     * the thumb.
     */
    int labelWidth = 0;
    int leftRightMargin = 0;
    int thumbnailCount = 0;
    /**
     * trimChanged is set by onRangeChanged and consumed when a thumb is released. hasPendingTrim
     * is set once a changed range has been sent to the player; it makes back press ask for
     * confirmation and makes cancel restore the original segment.
     */
    boolean trimChanged = false;
    boolean hasPendingTrim = false;
    /**
     * These flags record which handle moved in the last drag. onPrepared uses them to choose the
     * preview event it logs, then clears them.
     */
    boolean startHandleMoved = false;
    boolean endHandleMoved = false;
    EditState editClip = null;
    private long startTime;
    /**
     * Sum of the durations of all clips before the current one. It is added to clip-local ms to
     * get positions on the whole timeline.
     */
    int timelineOffset;
    private int timelineRemaining;
    /**
     * Cleared by the first thumb drag or the first onPrepared call, so the "3" preview event is
     * logged only for a preview that comes before any drag.
     */
    boolean firstShow = true;

    private void initData() {
        this.startTime = TimeUtils.currentTimeMillis();

        // Posted to the view's message queue, so it runs after this setup has returned.
        selectTimeText.post(new CropLayoutWidthTask(this));

        // Fetch layout metrics
        leftRightMargin = DensityUtils.getDimensionPixelSize(this.getContext(), R.dimen.edit_trim_left_right_margin);
        // Example: a screen 1080 px wide with 48 px margins gives a track of 1080 - 96 = 984 px.
        trimTrackWidth = DensityUtils.getScreenWidth(this.getContext()) - leftRightMargin * 2;
        // The current clip is chosen by the index getCurrentDegree, the same index used for the
        // timeline offset below.
        editClip = VideoEditDataManager.getInstance().getVideoItems().get(VideoEditDataManager.getInstance().getCurrentDegree());
        // Dividing and multiplying by 1000 through float keeps the value in µs but can be off by
        // 1 µs, and beyond 2^24 µs (about 16.8 s) the error grows, to about 128 µs at one hour.
        trimStartUs = (long) ((float) editClip.getTrimInfo().getStartTime() / 1000.0F * 1000.0F);
        trimEndUs = (long) ((float) editClip.getTrimInfo().getEndTime() / 1000.0F * 1000.0F);
        // The trim fields hold microseconds, so the result is in milliseconds, as formatTime
        // expects.
        long trimDuration = (long) ((float) trimEndUs / 1000.0F - (float) trimStartUs / 1000.0F);
        long videoDuration = editClip.getMedia().getDuration();
        seekbarHeight = DensityUtils.getDimensionPixelSize(this.getContext(), R.dimen.edit_trim_seekbar_height);

        // Initial range: full duration
        rangeSeekBar.setRangeValues(Double.valueOf(0.0), Double.valueOf(videoDuration));
        timeNumText.setText(this.formatTime(trimDuration));

        // Calculate thumbnail count
        thumbnailCount = this.calcThumbCount(editClip.getMedia().getWidth(), editClip.getMedia().getHeight());
        thumbnailBarBg.setThumbnailCount(thumbnailCount);
        thumbnailBarBorder.setVideoDuration((int) videoDuration);

        // Load cached thumbnails or extract new ones
        List<Bitmap> cachedThumbnails = VideoEditDataManager.getInstance().getThumbnails(editClip.getMedia().getPath());
        // With no cached list, extraction starts on a new thread, and the strip stays empty until
        // that task delivers bitmaps.
        if (cachedThumbnails == null) {
            new Thread(new ThumbnailExtractTask(this, videoDuration)).start();
        } else {
            thumbnailBarBg.setThumbnailBitmap(cachedThumbnails);
        }

        // µs are divided down to ms and truncated, e.g. 2 500 000 µs becomes 2500 ms.
        // closeTrimPanel repeats the same conversion when it checks for a change.
        trimStartMs = (int) ((float) trimStartUs / 1000.0F);
        trimEndMs = (int) ((float) trimEndUs / 1000.0F);
        thumbnailBarBorder.post(new SeekRangeInitTask(this, videoDuration));
        // Calculate the offset of the current clip in the overall timeline for global coordinates
        int currentDegree = VideoEditDataManager.getInstance().getCurrentDegree();
        List<TrimInfo> clips = VideoEditDataManager.getInstance().getVideoTimeInfos();
        // Example: earlier clip durations of 3000 and 5000 with current index 2 give an offset of
        // 8000.
        int offset = 0;
        for (int i = 0; i < currentDegree; i++) {
            offset = (int) (offset + clips.get(i).getDuration());
        }
        this.timelineOffset = offset;
        // Playback position relative to the clip start, restored on cancel
        this.timelineRemaining = this.getPlayerFragment().getPlaybackTime() - this.timelineOffset;

    }

    private void updatePlayerProgress() {
        if (this.getPlayerFragment() != null) {
            this.getPlayerFragment().applyEditMode(true);
            this.getPlayerFragment().setLoopingSingle(true);
            // Overlays are refreshed at one past the trim start on the global timeline, the same
            // position onRangeChanged uses when the start handle moves.
            this.getEditorPanel().getEmojiEditFragment().updateStickerVisibility((int) (this.timelineOffset + this.trimStartMs + 1L));
            this.getEditorPanel().getTextEditFragment().updateTextVisibility((int) (this.timelineOffset + this.trimStartMs + 1L));
        }
    }

    private void findViews() {
        this.panelTitle = this.rootView.findViewById(R.id.frag_trim_panel_title);
        this.cancelButton = this.rootView.findViewById(R.id.frag_trim_panel_cancel);
        this.confirmButton = this.rootView.findViewById(R.id.frag_trim_panel_confirm);
        this.videoSeeker = (NoClickSeekBar) this.rootView.findViewById(R.id.frag_edit_trim_video_seeker);
        this.rangeSeekBar = (CropSeekBar) this.rootView.findViewById(R.id.frag_edit_trim_range_seek_bar);
        this.thumbnailBarBg = (VideoThumbnailBarBg) this.rootView.findViewById(R.id.frag_edit_trim_video_thumbnail_bar_bg);
        this.thumbnailBarBorder = (VideoThumbnailBarBorder) this.rootView.findViewById(R.id.frag_edit_trim_video_thumbnail_bar_border);
        this.timeNumText = (TextView) this.rootView.findViewById(R.id.frag_trim_time_num);
        this.selectTimeText = (TextView) this.rootView.findViewById(R.id.frag_trim_select_time);
        this.videoSeeker.setInvaildTouchRange(DensityUtils.dpToPx(this.getContext(), 18.0F));
        // This is the same 500 ms floor that TrimRangeHandler.onRangeChanged enforces in code.
        this.rangeSeekBar.setMinTrimLength(500.0); // 500ms minimum trim length
    }

    private void bindListeners() {
        this.rootView.setOnClickListener(this);
        this.panelTitle.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.rangeSeekBar.setNotifyWhileDragging(true);
        this.rangeSeekBar.setOutSideThumbRange(DensityUtils.dpToPx(this.getContext(), 15.0F));
        // Both handlers keep this fragment and read and write its package-visible fields directly.
        this.rangeSeekBar.setTrimRangeSeekBarChangedListener(new TrimRangeHandler(this));
        this.videoSeeker.setSeekBarSelectListener(new SeekBarSelectHandler(this));
        this.videoSeeker.setOnSeekBarChangeListener(new TrimSeekBarListener(this));
    }

    @Override
    public void onClick(View v) {
        // Clicks on the root view and the title also arrive here and match neither button, so they
        // trigger no action.
        if (v.equals(this.cancelButton)) {
            EditStatistics.logTrimExit(1);
            this.closeTrimPanel(false);
        } else if (v.equals(this.confirmButton)) {
            StatisticsHelper.logEvent("editor_crop_yes");
            this.closeTrimPanel(true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_video_edit_crop, container, false);
        this.findViews();
        this.bindListeners();
        this.initData();
        this.updatePlayerProgress();
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        FunctionUsingManager.getInstance().stopTiming(FunctionUsingManager.FunctionType.TRIM);
    }

    @Override
    public void onResume() {
        super.onResume();
        FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.TRIM);
    }

    @Override
    protected boolean onBackPressed() {
        // When the panel is visible, back press is always consumed (returns true). It closes
        // without saving when no trim was sent to the player; otherwise it asks first, and
        // TrimDialogListener handles the confirmation.
        if (this.isVisible()) {
            EditStatistics.logTrimExit(2);
            if (!this.hasPendingTrim) {
                this.closeTrimPanel(false);
            } else {
                TextConfirmDialog dialog = new TextConfirmDialog(this.getEditActivity(), false);
                dialog.setTitleText(this.getContext().getString(R.string.leave_trim_ask));
                dialog.setConfirmText(this.getContext().getString(R.string.yes));
                dialog.setCancelText(this.getString(R.string.cancel));
                dialog.setMessageVisibility(View.GONE);
                dialog.setConfirmListener(new TrimDialogListener(this));
                dialog.show();
            }

            return true;
        } else {
            return super.onBackPressed();
        }
    }

    final void closeTrimPanel(boolean saveChanges) {
        if (saveChanges) {
            // The originals are converted exactly as in initData, so an untouched range writes
            // nothing back.
            if (this.trimStartMs != (int) ((float) this.trimStartUs / 1000.0F) || this.trimEndMs != (int) ((float) this.trimEndUs / 1000.0F)) {
                // ms are stored back as µs, e.g. 2500 ms becomes 2 500 000.
                this.editClip.getTrimInfo().setStartTime(this.trimStartMs * 1000L);
                this.editClip.getTrimInfo().setEndTime(this.trimEndMs * 1000L);
                this.getEditorModule().getEditorFragment().updateClipTrim(this.trimStartMs * 1000L, this.trimEndMs * 1000L, VideoEditDataManager.getInstance().getCurrentDegree());
                this.getProgressFragment().setRange(0, VideoEditDataManager.getInstance().getTotalDurationMs());
                // One past the clip start on the global timeline.
                int videoOffset = this.timelineOffset + 1;
                this.getProgressFragment().seekAll(videoOffset);
                this.getProgressFragment().refreshDuration();
                MagicGifManager.getInstance().setFrameIndex(VideoEditDataManager.getInstance().getTotalDurationMs());
            }

            // Logs the length trimmed off and the full duration. Example: a 10000 ms clip trimmed
            // to 2000–7000 logs 5000 and 10000.
            EditStatistics.logTrimConfirm((int) (this.editClip.getMedia().getDuration() - (this.trimEndMs - this.trimStartMs)), (int) this.editClip.getMedia().getDuration());
        } else if (this.hasPendingTrim) {
            this.hasPendingTrim = false;
            this.getPlayerFragment().onSegmentRange(VideoEditDataManager.getInstance().getCurrentDegree(), this.trimStartUs, this.trimEndUs, false);
        }

        this.getPlayerFragment().applyEditMode(false);
        this.getPlayerFragment().setLoopingSingle(false);
        this.getPlayerFragment().setPlayButtonVisible(true);
        this.getPlayerFragment().endTouchSeek();
        // On save, playback jumps to the clip start; on cancel, the position saved in initData is
        // restored relative to the clip.
        this.getPlayerFragment().seekTo(saveChanges ? this.timelineOffset : this.timelineOffset + this.timelineRemaining, false);
        this.getProgressFragment().setRootVisible(true);
        // commitAllowingStateLoss lets the show run even after the activity has saved its state;
        // the pop then removes this panel.
        this.getFragmentManager().beginTransaction().show(this.getTopFragment()).commitAllowingStateLoss();
        this.getFragmentManager().popBackStack();
    }

    private int calcThumbCount(int width, int height) {
        // Thumbnails are as wide as the bar is tall: track width divided by bar height, truncated,
        // plus one. Example: 984 px / 120 px = 8.2, which gives 8 + 1 = 9.
        return (int) ((float) (DensityUtils.getScreenWidth(VideoApplication.getInstance()) - 2 * DensityUtils.getDimensionPixelSize(this.getContext(), R.dimen.edit_trim_left_right_margin)) * 1.0F / (float) this.seekbarHeight) + 1;
    }

    @Override
    public void onBufferingUpdate(int position) {
        super.onBufferingUpdate(position);
        // The global position is made clip-local, and the seeker moves only inside the selected
        // range. Example: offset 8000 and position 10500 give 2500, which is shown for a range of
        // 2000–7000.
        int currentMs = position - this.timelineOffset;
        if ((double) currentMs >= this.rangeSeekBar.getSelectedMinValue().doubleValue() && (double) currentMs <= this.rangeSeekBar.getSelectedMaxValue().doubleValue()) {
            this.videoSeeker.setVisibility(View.VISIBLE);
            this.videoSeeker.setProgress(currentMs);
        }
    }

    void updateLabelPosition(boolean isStartThumb, Double normalizedValue) {
        // Calculate precise thumb position with centering offset
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.selectTimeText.getLayoutParams();
        int startPos;
        if (isStartThumb) {
            // The start thumb uses half the margin and the end thumb the full margin. Example:
            // margin 48, label 100 and thumb 20 give 24 - 50 + 30 = 4, and 0.25 of 984 px adds
            // 246, for a total of 250.
            startPos = (int) (this.leftRightMargin / 2 - this.labelWidth / 2 + (double) this.videoSeeker.getThumbWidth() * 1.5);
        } else {
            startPos = (int) (this.leftRightMargin - this.labelWidth / 2 + (double) this.videoSeeker.getThumbWidth() * 1.5);
        }

        params.setMarginStart(startPos + (int) ((double) this.trimTrackWidth * normalizedValue));
        this.selectTimeText.setLayoutParams(params);

        // Update label text with formatted timestamp
        this.selectTimeText.setText(this.formatTime((int) (this.editClip.getMedia().getDuration() * normalizedValue)));
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        this.getPlayerFragment().setPlayButtonVisible(true);
        EditStatistics.logPlayComplete();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The player seeks to its current time minus the trim start, and the play button is hidden
        // while playing.
        int playbackPos = (int) (this.getPlayerFragment().getPlaybackTime() - this.trimStartMs);
        this.getPlayerFragment().seekTo(playbackPos, true);
        this.getPlayerFragment().setPlayButtonVisible(false);
        // The start handle wins if both handles moved. All flags are reset below, so the next
        // preparation is classified fresh.
        if (this.startHandleMoved) {
            EditStatistics.logTrimPreview("1");
        } else if (this.endHandleMoved) {
            EditStatistics.logTrimPreview("2");
        } else if (this.firstShow) {
            EditStatistics.logTrimPreview("3");
        } else {
            EditStatistics.logTrimPreview("4");
        }

        this.firstShow = false;
        this.endHandleMoved = false;
        this.startHandleMoved = false;
    }

    String formatTime(long durationMs) {
        // Example: 65432 gives minutes 1, seconds 5 and tenths 4, so " 1:05.4", with a leading
        // space. The last field holds tenths of a second, not ms.
        int minutes = (int) ((float) durationMs / 60000.0F);
        int seconds = (int) ((float) durationMs / 1000.0F % 60.0F);
        int milliseconds = (int) ((float) durationMs % 1000.0F / 100.0F);
        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        builder.append(minutes);
        builder.append(":");
        if (seconds > 9) {
            builder.append(seconds);
            builder.append(".");
            builder.append(milliseconds);
            return builder.toString();
        } else {
            builder.append("0");
            builder.append(seconds);
            builder.append(".");
            builder.append(milliseconds);
            return builder.toString();
        }
    }

    @Override
    public void onThumbnailsLoaded(List<Bitmap> thumbnails) {
        // Hands the list to the main thread, where ThumbnailUpdateTask runs, so this callback may
        // arrive on any thread.
        TaskRunner.postToMain(new ThumbnailUpdateTask(this, thumbnails));
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        this.getPlayerFragment().setPlayButtonVisible(true);
        // When rendering starts, the seeker marker is placed at the trim end.
        this.videoSeeker.setProgress((int) this.trimEndMs);
    }
}
