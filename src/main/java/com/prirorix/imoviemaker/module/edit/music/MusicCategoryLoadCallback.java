/*
 * Listener that rebuilds MusicManager's category list from loaded modules. The manager's local
 * category always comes first and one MusicCategoryBean per module follows; then the manager is
 * marked loaded and the outer callback is told. A failure leaves the existing categories as they
 * were.
 */
package com.prirorix.imoviemaker.module.edit.music;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a loaded module list (network or cache file) into music categories after the local one.
 */
class MusicCategoryLoadCallback implements ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> {

    final MusicManager manager;
    final MusicManager.LoadCallback callback;

    MusicCategoryLoadCallback(MusicManager manager, MusicManager.LoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(boolean fromNet, List<VideoHttpModuleResBean> vhms) {
        List<MusicCategoryBean> list = new ArrayList<>();
        list.add(manager.localCategory);
        for (VideoHttpModuleResBean bean : vhms) {
            list.add(new MusicCategoryBean(bean));
        }
        if (fromNet) {
            // Only network results stamp the last-update time, so reading the cache file does not
            // count as a refresh.
            AppHolder.getInstance().getPrefs().putLong("key_online_music_list_last_update_time", System.currentTimeMillis());
        }
        // The new list is built first and then swapped in, so the callback receives the manager's
        // own list rather than a copy.
        manager.categories.clear();
        manager.categories.addAll(list);
        manager.setListLoaded(true);
        if (callback != null) {
            callback.onSuccess(fromNet, manager.categories);
        }
    }

    @Override
    public void onFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
