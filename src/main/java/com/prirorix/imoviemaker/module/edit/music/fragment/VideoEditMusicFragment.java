/*
 * Hosts the music panel of the video editor: it tracks the chosen track (category, item and file
 * path) and the window of it that plays under the video, and keeps that window in step with the
 * music player and VideoEditDataManager. Selections arrive as EventBus events; a MusicDownloadInfo
 * either opens a sub-screen or sets musicPath and calls prepareClipPlayback, which computes the
 * window and hands it to playClipPreview. openMusicAdjust passes the window and volumes to
 * VideoMusicAdjustFragment, whose ClipEvents come back to onClipEvent to preview or save. The bus
 * registration lasts from onCreateView to onDestroyView.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.VideoEditFragmentController;
import com.prirorix.imoviemaker.module.edit.adapter.SelectFlag;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditTopFragment;
import com.prirorix.imoviemaker.module.edit.music.AudioEditInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicFragmentSwitcher;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;
import com.prirorix.imoviemaker.module.edit.music.activity.MusicLocalStoreActivity;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.ClipEvent;
import com.prirorix.imoviemaker.module.edit.music.event.MusicAddEvent;
import com.prirorix.imoviemaker.module.edit.music.event.MusicCategoryHolder;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadInfo;
import com.prirorix.imoviemaker.module.edit.music.event.MusicEmptyEvent;
import com.prirorix.imoviemaker.module.edit.music.view.MarqueeTextView;
import com.prirorix.imoviemaker.module.edit.music.view.MusicPlayingRotateView;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.MediaUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class VideoEditMusicFragment extends VideoEditBaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView tipView;
    private View playingLayout;
    MusicPlayingRotateView playingRotateView;
    MarqueeTextView playingNameView;
    View clipButton;
    private View deleteButton;
    private String categoryId;
    private String itemId;
    private MusicFragmentSwitcher mFragmentManager;
    String musicPath;
    MusicPlayer musicPlayer;
    /**
     * Start and end of the music window, in the same millisecond units as videoDuration;
     * onAddVideoEvent and prepareClipPlayback keep the end at or below musicDuration.
     */
    int clipStart;
    private int clipEnd;
    private int videoDuration;
    private int musicDuration;
    private VideoEditActivity activity;
    /**
     * Set to 1 to 4 by whichever sub-screen was opened last, and kept across recreation through
     * onSaveInstanceState and restoreArguments.
     */
    private int entrance = 1;
    /**
     * The player fragment's MusicPlayer is shared rather than owned here; MusicPlayListener
     * receives its callbacks.
     */
    private void initMusicPlayer() {
        musicPlayer = getPlayerFragment().getMusicPlayer();
        musicPlayer.setCallback(new MusicPlayListener(this));
    }

    private void initViews() {
        tipView = (TextView) rootView.findViewById(R.id.tv_tip_tap_to_try_music);
        playingLayout = rootView.findViewById(R.id.rl_music_playing_show);
        playingRotateView = (MusicPlayingRotateView) rootView.findViewById(R.id.iv_music_playing);
        playingNameView = (MarqueeTextView) rootView.findViewById(R.id.tv_playing_music_name);
        clipButton = rootView.findViewById(R.id.iv_entrance_music_clip);
        deleteButton = rootView.findViewById(R.id.iv_entrance_music_delete);
        clipButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the panel from MusicManager's selected category: marks it in the category list and
     * shows the name of the first selected item. The path is taken from the player rather than the
     * item, so musicDuration matches what is loaded. With no selected category nothing changes.
     */
    private void restoreSelectedMusic() {
        MusicCategoryBean category = MusicManager.getInstance().getSelectedCategory();
        if (category != null) {
            categoryId = category.getCategoryId();
            mFragmentManager.getCategoryFragment().updateSelectedCategory(categoryId);
            for (MusicItemBean item : category.getMusicItems()) {
                if (item.isSelected()) {
                    itemId = item.getMusicId();
                    setPlayingViewVisible(true);
                    setPlayingMusicName(item.getMusicName());
                    break;
                }
            }
            musicPath = musicPlayer.getPath();
            if (!TextUtils.isEmpty(musicPath)) {
                musicDuration = MediaUtil.getDuration(musicPath);
            }
        }
    }

    /**
     * Flips playback: it always pauses first, then resumes only if the player was not playing when
     * called.
     */
    public void toggleMusicPlayback() {
        boolean needStart = !getPlayerFragment().isPlaying();
        getPlayerFragment().pausePlayer();
        if (needStart) {
            getPlayerFragment().resumePlayer();
        }
    }

    @Override
    protected boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (VideoEditActivity) getActivity();
        // initMusicPlayer must come first because restoreSelectedMusic reads musicPlayer; both
        // rely on the switcher built in onCreateView.
        initMusicPlayer();
        restoreSelectedMusic();
    }

    /**
     * Refits the window after the video length changes. A video at least as long as the music
     * plays the whole track, 0..musicDuration. Example for the other case: music 30000, video
     * 20000, clipStart 15000; 15000 + 20000 passes 30000, so clipStart becomes 10000 and clipEnd
     * 30000. With no music chosen nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddVideoEvent(SelectFlag event) {
        if (!TextUtils.isEmpty(musicPath)) {
            videoDuration = VideoEditDataManager.getInstance().getTotalDurationMs();
            if (videoDuration >= musicDuration) {
                clipStart = 0;
                clipEnd = musicDuration;
            } else {
                if ((clipStart + videoDuration) > musicDuration) {
                    clipStart = (musicDuration - videoDuration);
                }
                clipEnd = (clipStart + videoDuration);
                clipEnd = clipEnd > musicDuration ? musicDuration : clipEnd;
            }
            // Both the player and the stored edit info get the new range, so the preview and the
            // saved range agree.
            musicPlayer.setRange(clipStart, clipEnd);
            musicPlayer.setStopAtRangeEnd(false);
            VideoEditDataManager.getInstance().setAudioEditInfoRange(musicPath, clipStart, clipEnd);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(clipButton)) {
            openMusicAdjust();
        } else if (v.equals(deleteButton)) {
            resetMusicSelection(false);
        }
    }

    /**
     * Receives windows from VideoMusicAdjustFragment. A save event stores the range and resets the
     * audio source at the new start. Any other event only previews the range on the player and
     * seeks the music to 0, leaving clipStart and clipEnd alone, so a cancel (end -1) previews the
     * stored window again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClipEvent(ClipEvent event) {
        if (event == null) {
            return;
        }
        int start = event.getStart();
        int end = event.getEnd();
        // An end of -1 keeps the current clip range
        if (event.getEnd() == -1) {
            start = clipStart;
            end = clipEnd;
        }
        if (event.isSave()) {
            clipStart = start;
            clipEnd = end;
            getPlayerFragment().setAudioSource(musicPath, clipStart);
        } else {
            musicPlayer.setRange(start, end);
            musicPlayer.setStopAtRangeEnd(false);
            getPlayerFragment().seekMusic(0, false);
            getPlayerFragment().setPlayWhenReady(true);
            getPlayerFragment().setLoopingSingle(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_music, container, false);
        // Registered here and unregistered in onDestroyView, so events reach the panel only while
        // its views exist.
        EventBusHelper.register(this);
        restoreArguments(savedInstanceState);
        initViews();
        // Must exist before showMusicCategories, which shows the category fragment through it.
        mFragmentManager = new MusicFragmentSwitcher(this);
        showMusicCategories();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing MusicManager's selection here keeps a later panel from restoring this one's
        // choice in restoreSelectedMusic.
        MusicManager.getInstance().clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicDownloadInfo event) {
        if (event == null) {
            return;
        }
        categoryId = event.getMusicId();
        itemId = event.getName();
        if(!TextUtils.isEmpty(event.getUrl()))
        {
            musicPath=event.getUrl();
        }
        // Category id "000" stands for the local music store
        if ("000".equals(categoryId)) {
            openLocalMusicStore();
            return;
        } else if (!TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(itemId)) {
            openCategoryDetail();
            return;
        } else if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(itemId)&&!TextUtils.isEmpty(event.getUrl())) {
            // The name is changed only when the file differs from what the player holds, so
            // picking the same file again does not replay the title animation.
            if (!musicPath.equals(musicPlayer.getPath())) {
                setPlayingMusicName(MusicManager.getInstance().getNameWithoutExtension(musicPath));
            }
            mFragmentManager.getCategoryFragment().updateSelectedCategory("000");
        } else {
            // If no item id matches, musicPath keeps whatever value it had before.
            List<MusicItemBean> items = MusicManager.getInstance().getCategoryItems(categoryId);
            for (MusicItemBean item : items) {
                if (item.getMusicId().equals(itemId)) {
                    musicPath = item.getLocalPath();
                    if (musicPath != null && !musicPath.equals(musicPlayer.getPath())) {
                        setPlayingMusicName(item.getMusicName());
                    }
                    break;
                }
            }
            // The first-music guide event takes priority. Otherwise the volume guide icon is
            // positioned only while the clip screen has never been entered
            // (VideoMusicAdjustFragment sets has_enter_music_clip) and its own guide flag is still
            // true.
            if (AppHolder.getInstance().getPreferences().getBoolean("first_more_music_guide", true)) {
                EventBusHelper.post(new MusicAddEvent(event.getDuration(), event.getSize()));
            } else if (!AppHolder.getInstance().getPreferences().getBoolean("has_enter_music_clip", false)) {
                if (AppHolder.getInstance().getPreferences().getBoolean("first_adjust_music_volume_guide", true)) {
                    clipButton.post(new IconPositionRunnable(this));
                }
            }
        }
        // The track is reloaded only when the path changed or the player is not prepared. Picking
        // the loaded track again keeps the current window.
        if (musicPath != null && (!musicPath.equals(musicPlayer.getPath()) || !musicPlayer.isPrepared())) {
            if (playingLayout.getVisibility() != View.VISIBLE) {
                setPlayingViewVisible(true);
            }
            prepareClipPlayback();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view clears the music-adjusting flag that openMusicAdjust set.
            getPlayerFragment().setMusicAdjusting(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_entrance", this.entrance);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMusicCancel(MusicEmptyEvent event) {
        // Clears the music with isReport true, so no deletion is logged.
        resetMusicSelection(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMusicSelect(MusicCategoryHolder event) {
        restoreSelectedMusic();
    }

    public MusicFragmentSwitcher getMusicFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Starts a fresh window at 0 that is as long as the video, or the whole track if the track is
     * shorter. Music 60000 with video 20000 gives 0..20000, and music 10000 gives 0..10000. It
     * uses the videoDuration last read in restoreArguments or onAddVideoEvent, stores the
     * AudioEditInfo, then previews.
     */
    public void prepareClipPlayback() {
        clipStart = 0;
        musicDuration = MediaUtil.getDuration(musicPath);
        if (musicDuration > videoDuration) {
            clipEnd = (clipStart + videoDuration);
        } else {
            clipEnd = musicDuration;
        }
        VideoEditDataManager.getInstance().setAudioEditInfo(new AudioEditInfo(musicPath, clipStart, clipEnd));
        playClipPreview();
    }

    public void openLocalMusicStore() {
        entrance = 4;
        Intent intent = new Intent(activity, MusicLocalStoreActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_fragment_enter, R.anim.base_fragment_exit);
        // Both the music player and the video player are paused while the store activity is in
        // front.
        musicPlayer.pause();
        getPlayerFragment().pausePlayer();
        EditStatistics.logLocalMusicOpen();
    }

    public void showMusicCategories() {
        entrance = 2;
        mFragmentManager.showFragment(MusicCategoryFragment.class, null);
    }

    /**
     * The bundle keys are the ones VideoMusicAdjustFragment.restoreArguments reads. The edit top
     * bar and this panel are removed while the adjust screen shows, and its closeAdjust shows them
     * again. The statistics call needs both the category and the item to resolve.
     */
    public void openMusicAdjust() {
        entrance = 3;
        Bundle bundle = new Bundle();
        bundle.putString("clip_music_path", musicPath);
        bundle.putInt("video_duration", videoDuration);
        bundle.putInt("clip_music_start_position", clipStart);
        bundle.putString("clip_entrance", "VideoEditMusicFragment");
        bundle.putFloat("video_volume", getPlayerFragment().getVideoVolume());
        bundle.putFloat("music_volume", getPlayerFragment().getMusicVolume());
        activity.showFragment(VideoMusicAdjustFragment.class, bundle);
        activity.getPresenter().removeTopFragment(VideoEditTopFragment.class);
        activity.getPresenter().removeTopFragment(VideoEditMusicFragment.class);
        toggleMusicPlayback();
        getPlayerFragment().setMusicAdjusting(true);
        if (!TextUtils.isEmpty(musicPath)) {
            MusicCategoryBean category = MusicManager.getInstance().getCategoryById(categoryId);
            if (category != null) {
                MusicItemBean item = MusicManager.getInstance().findItem(categoryId, itemId);
                if (item != null) {
                    EditStatistics.logMusicClipOpen(item.getMusicName(), category.getCategoryName(), category.getCategoryId());
                }
            }
        }
    }

    public void openCategoryDetail() {
        entrance = 1;
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        mFragmentManager.showFragment(MusicItemCategoryDetailFragment.class, bundle);
    }

    /**
     * Warns when the stream volume is below 20% of its maximum; for example, 2 of 15 is about
     * 0.13. After a warning it sets MusicManager's list-loaded flag, which playClipPreview checks,
     * so later previews skip the check while that flag stays set.
     */
    public void showVolumeTooLowToast() {
        AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = (float) mAudioManager.getStreamMaxVolume(3);
        float currentVolume = (float) mAudioManager.getStreamVolume(3);
        if (currentVolume / maxVolume < 0.2d) {
            // The text is empty because the toast shows the custom layout set on the next line.
            Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_LONG);
            toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.volume_too_low_remind_layout, null));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            MusicManager.getInstance().setListLoaded(true);
        }
    }

    /**
     * Loads the window into the music player with stop-at-range-end off, and posts
     * PlayerResetRunnable to the main thread 300 ms later.
     */
    public void playClipPreview() {
        musicPlayer.loadRange(musicPath, clipStart, clipEnd);
        musicPlayer.setStopAtRangeEnd(false);
        TaskRunner.postToMainDelayed(new PlayerResetRunnable(this), 300);
        if (!MusicManager.getInstance().isListLoaded()) {
            showVolumeTooLowToast();
        }
    }

    /**
     * Saved state wins over the arguments because it is read second. The video length is always
     * read fresh from VideoEditDataManager.
     */
    private void restoreArguments(Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            entrance = arguments.getInt("extra_entrance");
        }
        if (bundle != null) {
            entrance = bundle.getInt("extra_entrance");
        }
        videoDuration = VideoEditDataManager.getInstance().getTotalDurationMs();
    }

    /**
     * The tip and the playing row are never shown together.
     */
    private void setPlayingViewVisible(boolean isVisible) {
        tipView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        playingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The rotating disc stops only when the music player is paused. The title switches from
        // scrolling to an end ellipsis.
        if (musicPlayer.isPaused()) {
            playingRotateView.stopRotate();
        }
        playingNameView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The disc rotates only when music is chosen and the disc view is visible; the title
        // scrolls as a marquee in either case.
        if (!(TextUtils.isEmpty(musicPath) || playingRotateView.getVisibility() != View.VISIBLE)) {
            playingRotateView.startRotate();
            playingNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        playingNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Drops the chosen music: it hides the playing row, clears the ids, path and window, clears
     * both lists' selection, resets both volumes to 1.0, empties the editor's music track,
     * releases the player and clears the stored AudioEditInfo. With isReport false and a path set,
     * the deletion is logged if the category and item still resolve.
     */
    public void resetMusicSelection(boolean isReport) {
        setPlayingViewVisible(false);
        if (!(isReport || TextUtils.isEmpty(musicPath))) {
            MusicCategoryBean category = MusicManager.getInstance().getCategoryById(categoryId);
            if (category != null) {
                MusicItemBean item = MusicManager.getInstance().findItem(categoryId, itemId);
                if (item != null) {
                    EditStatistics.logMusicDelete(item.getMusicName(), category.getCategoryName(), categoryId);
                }
            }
        }
        musicPath = "";
        categoryId = "";
        itemId = "";
        clipStart = 0;
        clipEnd = 0;
        musicDuration = 0;
        mFragmentManager.getCategoryFragment().clearSelection();
        mFragmentManager.getDetailFragment().clearSelection();
        getPlayerFragment().setVideoVolume(1.0f);
        getEditorModule().getMusicTrack().clear();
        musicPlayer.release();
        getPlayerFragment().setAudioSource("", 0);
        getPlayerFragment().setMusicVolume(1.0f);
        VideoEditDataManager.getInstance().clearAudioEditInfo();
    }

    /**
     * With no name shown yet, the new name slides up into place from twice its height below.
     * Otherwise the old name slides up by its height and fades out over 300 ms, and
     * TitleAnimateRunnable receives the new name 500 ms later, after that animation has ended.
     */
    public void setPlayingMusicName(String name) {
        if (TextUtils.isEmpty(playingNameView.getText().toString())) {
            playingNameView.setText(name);
            playingNameView.setTranslationY((float) (playingNameView.getHeight() * 2));
            playingNameView.animate().translationY(0.0f);
        } else {
            // Slide the old name out before showing the new one
            playingNameView.animate().translationY((float) (-playingNameView.getHeight())).alpha(0.0f).setDuration(300);
            TaskRunner.postToMainDelayed(new TitleAnimateRunnable(this, name), 500);
        }
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        playingNameView.setEllipsize(TextUtils.TruncateAt.END);
        if (musicPlayer.isPaused()) {
            playingRotateView.stopRotate();
        }
    }
}
