/*
 * Serves a fixed list of VideoListFragment pages, taking each page title by index from a parallel
 * list, so titles needs at least as many entries as fragments. Its other public methods broadcast
 * one operation to every page: setting the folder, refreshing the list, changing item selection,
 * switching the sheet layout, and hiding or showing the empty state.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.filelist.fragment.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<VideoListFragment> fragments;
    private List<String> titles = new ArrayList();
    private int currentType = 0;

    public interface PagerCallback {
    }

    public VideoFragmentPagerAdapter(FragmentManager fragmentManager, List<VideoListFragment> list, List<String> list2) {
        super(fragmentManager);
        this.fragments = list;
        this.titles = list2;
    }

    @Override
    public int getCount() {
      return this.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    public void updateFolder(VideoPhotoFolderBean videoPhotoFolderBean) {
        if (!this.fragments.isEmpty()) {
            for (VideoListFragment folder : this.fragments) {
                folder.setFolder(videoPhotoFolderBean);
            }
        }
    }

    public void refreshFragments() {
        for (VideoListFragment refreshList : this.fragments) {
            refreshList.refreshList();
        }
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }

    public void filterFragments(String str, boolean z) {
        for (VideoListFragment itemSelected : this.fragments) {
            itemSelected.setItemSelected(str, z);
        }
    }

    public void filterOtherFragments(String str, boolean z, boolean z2) {
        for (VideoListFragment videoListFragment : this.fragments) {
            // With z2 true, pages whose media type equals currentType are skipped. currentType is
            // 0 and no shown method changes it, so type-0 pages are left out.
            if (z2) {
                if (videoListFragment.getMediaType() != this.currentType) {
                    videoListFragment.setItemSelected(str, z);
                }
            } else {
                videoListFragment.setItemSelected(str, z);
            }
        }
    }

    /**
     * Passes the mode flag to each page's updateSheetLayout.
     */
    public void setSelectionMode(boolean z) {
        for (VideoListFragment updateSheetLayout : this.fragments) {
            updateSheetLayout.updateSheetLayout(z);
        }
    }

    /**
     * Hides the empty state on every page.
     */
    public void reloadFragments() {
        for (VideoListFragment hideEmptyState : this.fragments) {
            hideEmptyState.hideEmptyState();
        }
    }

    /**
     * Shows the empty state on every page.
     */
    public void resetFragments(String str) {
        for (VideoListFragment showEmptyState : this.fragments) {
            showEmptyState.showEmptyState();
        }
    }
}
