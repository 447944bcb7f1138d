/*
 * Base for the edit screen's fragments. It reaches sibling fragments and panel managers through
 * the host VideoEditActivity's fragment helper. It gives empty bodies for the player-listener
 * callbacks so subclasses override only those they need.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.support.annotation.Nullable;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.module.edit.player.IMediaPlayerListener;
import com.prirorix.imoviemaker.module.edit.player.MediaPlayerException;

public class VideoEditBaseFragment extends BaseFragment implements IMediaPlayerListener {
    @Nullable
    public VideoEditActivity getEditActivity() {
        // Before attach or after detach, getActivity is null and so is this result. A host of any
        // other activity type would fail the cast.
        return (VideoEditActivity) this.getActivity();
    }

    @Nullable
    public VideoEditPanelManager getEditorModule() {
        // The activity and its fragment helper are both checked, and null is returned if either is
        // missing. Callers such as FilterItemSelectListener test for that null.
        return this.getEditActivity() != null && this.getEditActivity().getFragmentHelper() != null ? this.getEditActivity().getFragmentHelper().getPanelManager() : null;
    }

    @Nullable
    public VideoEditCenterPanelManager getEditorPanel() {
        return this.getEditActivity().getFragmentHelper().getCenterPanelManager();
    }

    @Nullable
    public VideoEditPlayerFragment getPlayerFragment() {
        // The same activity and helper checks apply here; callers must handle null, for example
        // before reaching the effect controller.
        return this.getEditActivity() != null && this.getEditActivity().getFragmentHelper() != null ? this.getEditActivity().getFragmentHelper().getPlayerFragment() : null;
    }

    @Nullable
    public VideoEditProgressFragment getProgressFragment() {
        return this.getEditActivity() != null && this.getEditActivity().getFragmentHelper() != null ? this.getEditActivity().getFragmentHelper().getProgressFragment() : null;
    }

    @Nullable
    public VideoEditTopFragment getTopFragment() {
        return this.getEditActivity() != null && this.getEditActivity().getFragmentHelper() != null ? this.getEditActivity().getFragmentHelper().getTopFragment() : null;
    }

    @Nullable
    public VideoEditBottomFragment getBottomFragment() {
        return this.getEditActivity() != null && this.getEditActivity().getFragmentHelper() != null ? this.getEditActivity().getFragmentHelper().getBottomFragment() : null;
    }

    /**
     * These callbacks do nothing by default; a subclass registered as a player listener overrides
     * only what it uses.
     */
    @Override
    public void onStart2() {
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onProgress2(int var1, int var2, int var3, boolean var4, long var5, long var7) {
    }

    @Override
    public void onBufferingUpdate(int value) {
    }

    @Override
    public void onSecondaryProgress(int value) {
    }

    @Override
    public void onSeekStateChanged(int position, boolean seeking) {
    }

    @Override
    public void onLoadingStatueChanged(LoadingStatue statue) {
    }

    @Override
    public void onError(MediaPlayerException e) {
    }

    @Override
    public void onCompletion() {
    }
}
