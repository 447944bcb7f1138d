/*
 * Passes true to both the shot button's time mode and the progress bar's shot time when there is
 * no theme or its duration is 0, and false otherwise. Both widgets always receive the same flag.
 */
package com.prirorix.imoviemaker.module.camera;

/**
 * 根据主题时长设置拍摄时长模式
 */
class ShotTimeTask implements Runnable
{
    final CameraFragment fragment;

    ShotTimeTask(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    public void run()
    {
        if(fragment.themeBean==null)
        {
            fragment.shotButton.setShotTimeMode(true);
            fragment.shotProgressBar.setShotTime(true);
        }
        else if(fragment.themeBean.getDuration()==0)
        {
            fragment.shotButton.setShotTimeMode(true);
            fragment.shotProgressBar.setShotTime(true);
        }
        else
        {
            fragment.shotButton.setShotTimeMode(false);
            fragment.shotProgressBar.setShotTime(false);
        }
    }
}
