/*
 * Clears and hides the animated thumbnail view, then schedules HideThumbTask to run three seconds
 * later.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

/**
 * 隐藏预览视频缩略图
 */

class ClearThumbTask implements Runnable
{
    final CameraFragment fragment;

    ClearThumbTask(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    public void run()
    {
        fragment.animBgView.cancelPending();
        fragment.animBgView.setImageDrawable(null);
        fragment.animBgView.setVisibility(View.GONE);
        // HideThumbTask checks again before releasing frames, so a thumbnail loaded within the
        // three seconds keeps its frames.
        fragment.animBgView.postDelayed(new HideThumbTask(this), 3000);//3秒后释放图像
    }
}
