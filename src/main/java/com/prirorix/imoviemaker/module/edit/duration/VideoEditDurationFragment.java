/*
 * Lets the user set how long the current clip plays, optionally for every clip. Showing the
 * fragment runs loadDuration, which reads the clip's trim into durationUs and the seek bar and
 * loops that clip. While the fragment is visible, the listeners edit editState live. Hiding it,
 * through the confirm panel or back, runs applyDuration. That commits the change, refreshes the
 * progress bar, stickers, texts and editor, and restores normal playback. loadDuration must run
 * before any listener fires, since they use editState and headOffset.
 */
package com.prirorix.imoviemaker.module.edit.duration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.adapter.SelectFlag;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.ui.DiscreteSeekBarSurround;

import java.util.List;

public class VideoEditDurationFragment extends VideoEditBaseFragment {
    /**
     * The chosen length of the current clip in microseconds, without headOffset.
     */
    long durationUs;
    View rootView;
    DiscreteSeekBarSurround seekBarSurround;
    /**
     * Non-zero only when the current clip is the first one. It is getRotation() * 1000 and sits in
     * that clip's end time on top of durationUs.
     */
    int headOffset;
    /**
     * baseTime is the summed duration of the clips before the current one, and maxTime is the rest
     * of the player's total duration after that point.
     */
    private int baseTime, maxTime;
    /**
     * Set by the listeners. applyDuration rewrites trims and refreshes the timeline only when one
     * of them is true, and then clears both.
     */
    boolean switchChecked, seekBarChanged;
    private View confirmPanel;
    private AppCompatCheckBox switchThumb;
    /**
     * The current clip's state, which SeekBarChangeListener edits in place.
     */
    EditState editState;

    private void bindViews() {
        ConfirmClickListener confirmListener = new ConfirmClickListener();

        confirmPanel = rootView.findViewById(R.id.frag_duration_panel_confirm);
        switchThumb = rootView.findViewById(R.id.switch_thumb);
        seekBarSurround = rootView.findViewById(R.id.discrete_seekbar_surround);

        confirmPanel.setOnClickListener(confirmListener);

        //拦截点击事件
        rootView.setOnClickListener(new FragmentClickListener(this));
        seekBarSurround.getDiscreteSeekBar().setCallBack(new SeekBarChangeListener(this));
        switchThumb.setOnCheckedChangeListener(new SwitchCheckedListener(this));
    }

    /**
     * Runs on first view creation and every time the fragment is shown again, so all of this state
     * is re-read each time.
     */
    private void loadDuration() {
        int pos = VideoEditDataManager.getInstance().getCurrentDegree();
        List<TrimInfo> trims = VideoEditDataManager.getInstance().getVideoTimeInfos();
        // Example: current index 2 with earlier clip durations 4000 and 3000 gives baseTime 7000.
        int base = 0;
        for (int i = 0; i < pos; i++) {
            base += trims.get(i).getDuration();
        }
        baseTime = base;
        maxTime = getPlayerFragment().getDuration() - baseTime;
        pos = VideoEditDataManager.getInstance().getCurrentDegree();
        editState = VideoEditDataManager.getInstance().getVideoItems().get(pos);
        durationUs = editState.getTrimInfo().getEndTime();
        headOffset = 0;
        // For clip 0 the stored end time includes headOffset, so it is taken out first. Example:
        // end time 5,000,000 with rotation 500 gives headOffset 500,000 and durationUs 4,500,000.
        if (pos == 0) {
            int rotation = VideoEditDataManager.getInstance().getRotation();
            headOffset = rotation * 1000;
            durationUs -= headOffset;
        }
        seekBarSurround.getDiscreteSeekBar().setCurrentValue(durationUs);
        // Loops the clip and locks the progress bar. applyDuration undoes both.
        getPlayerFragment().setLoopingSingle(true);
        getProgressFragment().setTouchEnabled(false);
    }

    private void applyDuration() {
        boolean changed = seekBarChanged || switchChecked;
        if (changed) {
            // Each MediaItem clip starts at 0 and ends at durationUs. Clip 0 also gets the
            // rotation * 1000 that loadDuration removed. Clips whose media is not a MediaItem keep
            // their trims.
            if (switchThumb.isChecked()) {
                List<EditState> states = VideoEditDataManager.getInstance().getVideoItems();
                for (int i = 0; i < states.size(); i++) {
                    if (states.get(i).getMedia() instanceof MediaItem) {
                        states.get(i).getTrimInfo().setStartTime(0);
                        if (i == 0){
                            states.get(i).getTrimInfo().setEndTime(durationUs + VideoEditDataManager.getInstance().getRotation()*1000 );
                        }else{
                            states.get(i).getTrimInfo().setEndTime( durationUs );
                        }
                        getPlayerFragment().onSegmentRange(i,0,states.get(i).getTrimInfo().getEndTime(),false);
                        getEditorModule().getEditorFragment().updateClipTrim(0, durationUs, i);

                    }
                }
            } else {
                // Otherwise SeekBarChangeListener has already written the current clip's end.
                // headOffset is non-zero only when the current clip is clip 0.
                if (headOffset != 0) {
                    VideoEditDataManager.getInstance().getVideoItems().get(0).getTrimInfo().setEndTime(durationUs + headOffset );
                }
            }
            // The overall timeline changes with the trims, so its range, position and duration
            // text are refreshed. The position is set one unit past the clip's start.
            getProgressFragment().setRange(0, VideoEditDataManager.getInstance().getTotalDurationMs());
            getProgressFragment().seekAll(baseTime + 1);
            getProgressFragment().refreshDuration();

            MagicGifManager.getInstance().setFrameIndex(VideoEditDataManager.getInstance().getTotalDurationMs());
            // Example: baseTime 7000 with durationUs 2,500,000 gives 7000 + 2500 = 9500, the
            // clip's new end on the timeline.
            getEditorPanel().getEmojiEditFragment().updateStickerVisibility((int) (baseTime + durationUs / 1000));
            getEditorPanel().getTextEditFragment().updateTextVisibility((int) (baseTime + durationUs / 1000));
            getEditorModule().getEditorFragment().updateClipTrim(0, durationUs, VideoEditDataManager.getInstance().getCurrentDegree());

            seekBarChanged = false;
            switchChecked = false;
        }

        // This runs even when nothing changed, undoing loadDuration's looping and touch lock.
        getPlayerFragment().setLoopingSingle(false);
        getProgressFragment().setTouchEnabled(true);
        getPlayerFragment().setSeekEnabled(true);
        getPlayerFragment().refreshPlayer();
        if (headOffset != 0) {
            // After a change the player seeks to the clip's start. Otherwise it seeks to baseTime
            // + maxTime, plus headOffset / 1000 for clip 0.
            getPlayerFragment().seekTo(changed ? baseTime : (baseTime + maxTime+headOffset/1000), false);
        } else {
            getPlayerFragment().seekTo(changed ? baseTime : (baseTime + maxTime) , false);
        }

        getProgressFragment().setTouchEnabled(true);

        getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();

        // Resets the switch so the next showing starts unchecked. If the switch was checked, this
        // fires SwitchCheckedListener, which clears switchChecked.
        switchThumb.setChecked(false);

        VideoEditDataManager.getInstance().refreshOutputParams();

        EventBusHelper.post(new SelectFlag(false));
    }

    @Override
    protected boolean onBackPressed() {
        if (isVisible()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
            EditLogger.logDurationConfirm(String.valueOf(durationUs / 1000f / 1000f), switchThumb.isChecked());
            return true;
        }
        return super.onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_duration, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            applyDuration();
        } else {
            loadDuration();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the usage timer that onResume starts for this feature.
        FunctionUsingManager.getInstance().stopTiming(FunctionUsingManager.FunctionType.DURATION);
    }

    @Override
    public void onResume() {
        super.onResume();
        FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.DURATION);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDuration();
    }

    /**
     * Confirm logs the chosen seconds and the switch state, then hides the fragment. Hiding runs
     * applyDuration.
     */
    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.frag_duration_panel_confirm) {
                EditLogger.logDurationConfirm(String.valueOf(durationUs / 1000f / 1000f), switchThumb.isChecked());
                getFragmentManager().beginTransaction().hide(VideoEditDurationFragment.this).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart2() {
        super.onStart2();
        if (isVisible()) {
            getPlayerFragment().seekTo(baseTime, true);
            getPlayerFragment().setSeekEnabled(false);
            EditLogger.logDurationPlay();
        }
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        if (isVisible()) {
            getPlayerFragment().setSeekEnabled(true);
        }
    }

    @Override
    public void onBufferingUpdate(int id) {
        super.onBufferingUpdate(id);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (isVisible()){
            getPlayerFragment().setSeekEnabled(true);
            EditLogger.logDurationStop();
        }
    }
}
