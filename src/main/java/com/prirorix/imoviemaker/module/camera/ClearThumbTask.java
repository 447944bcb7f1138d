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

    /**
     * Hides the image now and posts the release 3 seconds later, so a quick reshow can reuse the
     * image.
     */
    public void run()
    {
        fragment.animBgImage.stopAnimation();
        fragment.animBgImage.setImageDrawable(null);
        fragment.animBgImage.setVisibility(View.GONE);
        fragment.animBgImage.postDelayed(new HideThumbTask(this), 3000);//3秒后释放图像
    }
}
