/*
 * Fades the fragment's filter-name label to transparent over 500 ms. ShadowResetListener then
 * hides it and restores its alpha and shadow for the next time it is shown.
 */
package com.prirorix.imoviemaker.module.camera;

/**
 * 滤镜名称淡出隐藏
 */
class FadeOutTask implements Runnable
{
    final CameraFragment fragment;

    FadeOutTask(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    @Override
    public void run()
    {
        // Does nothing while filterToast is null.
        if (fragment.filterToast != null)
            fragment.filterToast.animate()
                                .setDuration(500)
                                .alpha(0f)
                                .setListener(new ShadowResetListener(this))
                                .start();
    }
}
