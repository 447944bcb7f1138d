/*
 * Handles the two buttons of a PermissionDialog shown by SuperPowerPermissionHelper: confirm opens
 * the app settings from the helper's activity, and both buttons dismiss the dialog.
 */
package com.prirorix.imoviemaker.module.superpower

import com.prirorix.imoviemaker.permission.PermissionUtils
import com.prirorix.imoviemaker.permission.dialog.PermissionDialog

internal class PermissionDialogCallback internal constructor(
	private val permissionHelper: SuperPowerPermissionHelper,
	private val dialog: PermissionDialog
) : PermissionDialog.PermissionDialogCallback {

	override fun onConfirm() {
		PermissionUtils.openAppSettings(permissionHelper.activity, 8888)
		dialog.dismiss()
	}

	override fun onCancel() {
		dialog.dismiss()
	}
}
