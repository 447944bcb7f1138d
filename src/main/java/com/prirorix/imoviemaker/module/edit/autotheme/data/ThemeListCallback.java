/*
 * Receives the outcome of a theme list load, whether it came from the network or from
 * ThemeFileLoader, and applies it to the manager's shared state. On success it stores the load
 * time that needsNetworkUpdate reads, merges icon, name and the music/zip details into the beans
 * by theme id, announces the list and starts the downloads pass. On failure it tries the cached
 * file once, guarded by localLoading, and otherwise posts ThemeListLoadFailedEvent.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.data;

import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.ThemeListLoadFailedEvent;
import com.prirorix.imoviemaker.module.edit.autotheme.event.ThemeListLoadedEvent;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.utils.log.Logger;

import java.io.File;
import java.util.List;

class ThemeListCallback implements ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> {

    final AutoThemeDataManager manager;

    /**
     * Passed on to downloadMissingThemes, where true restarts downloads already marked as in
     * progress.
     */
    final boolean forceRefresh;

    ThemeListCallback(AutoThemeDataManager manager, boolean forceRefresh) {
        this.manager = manager;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onSuccess(boolean z, List<VideoHttpModuleResBean> list) {
        Logger.info("AutoThemeDataManager", "获取一键主题列表数据成功");
        // Stored for file loads too, so reading the cache also puts off the next network refresh
        // for another 8 hours.
        AppHolder.getInstance().getSpUtils().putLong("KEY_ONE_KEY_THEME_LOAD_COVER_SUCCESS_TIME", System.currentTimeMillis());
        for (AutoThemeDataBean autoThemeDataBean : this.manager.themes) {
            for (VideoHttpModuleResBean videoHttpModuleResBean : list) {
                // Only the first entry matching the theme id is used. Blank icons and names keep
                // the bean's current values, and the extra JSON is always passed to
                // parseThemeJson, which ignores empty input.
                if (autoThemeDataBean.getThemeId() == videoHttpModuleResBean.getId()) {
                    if (!TextUtils.isEmpty(videoHttpModuleResBean.getIcon())) {
                        autoThemeDataBean.setCoverPath(videoHttpModuleResBean.getIcon());
                    }
                    if (!TextUtils.isEmpty(videoHttpModuleResBean.getName())) {
                        autoThemeDataBean.setThemeName(videoHttpModuleResBean.getName());
                    }
                    this.manager.parseThemeJson(videoHttpModuleResBean.getExtra(), autoThemeDataBean);
                    break;
                }
            }
        }
        // Posted before downloads are started, and the flags below change only after the download
        // pass returns.
        EventBusHelper.post(new ThemeListLoadedEvent());
        this.manager.downloadMissingThemes(this.forceRefresh);
        this.manager.loading = false;
        this.manager.themesLoaded = true;
    }

    @Override
    public void onFailure() {
        Logger.info("AutoThemeDataManager", "获取一键主题列表失败");
        this.manager.loading = false;
        // Example: the network fails with localLoading false, so it is set true and the file is
        // loaded with this same listener. If that load also fails, this branch is skipped and the
        // failure event is posted.
        if (!this.manager.localLoading) {
            this.manager.localLoading = true;
            File file = new File(this.manager.cacheDir, "AutoThemeList.txt");
            if (file.exists()) {
                this.manager.loadThemeListFromFile(file, this);
            } else {
                Logger.info("AutoThemeDataManager", "一键主题列表信息加载失败");
                EventBusHelper.post(new ThemeListLoadFailedEvent());
            }
        } else {
            Logger.info("AutoThemeDataManager", "一键主题列表信息加载失败");
            EventBusHelper.post(new ThemeListLoadFailedEvent());
        }
    }
}
