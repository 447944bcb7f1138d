/*
 * Clears the shared auto theme data, then destroys the render context if one was given; nothing
 * else is touched.
 */
package com.prirorix.imoviemaker.module.edit;

import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

/**
 * Runs on the preview's GL thread when the editor is left: resets the auto theme and frees the
 * preview's filter chain.
 */
class AutoThemeRunnable implements Runnable {
    final VideoEditActivity activity;
    private final RenderContext renderContext;

    AutoThemeRunnable(VideoEditActivity activity, RenderContext renderContext) {
        this.activity = activity;
        this.renderContext = renderContext;
    }

    @Override
    public void run() {
        AutoThemeDataManager.getInstance().reset();
        // A null context is allowed, and then only the theme reset happens.
        if (renderContext != null) {
            renderContext.destroy();
        }
    }
}
