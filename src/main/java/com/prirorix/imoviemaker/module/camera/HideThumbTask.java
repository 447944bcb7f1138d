/*
 * Runs three seconds after ClearThumbTask. It releases the thumbnail view's frames only if the
 * view still has no drawable and is not visible, so a thumbnail shown in between is kept.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

/**
 * 释放预览视频缩略图
 */

class HideThumbTask implements Runnable
{
    final ClearThumbTask owner;

    HideThumbTask(ClearThumbTask clearThumbTask)
    {
        super();
        owner = clearThumbTask;
    }

    public void run()
    {
        if (owner.fragment.animBgView.getDrawable() == null && owner.fragment.animBgView.getVisibility() != View.VISIBLE)
        {
            owner.fragment.animBgView.releaseFrames();
        }
    }
}
