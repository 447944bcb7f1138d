/*
 * Receives the loaded theme list and stores it on the fragment. It unpacks every theme except the
 * first, then finds the position of the fragment's new theme id. Finally it posts an
 * ApplySelectionRunnable to the main thread so the adapter gets the list and the highlight.
 */
package com.prirorix.imoviemaker.module.edit.theme.fragment;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;

import java.util.List;

class ThemeLoadCallback implements ThemeManager.OnThemeListLoadListener {

    final VideoThemeFragment fragment;

    ThemeLoadCallback(VideoThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThemeListLoaded(List<VideoThemeItemBean> themeList) {
        fragment.themes = themeList;
        // Starting at 1 skips the first entry, which is never unpacked.
        for (int i = 1, size = fragment.themes.size(); i < size; i++) {
            VideoThemeItemBean videoThemeItemBean = fragment.themes.get(i);
            videoThemeItemBean.unpackTheme(videoThemeItemBean.getIdString());
        }
        int index = -1;
        if (fragment.newThemeId != -1) {
            for (int position = 0; position < themeList.size(); position++) {
                if (themeList.get(position).getId() == fragment.newThemeId) {
                    // Only the first theme with a matching id is used.
                    index = position; break;
                }
            }
        }

        TaskRunner.postToMain(new ApplySelectionRunnable(this, index));
    }
}
