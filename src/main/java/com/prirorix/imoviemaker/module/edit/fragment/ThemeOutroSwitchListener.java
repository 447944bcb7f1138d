/*
 * Handles the theme outro switch: each toggle shows an on or off message through a ThemeEndTask
 * kept on the fragment and logs the new state. When the auto theme module manager has a listener,
 * it also blocks touches, puts a loading overlay over the player, and has the manager refresh the
 * theme with the new state, the player's render context and its playback time. It then hands that
 * render context back to the GPU image view and requests a render.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.widget.CompoundButton;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.ui.ThemeEndTask;

class ThemeOutroSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final VideoEditThemeEndFragment fragment;

    ThemeOutroSwitchListener(VideoEditThemeEndFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Created on first toggle and stored on the fragment, so later toggles reuse the same
        // task.
        if (this.fragment.pendingTask == null) {
            this.fragment.pendingTask = new ThemeEndTask(this.fragment.getContext());
        }
        if (isChecked) {
            this.fragment.pendingTask.show(this.fragment.getResources().getString(R.string.a_theme_outro_on));
            EditStatistics.logThemeOutroSwitch(true);
        } else {
            this.fragment.pendingTask.show(this.fragment.getResources().getString(R.string.a_theme_outro_off));
            EditStatistics.logThemeOutroSwitch(false);
        }
        AutoThemeManager endMng = AutoThemeDataManager.getInstance().getModuleManager();
        // With no listener, the toggle only shows the message and logs statistics, and nothing is
        // re-rendered.
        if (endMng.getListener() != null) {
            RenderContext prevTaker = this.fragment.getPlayerFragment().getRenderContext();
            GpuImageController gpuImageExport = this.fragment.getPlayerFragment().getGpuImageView();
            // Block touches while the theme outro is re-rendered
            this.fragment.getEditActivity().getParentLayout().setNeedInterceptTouch(true);
            // Neither this overlay nor the touch interception set above is cleared in this method.
            LoadingOverlay.getInstance(this.fragment.getContext()).show(this.fragment.getPlayerFragment().getRootLayout(), null);
            endMng.setRefreshAndApply(isChecked, prevTaker, this.fragment.getPlayerFragment().getPlaybackTime());
            gpuImageExport.setFilter(prevTaker);
            // PlayerReadyCallback is given this listener, which gives it access to the fragment.
            gpuImageExport.setFilterWithListener(prevTaker, new PlayerReadyCallback(this));
            gpuImageExport.requestRender();
        }
    }
}
