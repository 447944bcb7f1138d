/*
 * Refreshes the flash button from the camera controller's state. When flash is disabled, it shows
 * the base flash icon at half opacity and blocks clicks. Otherwise it re-enables clicks, lets the
 * fragment draw the icon for the current flash mode, and hides the button for a front camera or
 * when flash is unavailable. It also calls setWindowBrightness(false).
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

import com.prirorix.imoviemaker.effect.R;

/**
 * 更新闪光灯图标
 */

class FlashIconTask implements Runnable
{
    final CameraFragment fragment;

    FlashIconTask(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    public void run()
    {
        if (fragment.cameraController.isFlashDisabled())
        {
            fragment.flashButton.setImageDrawable(fragment.getContext()
                                                          .getResources()
                                                          .getDrawable(R.drawable.camera_flash));
            fragment.flashButton.setAlpha(0.5f);//改变图标透明度，并禁用图标点击
            fragment.flashButton.setClickable(false);
        }
        else
        {
            // Clicks are re-enabled first because a previous disabled state may have turned them
            // off.
            fragment.flashButton.setClickable(true);//启用图标点击，并更新图标
            fragment.updateFlashIcon(fragment.cameraController.getFlashMode());
            if (fragment.cameraController.isFrontCamera() || fragment.cameraController.isFlashUnavailable())
            {
                if (fragment.flashButton != null)
                {
                    fragment.flashButton.setVisibility(View.INVISIBLE);
                }
            }
            // Only reached on the enabled branch; the disabled branch leaves window brightness as
            // it is.
            fragment.setWindowBrightness(false);
        }
    }
}
