/*
 * Supplies the two tabs of the file list screen, the video list (type 0) and the photo list (type
 * 1), along with their titles. If the activity's FragmentManager already holds fragments, as after
 * recreation, it reuses the VideoListFragments it finds there by media type and attaches the
 * selection listener to them again. Otherwise it creates both with newInstance. The first fragment
 * attach starts a FileListLoader scan with the stored ScanCallback, but only in the case where no
 * existing fragments were found.
 */
package com.prirorix.imoviemaker.module.filelist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentPagerAdapter;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.FileListLoader;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoListPagerAdapter extends BaseFragmentPagerAdapter {

    private List<VideoListFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private VideoListFragment videoFragment;
    private VideoListFragment photoFragment;
    private FileListLoader.ScanCallback selectionListener;
    /**
     * Becomes true once fragments are reused or a scan has started, so onFragmentAttached calls
     * load at most once for each adapter.
     */
    private boolean initialized = false;

    public VideoListPagerAdapter(VideoFileListActivity activity, VideoListFragment.OnItemSelectedListener listener, FileListLoader.ScanCallback listener2) {
        super(activity);
        selectionListener = listener2;

        // 复用 FragmentManager 中已有的 fragment
        List<Fragment> frgList = activity.getSupportFragmentManager().getFragments();
        if (frgList != null && !frgList.isEmpty()) {
            initialized = true;
            // Fragments of other classes are ignored. A later fragment of the same media type
            // replaces an earlier one.
            for (Fragment fragment : frgList) {
                if (fragment instanceof VideoListFragment) {
                    VideoListFragment videoListFrg = (VideoListFragment) fragment;
                    int mediaType = videoListFrg.getMediaType();
                    switch (mediaType) {
                        case 0:
                            videoFragment = videoListFrg;
                            videoFragment.setListener(listener);
                            break;
                        case 1:
                            photoFragment = videoListFrg;
                            photoFragment.setListener(listener);
                            break;
                    }
                }
            }
        } else {
            videoFragment = VideoListFragment.newInstance(
                    0,
                    activity.getString(R.string.video_list_tab_video),
                    listener);
            photoFragment = VideoListFragment.newInstance(
                    1,
                    activity.getString(R.string.video_list_tab_photo),
                    listener);
        }

        // The order fixes the tab positions: video at index 0 and photo at 1, matching the titles
        // added below.
        fragments.add(videoFragment);
        fragments.add(photoFragment);

        titles.add(activity.getString(R.string.video_list_tab_video));
        titles.add(activity.getString(R.string.video_list_tab_photo));
    }

    @Override
    protected void onFragmentRouted(BaseFragment fragment, Class<? extends BaseFragment> cls, Bundle lastState) {
    }

    /**
     * When the fragments were created fresh, the first attach starts the media scan, whose results
     * arrive through selectionListener.
     */
    @Override
    public void onFragmentAttached(Fragment fragment) {
        super.onFragmentAttached(fragment);
        if (!initialized) {
            FileListLoader.getInstance().load(selectionListener, false);
            initialized = true;
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        super.onFragmentResumed(fragment);
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        super.onFragmentPaused(fragment);
    }

    /**
     * Returns the adapter's own list, in the same index order as getTitles.
     */
    public List<VideoListFragment> getFragments2() {
        return fragments;
    }

    public List<String> getTitles() {
        return titles;
    }
}
