/*
 * Holds the editor's center area, whose video player is a child fragment looked up by id in
 * onCreateView. setClipList stores the clip list and passes it straight to that player. It must
 * therefore be called after onCreateView; before then playerFragment is null and the call throws a
 * NullPointerException.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.data.EditState;

import java.util.List;

public class VideoEditCenterFragment extends VideoEditBaseFragment {

    private List<EditState> clipList;
    private VideoPlayerFragment playerFragment;

    private View rootView;

    public void setClipList(List<EditState> clipList) {
        this.clipList = clipList;
        playerFragment.setClips(clipList);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_center, container, false);
        playerFragment = (VideoPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_edit_center_video_player);
        return rootView;
    }
}
