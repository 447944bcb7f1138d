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

/**
 * Listens to the theme outro switch, shows a notice for the new state and re-renders the preview
 * with the outro on or off.
 */
class ThemeOutroSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final VideoEditThemeEndFragment fragment;

    ThemeOutroSwitchListener(VideoEditThemeEndFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The notice task is created lazily on first toggle and then reused by the fragment.
        if (this.fragment.themeEndTask == null) {
            this.fragment.themeEndTask = new ThemeEndTask(this.fragment.getContext());
        }
        if (isChecked) {
            this.fragment.themeEndTask.show(this.fragment.getResources().getString(R.string.a_theme_outro_on));
            EditStatistics.logThemeOutroSwitch(true);
        } else {
            this.fragment.themeEndTask.show(this.fragment.getResources().getString(R.string.a_theme_outro_off));
            EditStatistics.logThemeOutroSwitch(false);
        }
        AutoThemeManager endMng = AutoThemeDataManager.getInstance().getModuleManager();
        // The re-render only runs when the theme manager has a listener, because the filter in the
        // next steps is taken from it.
        if (endMng.getListener() != null) {
            RenderContext prevTaker = this.fragment.getPreview().getRenderContext();
            GpuImageController gpuImageExport = this.fragment.getPreview().getGpuImageController();
            // Block touches while the theme outro is re-rendered
            this.fragment.getEditActivity().getTouchLayout().setNeedInterceptTouch(true);
            LoadingOverlay.with(this.fragment.getContext()).show(this.fragment.getPreview().getContainerView(), null);
            // The outro state must be applied to the render context before the filter is read and
            // the controller prepared, or the old state is rendered.
            endMng.setRefreshAndApply(isChecked, prevTaker, this.fragment.getPreview().getProjectData());
            gpuImageExport.setFilter(endMng.getListener().getFilter());
            // Touch interception and the loading overlay set above stay on until the callback runs
            // after prepare.
            gpuImageExport.prepare(prevTaker, new PlayerReadyCallback(this));
            gpuImageExport.start();
        }
    }
}
