/*
 * Reacts to the theme-intro switch while holding the render context's lock. A toggle that matches
 * the stored theme flag is treated as no change. A real change updates the flag, shows intro text
 * and enables or dims the edit controls, then applies the theme in one of two ways. A zero theme
 * duration refreshes rendering in place; a non-zero duration shifts playback start and reloads the
 * player from the beginning.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.widget.CompoundButton;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.ui.ThemeEndTask;

class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final VideoEditThemeHeadFragment fragment;

    ThemeSwitchListener(VideoEditThemeHeadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        RenderContext renderContext = this.fragment.getPlayerFragment().getRenderContext();
        // Anything else synchronizing on this lock sees the theme flags and the player changes as
        // one step.
        synchronized (renderContext.getLock()) {
            if (this.fragment.pageCache == null) {
                // Created on the first toggle and reused after that.
                this.fragment.pageCache = new ThemeEndTask(this.fragment.getContext());
            }

            AutoThemeManager themeManager = AutoThemeDataManager.getInstance().getModuleManager();
            boolean themeEnabled = themeManager.isThemeEnabled();
            // On a match, both the switch and the theme flag are snapped to the apply flag, and
            // nothing is shown or reported.
            if (isChecked == themeEnabled) {
                this.fragment.headSwitch.setChecked(themeManager.isApplyEnabled());
                themeManager.setThemeEnabled(themeManager.isApplyEnabled());
            } else {
                themeManager.setThemeEnabled(isChecked);
                // On, the edit controls are clickable at full opacity; off, clicks are disabled
                // and the title and edit image drop to 0.4 alpha.
                if (isChecked) {
                    this.fragment.pageCache.show(this.fragment.getResources().getString(R.string.a_theme_intro_on));
                    this.fragment.editImageView.setClickable(true);
                    this.fragment.toolEditLayout.setClickable(true);
                    this.fragment.titleView.setAlpha(1.0F);
                    this.fragment.editImageView.setAlpha(1.0F);
                } else {
                    this.fragment.pageCache.show(this.fragment.getResources().getString(R.string.a_theme_intro_off));
                    this.fragment.editImageView.setClickable(false);
                    this.fragment.toolEditLayout.setClickable(false);
                    this.fragment.titleView.setAlpha(0.4F);
                    this.fragment.editImageView.setAlpha(0.4F);
                }

                // A duration of 0 adds no time, so the theme is applied to the render context and
                // the player refreshes without seeking.
                if (themeManager.getThemeDuration(themeManager.getThemeId()) == 0) {
                    themeManager.setApplyAndRefresh(isChecked, renderContext);
                    if (themeManager.getListener() != null) {
                        this.fragment.getPlayerFragment().getRenderContext().refresh();
                    }

                    this.fragment.getPlayerFragment().getRenderContext().refresh();
                    this.fragment.getPlayerFragment().refreshPlayer();
                } else {
                    VideoEditDataManager dataManager = VideoEditDataManager.getInstance();
                    // For a non-zero duration, playback start is adjusted by that amount for on or
                    // off. The player then seeks to 0, reloads its clips and autoplays, and the
                    // total duration display is refreshed.
                    int themeDuration = themeManager.getThemeDuration(themeManager.getThemeId());
                    dataManager.applyPlayStart(themeDuration, isChecked);
                    themeManager.setApplyEnabled(isChecked);
                    this.fragment.getPlayerFragment().seekPreview(0);
                    this.fragment.getPlayerFragment().reloadClips();
                    this.fragment.getPlayerFragment().setPlayWhenReady(true);
                    this.fragment.getProgressFragment().refreshDuration();
                    themeManager.setEmptyThemeSelected(true);
                    themeManager.setThemeName(themeManager.getThemeName());
                }

                Statistics101Bean bean = new Statistics101Bean("c000_edit_theme_intro_onoff");
                bean.location = "" + themeManager.getThemeId();
                // The report carries the theme id as location, with "1" for on and "2" for off.
                bean.entrance = isChecked ? "1" : "2";
                StatisticsReporter.report(bean);
                // Playback resumes after every real change, whichever path applied it.
                this.fragment.getPlayerFragment().resumePlayer();
            }
        }
    }
}
