/*
 * Handles the two buttons of the dialog that PermissionHelper shows after a denial. Confirm opens
 * the app's settings for the helper's activity with request code 8888, then closes the dialog.
 * Cancel only closes it.
 */
package com.prirorix.imoviemaker.module.home.permission

import com.prirorix.imoviemaker.permission.PermissionUtils
import com.prirorix.imoviemaker.permission.dialog.PermissionDialog

class PermissionDialogCallback(
    permissionHelper: PermissionHelper,
    dialog: PermissionDialog
) : PermissionDialog.PermissionDialogCallback {
    private val helper: PermissionHelper = permissionHelper
    private val dialog: PermissionDialog = dialog
    override fun onConfirm() {
        PermissionUtils.openAppSettings(helper.activity, 8888)
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }

}
