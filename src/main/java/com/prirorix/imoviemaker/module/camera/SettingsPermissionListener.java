package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.Log2;

/**
 * 权限设置对话框回调
 */

class SettingsPermissionListener implements ConfirmDialog.DismissListener
{
    final CameraFragment fragment;

    SettingsPermissionListener(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    @Override
    public void onDismissed(boolean confirm)
    {
        // On cancel, permissionFlag is set so the caller can leave the camera. On confirm, the flag
        // is cleared after settings are opened.
        if (!confirm)
        {//回到主页面
            Log2.Logger.info("QTX ", " ---用户点击取消，回到主页面---- ");
            PermissionUtils.permissionFlag = true;
        }
        else
        {//导航到设置页面
            Log2.Logger.info("QTX ", " ---用户点击设置，跳转到设置页---- ");
            PermissionUtils.openAppSettings(fragment.activity,PermissionUtils.CAMERA_REQUEST_CODE);
            PermissionUtils.permissionFlag = false;
        }
    }
}
