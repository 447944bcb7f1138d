/*
 * Shows or hides the no-face tip. The field hidden holds the constructor's unhide argument; true
 * makes the tip INVISIBLE and false makes it VISIBLE.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

/**
 * 设置识别人脸不在画面内提示语控制
 */

class VisibilityTask implements Runnable
{
    final CameraFragment fragment;
    final boolean hidden;

    VisibilityTask(CameraFragment cameraFragment, boolean unhide)
    {
        super();
        fragment = cameraFragment;
        hidden = unhide;
    }

    @Override
    public void run()
    {
        fragment.noFaceTip.setVisibility(hidden?View.INVISIBLE:View.VISIBLE);
    }
}
