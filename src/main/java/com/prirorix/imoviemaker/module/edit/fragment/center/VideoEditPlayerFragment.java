/*
 * Extends the base player fragment with an edit player that carries a music track beside the
 * video, an animated background kept in step with playback, and the scale and effect controllers.
 * setClips builds the controllers and the player, then loads music from the activity's path or,
 * failing that, from the data manager's saved audio info. Seeks move the video, the background
 * frames and the music together. The music runs in a window from its start offset that spans the
 * total video length. On release and on destroy, GPU cleanup is queued to the GL thread.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImageView;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.fragment.VideoPlayerFragment;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.music.AudioEditInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;
import com.prirorix.imoviemaker.module.edit.player.EditPlayer;
import com.prirorix.imoviemaker.module.rate.GpRateManager;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.utils.MediaUtil;

import java.util.List;

/**
 * 视频编辑播放面板，支持主题动画渲染与音频回位
 */
public class VideoEditPlayerFragment extends VideoPlayerFragment {
    /**
     * Path of the loaded music; when it is empty or null, seekMusic does nothing.
     */
    private String audioPath;
    /**
     * Start of the music window in the audio file, in ms; the window ends at this offset plus the
     * total video duration.
     */
    private int audioOffset;
    private boolean stopped;
    private View rootView2;
    /**
     * seekPending makes resumePlayer seek back first, and seekRequested records that such a seek
     * went out; onStart2 clears both and then resumes.
     */
    private boolean seekRequested;
    private boolean seekPending;
    private boolean seekEnabled = true;

    private AnimBgImageView animBgView;
    private VideoEditEffectController effectController;
    private PreviewScaleController scaleController;

    /**
     * Loads music from the data manager's audio info and keeps the current music volume across
     * setMusic. It returns false, changing nothing, when that path is empty.
     */
    private boolean restoreAudioFromManager() {
        VideoEditDataManager dm = VideoEditDataManager.getInstance();
        String path = dm.getAudioEditInfo().getPath();
        if (!TextUtils.isEmpty(path)) {
            audioPath = path;
            int duration = dm.getTotalDurationMs();
            float pos = player.getMusicVolume();
            player.setMusic(audioPath, audioOffset, audioOffset + duration);
            player.setMusicVolume(pos);
            player.getMusic().setLooping(false);
            return true;
        }
        return false;
    }

    private void createPlayer() {
        player = new EditPlayer(getContext());
    }

    /**
     * Loads the activity's music over the window from audioOffset to audioOffset plus the total
     * video ms, without looping, and returns false when there is no path. Unlike
     * restoreAudioFromManager, it does not carry the volume over.
     */
    private boolean playClipAudio() {
        String audio = getEditActivity().getMusicPath();
        if (!TextUtils.isEmpty(audio)) {
            audioPath = audio;
            int videoDuration = VideoEditDataManager.getInstance().getTotalDurationMs();
            player.setMusic(audio, audioOffset, audioOffset + videoDuration);
            player.getMusic().setLooping(false);
            return true;
        }
        return false;
    }

    /**
     * A pause also cancels pending background-frame work and shows the seek icon, which is the
     * play glyph.
     */
    @Override
    public void pausePlayer() {
        super.pausePlayer();
        animBgView.cancelPending();
        getProgressFragment().showSeekIcon();
    }

    /**
     * After the stop, music is reloaded from the data manager's audio first, with the activity's
     * path as fallback, the reverse of the order setClips uses.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (player != null) {
            if (!restoreAudioFromManager()) {
                playClipAudio();
            }
        }
    }

    @Override
    public void resetPlayer() {
        stopped = true;
        super.resetPlayer();
    }

    public void refresh() {
        refreshPlayer();
    }

    @Override
    public void refreshPlayer() {
        super.refreshPlayer();
    }

    /**
     * With a seek pending and a non-zero position, resuming becomes a seek 300 ms back, so 5000
     * goes to 4700, and onStart2 finishes the resume. Otherwise the base resume runs and the pause
     * glyph shows.
     */
    @Override
    public void resumePlayer() {
        if (seekPending && getPlaybackTime() != 0) {
            seekRequested = true;
            seekPreview(getPlaybackTime() - 300);
        } else {
            super.resumePlayer();
            if (getProgressFragment() != null) getProgressFragment().showPlayIcon();
        }
    }

    /**
     * True when the animated background is visible or the activity has a music path.
     */
    public boolean hasAnimBgOrMusic() {
        return animBgView.getVisibility() == View.VISIBLE ||
                !TextUtils.isEmpty(getEditActivity().getMusicPath());
    }

    public AnimBgImageView getAnimBgView() {
        return animBgView;
    }

    public VideoEditEffectController getEffectController() {
        return effectController;
    }

    public PreviewScaleController getScaleController() {
        return scaleController;
    }

    public RenderContext getRenderContext() {
        return filterGroup;
    }

    public MusicPlayer getMusicPlayer() {
        return player.getMusic();
    }

    public float getMusicVolume() {
        return player.getMusicVolume();
    }

    /**
     * The preview size is read from the parent of the view onCreateView returned, so it needs
     * onCreateView to have run and is 0 until that parent is laid out.
     */
    public int getPreviewHeight() {
        return ((View) rootView2.getParent()).getHeight();
    }

    public int getPreviewWidth() {
        return ((View) rootView2.getParent()).getWidth();
    }

    public float getPlayerVideoVolume() {
        return player.getVolume();
    }

    /**
     * Releases the music and resets path and offset only when music with a path is loaded;
     * otherwise nothing changes.
     */
    public void clearAudio() {
        if (player != null && player.getMusic() != null && !TextUtils.isEmpty(player.getMusicPath())) {
            player.releaseMusic();
            audioPath = "";
            audioOffset = 0;
        }
    }

    /**
     * The rate dialog shows only while the host activity exists and is neither destroyed nor
     * finishing.
     */
    public void showRatePrompt() {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            GpRateManager.getInstance().showRateDialog(getActivity(), false);
        }
    }

    /**
     * The controllers are built from the same clip list, with the edit activity as size listener.
     * The player must exist before playClipAudio, which falls back to the data manager's saved
     * audio.
     */
    @Override
    public void setClips(List<EditState> videoClips) {
        super.setClips(videoClips);
        scaleController = new PreviewScaleController(this, videoClips);
        effectController = new VideoEditEffectController(this, videoClips);
        scaleController.setListener(getEditActivity());
        createPlayer();
        if (!playClipAudio()) {
            restoreAudioFromManager();
        }
    }

    /**
     * Marks magic GIFs as not playing and replays the animated background when it is visible.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        getProgressFragment().showPlayIcon();
        MagicGifManager.getInstance().setPlaying(false);
        if (animBgView.getVisibility() == View.VISIBLE) {
            animBgView.replay(false);
        }
    }

    /**
     * While the progress bar is dragged, nothing more happens here; otherwise the background shows
     * frame 0 and magic GIFs start.
     */
    @Override
    public void onRenderStart() {
        super.onRenderStart();
        if (getProgressFragment().isDragging()) return;
        animBgView.showFrameAt(0);
        MagicGifManager.getInstance().setPlaying(true);
    }

    /**
     * The animated background follows each preview seek to the same position.
     */
    @Override
    public void seekPreview(int position) {
        super.seekPreview(position);
        animBgView.showFrameAt(position);
    }

    @Override
    public void setCoverVisible(boolean visible) {
        super.setCoverVisible(visible);
        if (visible) animBgView.cancelPending();
    }

    /**
     * Seeks the video and the music to a timeline position; play says whether playback goes on
     * after the seek. Ignored while seeking is switched off (the duration panel while it plays).
     */
    public void seekTo(int position, boolean play) {
        // The play-after-seek flag is set before the video seek, and the music is then seeked to
        // the same position.
        if (!seekEnabled) return;
        setPlayAfterSeek(play);
        seekPreview(position);
        seekMusic(position, play);
    }

    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    /**
     * The play button is the progress bar's icon: the play glyph shows while paused, the pause
     * glyph while playing.
     */
    public void setPlayButtonVisible(boolean visible) {
        if (visible) getProgressFragment().showSeekIcon(); else getProgressFragment().showPlayIcon();
    }

    /** Hides or shows the play controls (the progress bar with its play button). */
    public void setControlsHidden(boolean hidden) {
        getProgressFragment().setRootVisible(!hidden);
    }

    public void setPanelVisible(boolean visible) {
        setControlsHidden(!visible);
    }

    /** While a tool panel edits the frame, the preview takes no taps, no clip switch, no controls. */
    public void setBackgroundEditing(boolean editing) {
        setGestureLocked(editing);
        setClipSelectDisabled(editing);
        setControlsHidden(editing);
    }

    public void setSeekPending(boolean pending) {
        seekPending = pending;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** While the music clip is adjusted, resuming seeks back first so the music starts in step. */
    public void setMusicAdjusting(boolean adjusting) { setSeekPending(adjusting); }

    /** A music item's preview holds the video stopped. */
    public void setMusicPreview(boolean preview) { setStopped(preview); }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView2 and animBgView are assigned only here, so preview sizes, pause, seek and
        // render callbacks need this to have run.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        animBgView = (AnimBgImageView) rootView2.findViewById(R.id.fragment_video_player_anim_view);
        return rootView2;
    }

    /**
     * The texture cache release is queued to run on the GL thread after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        surfaceView.queueEvent(new GpuReleaseTask(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        animBgView.cancelPending();
        getProgressFragment().showSeekIcon();
    }

    /**
     * After the base hook, filter index 0 is selected; if that filter is locked for rating, the
     * rate prompt shows instead.
     */
    @Override
    protected void onAfterRender() {
        super.onAfterRender();
        effectController.selectEffect(0);
    }

    /**
     * After the base release, theme effects, applied filters, adjust filters and the texture cache
     * are cleared on the GL thread.
     */
    @Override
    public void releasePlayer() {
        super.releasePlayer();
        AutoThemeManager theme = AutoThemeDataManager.getInstance().getModuleManager();
        surfaceView.queueEvent(new FilterClearTask(this, theme));
    }

    /**
     * On completion the view is left as on pause: pending background frames are cancelled and the
     * play glyph shows.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        animBgView.cancelPending();
        getProgressFragment().showSeekIcon();
    }

    /**
     * Maps a timeline position into the music window. rem is the position modulo the window
     * length, or modulo the full music duration when the window is empty, so a window of
     * 10000–40000 and position 65000 give rem 5000. The window is then reset to the music start
     * plus the total video length.
     */
    public void seekMusic(int position, boolean playing) {
        if (!TextUtils.isEmpty(audioPath)) {
            EditPlayer p = player;
            int span = p.getMusicEnd() - p.getMusicStart();
            // If both the span and the music duration are 0, the modulo throws
            // ArithmeticException.
            int rem = span != 0 ? position % span : position % p.getMusicDuration();
            audioOffset = p.getMusicStart();
            int total = VideoEditDataManager.getInstance().getTotalDurationMs();
            p.setMusicRange(audioOffset, audioOffset + total);
            p.getMusic().setLooping(false);
            p.seekMusic(rem, playing);
        }
    }

    /**
     * Completes the resume that resumePlayer deferred. Both flags are cleared before resumePlayer
     * is called again, so that call takes the normal path instead of seeking back once more.
     */
    @Override
    public void onStart2() {
        super.onStart2();
        if (seekPending && seekRequested) {
            seekPending = false;
            seekRequested = false;
            resumePlayer();
        }
    }

    /**
     * Sets the path and offset without loading music; seekMusic, clearAudio and the music loaders
     * read them.
     */
    public void setAudioSource(String path, int offset) {
        audioPath = path;
        audioOffset = offset;
    }

    /**
     * Loads a new track from 0 over the video's length, but saves audio info that ends at the
     * shorter of the video and audio durations. A 30000 ms video with 12000 ms of audio saves
     * 0–12000, while the player window stays 0–30000.
     */
    public void addAudioTrack(String path) {
        VideoEditDataManager dm = VideoEditDataManager.getInstance();
        int videoDuration = dm.getTotalDurationMs();
        int audioDuration = MediaUtil.getDuration(path);
        int endTime = videoDuration < audioDuration ? videoDuration : audioDuration;
        setAudioSource(path, 0);
        player.setMusic(path, 0, videoDuration);
        player.getMusic().setLooping(false);
        dm.setAudioEditInfo(new AudioEditInfo(path, 0, endTime));
    }
}
