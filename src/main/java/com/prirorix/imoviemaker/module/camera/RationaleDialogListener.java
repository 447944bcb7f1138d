/*
 * Handles the rationale dialog shown after the audio permission was permanently refused. Cancel
 * only logs. Confirm opens the app's settings page with AUDIO_REQUEST_CODE so the return can be
 * matched to the audio request.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.Log2;

class RationaleDialogListener implements ConfirmDialog.DismissListener
{
    final AudioPermissionHandler owner;

    RationaleDialogListener(AudioPermissionHandler audioPermissionHandler)
    {
        super();
        owner = audioPermissionHandler;
    }

    @Override
    public void onDismissed(boolean confirm)
    {
        if (!confirm)
        {
            Log2.Logger.info("QTX ", " ---用户点击取消，不操作---- ");
        }
        else
        {//导航到设置页面
            Log2.Logger.info("QTX ", " ---用户点击设置，跳转到设置页---- ");
            PermissionUtils.openAppSettings(owner.fragment.activity,PermissionUtils.AUDIO_REQUEST_CODE);
        }
    }
}
