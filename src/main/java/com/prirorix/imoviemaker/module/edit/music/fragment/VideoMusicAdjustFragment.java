/*
 * Runs the clip-and-volume screen for the chosen music: the user drags a window over the track in
 * MusicAdjustView and sets the video and music volumes with two seek bars. Its inputs come from
 * the bundle that VideoEditMusicFragment.openMusicAdjust builds, or from saved state. Each
 * accepted drag sets clipChanged and posts a preview ClipEvent, and volume changes go straight to
 * the player fragment. Save stores an AudioEditInfo and posts a save event, while close or back
 * posts ClipEvent(0, -1, false) so the music panel previews its stored window again; backing out
 * after a drag asks first.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditTopFragment;
import com.prirorix.imoviemaker.module.edit.music.AudioEditInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.ClipEvent;
import com.prirorix.imoviemaker.module.edit.music.view.MusicAdjustView;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class VideoMusicAdjustFragment extends VideoEditBaseFragment implements View.OnClickListener, MusicAdjustView.OnClipSelectListener, SeekBar.OnSeekBarChangeListener {
    private View rootView;
    private View closeButton;
    private View saveButton;
    private TextView videoVolumeLabel;
    private TextView musicVolumeLabel;
    private String musicPath;
    private String entranceTag;
    /**
     * Start of the window in milliseconds. On restore, clipEnd is derived as clipStart +
     * videoDuration; after a drag it is whatever end the view reports.
     */
    int clipStart;
    private int clipEnd;
    MusicAdjustView clipChooseView;
    private int videoDuration;
    private VideoEditActivity activity;
    private AppCompatSeekBar videoVolumeSeekBar;
    private AppCompatSeekBar musicVolumeSeekBar;
    private float musicVolume;
    private float videoVolume;
    /**
     * Set by an accepted drag and cleared by closeAdjust; decides whether back asks for
     * confirmation.
     */
    private boolean clipChanged;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private void initViews() {
        clipChooseView = rootView.findViewById(R.id.edit_music_clip_choose_view);
        closeButton = this.rootView.findViewById(R.id.iv_edit_music_clip_close);
        saveButton = this.rootView.findViewById(R.id.iv_edit_music_clip_save);
        videoVolumeSeekBar = rootView.findViewById(R.id.sb_edit_music_clip_video_volume);
        musicVolumeSeekBar = rootView.findViewById(R.id.sb_edit_music_clip_music_volume);
        videoVolumeLabel = rootView.findViewById(R.id.tv_edit_music_video_volume);
        musicVolumeLabel = rootView.findViewById(R.id.tv_edit_music_music_volume);
        // The bars run 0..100 for volumes 0.0..1.0, so a volume of 0.8 gives progress 80.
        videoVolumeSeekBar.setMax(100);
        musicVolumeSeekBar.setMax(100);
        // These are set before bindListeners attaches this fragment, so the initial progress is
        // not sent back to the player.
        videoVolumeSeekBar.setProgress((int) (videoVolume * 100.0f));
        musicVolumeSeekBar.setProgress((int) (musicVolume * 100.0f));
        videoVolumeLabel.setText(String.valueOf(videoVolumeSeekBar.getProgress()));
        musicVolumeLabel.setText(String.valueOf(musicVolumeSeekBar.getProgress()));
        // The listener goes on before the path: setPath may already report a clip (music shorter
        // than the video).
        clipChooseView.setOnClipSelectListener(this);
        clipChooseView.setPath(musicPath);
        // Deferred with post, so it runs after onCreateView has returned the view.
        clipChooseView.post(new ClipRefreshRunnable(this));
        // Despite its name this is a distance, 3 dp in pixels, used as the offset of both slide
        // animations.
        int transDuration = DensityUtils.dip2px(VideoApplication.getInstance(), 3.0f);
        slideInAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-transDuration), 0.0f);
        slideOutAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) transDuration);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        musicVolumeSeekBar.setOnSeekBarChangeListener(this);
        videoVolumeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Reverses openMusicAdjust: it hides this screen, shows the music panel and top bar again,
     * then reports the outcome. Saving posts the chosen window; cancelling posts end -1, which
     * VideoEditMusicFragment.onClipEvent reads as keeping the stored window.
     * commitAllowingStateLoss lets the hide go through even after state has been saved.
     */
    public void closeAdjust(boolean isSave) {
        clipChanged = false;
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        ((VideoEditActivity) getActivity()).showFragment(VideoEditMusicFragment.class, null);
        ((VideoEditActivity) getActivity()).showFragment(VideoEditTopFragment.class, null);
        if (isSave) {
            EventBusHelper.post(new ClipEvent(clipStart, clipEnd, true));
        } else {
            EventBusHelper.post(new ClipEvent(0, -1, false));
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back is consumed only while this screen is visible. After a drag it asks via
        // confirmGiveUp; otherwise it closes without saving and logs exit code "2", where the
        // close button logs "1".
        if (isVisible()) {
            if (clipChanged) {
                confirmGiveUp();
            } else {
                closeAdjust(false);
                EditStatistics.logMusicClipExit("2");
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (VideoEditActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(rootView)) {
            return;
        }
        if (v.equals(closeButton)) {
            closeAdjust(false);
            EditStatistics.logMusicClipExit("1");
        } else if (v.equals(saveButton)) {
            // The AudioEditInfo is written before closeAdjust posts the save event. Statistics
            // fall back to the file name and id "0" when the selected category has no selected
            // item; with no selected category nothing is logged.
            VideoEditDataManager.getInstance().setAudioEditInfo(new AudioEditInfo(musicPath, clipStart, clipEnd));
            closeAdjust(true);
            MusicCategoryBean category = MusicManager.getInstance().getSelectedCategory();
            if (category != null) {
                MusicItemBean item = MusicManager.getInstance().getSelectedItem(category);
                if (item != null) {
                    EditStatistics.logMusicClipSave(item.getMusicName(), String.valueOf(clipStart), category.getCategoryName(), category.getCategoryId());
                } else {
                    EditStatistics.logMusicClipSave(MusicManager.getInstance().getNameWithoutExtension(musicPath), String.valueOf(clipStart), category.getCategoryName(), "0");
                }
            }
            if (getPlayerFragment() != null) {
                EditStatistics.logMusicVolume(getPlayerFragment().getMusicVolume());
                EditStatistics.logVideoVolume(getPlayerFragment().getVideoVolume());
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_music_adjust_fragment, container, false);
        restoreArguments(savedInstanceState);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_edit_music_clip_music_volume:
                musicVolume = ((float) progress) / 100.0f;
                if (getPlayerFragment() != null) {
                    getPlayerFragment().setMusicVolume(musicVolume);
                }
                musicVolumeLabel.setText(String.valueOf(progress));
                // Keep the label above the seek bar thumb
                musicVolumeLabel.setTranslationX((-((float) (seekBar.getWidth() - VideoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.music_seek_bar_padding))) * (1.0f - musicVolume)) + (((float) musicVolumeLabel.getWidth()) / 2.0f));
                return;
            case R.id.sb_edit_music_clip_video_volume:
                videoVolume = ((float) progress) / 100.0f;
                if (getPlayerFragment() != null) {
                    getPlayerFragment().setVideoVolume(videoVolume);
                }
                videoVolumeLabel.setText(String.valueOf(progress));
                videoVolumeLabel.setTranslationX((-((float) (seekBar.getWidth() - VideoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.music_seek_bar_padding))) * (1.0f - videoVolume)) + (((float) videoVolumeLabel.getWidth()) / 2.0f));
                return;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The value labels show only while a bar is being dragged.
        switch (seekBar.getId()) {
            case R.id.sb_edit_music_clip_music_volume:
                musicVolumeLabel.setVisibility(View.VISIBLE);
                return;
            case R.id.sb_edit_music_clip_video_volume:
                videoVolumeLabel.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_edit_music_clip_music_volume:
                musicVolumeLabel.setVisibility(View.INVISIBLE);
                return;
            case R.id.sb_edit_music_clip_video_volume:
                videoVolumeLabel.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Setting the progress goes through onProgressChanged, so once the listeners are bound this
     * also returns both player volumes to 1.0. Only the video bar is checked because initViews
     * finds both bars together.
     */
    public void resetVolumes() {
        if (videoVolumeSeekBar != null) {
            videoVolumeSeekBar.setProgress(100);
            musicVolumeSeekBar.setProgress(100);
        }
    }

    /**
     * Asks before a dragged window is thrown away; the confirm choice is handled by
     * AdjustCallback.
     */
    public void confirmGiveUp() {
        TextConfirmDialog giveUpDialog = new TextConfirmDialog(getEditActivity(), false);
        giveUpDialog.setTitleText(getContext().getString(R.string.give_up_music_clip_confirm));
        giveUpDialog.setConfirmText(getContext().getString(R.string.yes));
        giveUpDialog.setCancelText(getString(R.string.cancel));
        giveUpDialog.setMessageVisibility(View.GONE);
        giveUpDialog.setConfirmListener(new AdjustCallback(this));
        giveUpDialog.show();
    }

    /**
     * Saved state, when present, replaces the arguments entirely. clipEnd is not stored but
     * rebuilt: start 5000 with a video of 20000 gives 25000. Marking has_enter_music_clip stops
     * VideoEditMusicFragment from positioning the volume guide icon from then on.
     */
    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            videoDuration = bundle.getInt("video_duration");
            musicPath = bundle.getString("clip_music_path");
            clipStart = bundle.getInt("clip_music_start_position");
            entranceTag = bundle.getString("clip_entrance");
            musicVolume = bundle.getFloat("music_volume");
            videoVolume = bundle.getFloat("video_volume");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                videoDuration = arguments.getInt("video_duration");
                musicPath = arguments.getString("clip_music_path");
                clipStart = arguments.getInt("clip_music_start_position");
                entranceTag = arguments.getString("clip_entrance");
                musicVolume = arguments.getFloat("music_volume");
                videoVolume = arguments.getFloat("video_volume");
            }
        }
        clipEnd = clipStart + videoDuration;
        AppHolder.getInstance().getPreferences().putBoolean("has_enter_music_clip", true);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Repeats the restore for a recreated view and also moves the clip view to the restored
        // start position.
        if (bundle != null) {
            videoDuration = bundle.getInt("video_duration");
            musicPath = bundle.getString("clip_music_path");
            clipStart = bundle.getInt("clip_music_start_position");
            entranceTag = bundle.getString("clip_entrance");
            musicVolume = bundle.getFloat("music_volume");
            videoVolume = bundle.getFloat("video_volume");
            clipEnd = clipStart + videoDuration;
            if (clipChooseView != null) {
                clipChooseView.setPath(musicPath);
                clipChooseView.setClipChoose(clipStart);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the argument keys, so restoreArguments reads either source the same way;
        // clipEnd is recomputed rather than saved.
        outState.putInt("video_duration", videoDuration);
        outState.putString("clip_music_path", musicPath);
        outState.putInt("clip_music_start_position", clipStart);
        outState.putString("clip_entrance", entranceTag);
        outState.putFloat("music_volume", musicVolume);
        outState.putFloat("video_volume", videoVolume);
    }

    /**
     * Example: with a window of 5000..25000, a report of 5150..25150 is ignored, while a report of
     * 0..12000 has a different length and is taken. Accepted reports mark the clip changed and
     * post a preview event to VideoEditMusicFragment.
     */
    @Override
    public void onClipSelected(int startPosition, int endPosition) {
        // Ignore small shifts of the clip start (not the whole-track report of a short track)
        if (Math.abs(clipStart - startPosition) < 200 && endPosition - startPosition == clipEnd - clipStart) {
            return;
        }
        clipChanged = true;
        clipStart = startPosition;
        clipEnd = endPosition;
        EventBusHelper.post(new ClipEvent(clipStart, clipEnd, false));
        EditStatistics.logMusicClipDrag(String.valueOf(startPosition));
    }
}
