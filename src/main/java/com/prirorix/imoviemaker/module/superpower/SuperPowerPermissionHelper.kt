/*
 * Requests camera, audio and storage permissions for a SuperPowerStoreActivity one at a time, in
 * that order, and reports results to PermissionStats. requestAllPermissions sends the first
 * missing request; the activity must forward its results to onRequestPermissionsResult, where each
 * branch requests the next missing permission, calls onPermissionsGranted once all are held, or
 * shows a settings dialog. After clearActivity no other method may run.
 */
package com.prirorix.imoviemaker.module.superpower

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.prirorix.imoviemaker.permission.PermissionStats
import com.prirorix.imoviemaker.permission.dialog.PermissionDialog

class SuperPowerPermissionHelper(internal var activity: SuperPowerStoreActivity?) {

    /**
     * Non-null view of activity; throws NullPointerException once clearActivity has set it to
     * null.
     */
    private val activityInternal: SuperPowerStoreActivity get() = activity!!

    private fun hasAllPermissions(): Boolean {
        return hasCameraPermission() && hasAudioPermission() && hasStoragePermission()
    }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(activityInternal, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun hasAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(activityInternal, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    private fun hasStoragePermission(): Boolean =
        ContextCompat.checkSelfPermission(activityInternal, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * Returns false after sending request 1003 when camera is missing, so callers stop chaining;
     * the answer arrives asynchronously in onRequestPermissionsResult.
     */
    private fun requestCameraPermission(): Boolean {
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(activityInternal, arrayOf(Manifest.permission.CAMERA), 1003)
            return false
        }
        return true
    }

    private fun requestAudioPermission(): Boolean {
        if (!hasAudioPermission()) {
            ActivityCompat.requestPermissions(activityInternal, arrayOf(Manifest.permission.RECORD_AUDIO), 1004)
            return false
        }
        return true
    }

    fun clearActivity() {
        activity = null
    }

    /**
     * Reports code 2 for camera, 3 for audio and 1 for storage, only for permissions already held.
     */
    fun reportPermissionStatus() {
        if (hasCameraPermission()) PermissionStats.reportFirstRequest(2)
        if (hasAudioPermission()) PermissionStats.reportFirstRequest(3)
        if (hasStoragePermission()) PermissionStats.reportFirstRequest(1)
    }

    fun requestAllPermissions(): Boolean {
        // The && chain stops at the first request sent, so at most one system dialog opens per
        // call; true means all three were already granted.
        return requestCameraPermission() && requestAudioPermission() && requestStoragePermission(false, false)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray?) {
        // Other request codes are ignored; each branch reads only grantResults[0] because each
        // request asks for a single permission.
        when (requestCode) {
            1002 -> {
                if (grantResults == null || grantResults.isEmpty() ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED
                ) {
                    showPermissionDialog(false)
                    PermissionStats.reportPermissionAsk("1", "2", "3")
                    return
                }
                if (hasAllPermissions()) {
                    activityInternal.onPermissionsGranted()
                } else {
                    showPermissionDialog(false)
                }
                PermissionStats.reportPermissionAsk("1", "1", "3")
                PermissionStats.reportFirstRequest(1)
            }
            1003 -> {
                if (grantResults == null || grantResults.isEmpty() ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED
                ) {
                    // Camera denied: a missing audio permission is requested next; the dialog
                    // shows only when audio and storage are both already held, e.g. camera denied
                    // with both held shows it, while missing audio sends 1004 instead.
                    if (requestAudioPermission() && requestStoragePermission(false, false)) {
                        showPermissionDialog(false)
                    }
                    PermissionStats.reportPermissionAsk("2", "2", "3")
                    return
                }
                if (hasAllPermissions()) {
                    activityInternal.onPermissionsGranted()
                } else if (requestAudioPermission() && requestStoragePermission(false, false)) {
                    showPermissionDialog(false)
                }
                PermissionStats.reportPermissionAsk("2", "1", "3")
                PermissionStats.reportFirstRequest(2)
            }
            1004 -> {
                if (grantResults == null || grantResults.isEmpty() ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED
                ) {
                    if (requestStoragePermission(false, false)) {
                        showPermissionDialog(false)
                    }
                    PermissionStats.reportPermissionAsk("3", "2", "3")
                    return
                }
                if (hasAllPermissions()) {
                    activityInternal.onPermissionsGranted()
                } else if (hasStoragePermission()) {
                    showPermissionDialog(false)
                } else if (requestStoragePermission(false, false)) {
                    showPermissionDialog(false)
                }
                PermissionStats.reportPermissionAsk("3", "1", "3")
                PermissionStats.reportFirstRequest(3)
            }
        }
    }

    /**
     * Sends request 1002 and returns false when storage is missing; true means already granted.
     */
    private fun requestStoragePermission(showDialog: Boolean, fromCallback: Boolean): Boolean {
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(
                activityInternal,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1002
            )
            return false
        }
        return true
    }

    private fun showPermissionDialog(fullMode: Boolean) {
        // A new dialog is built on each call, its callback holding both this helper and the dialog
        // so either button can dismiss it.
        val dialog = PermissionDialog(activityInternal, false, fullMode)
        dialog.setCallback(PermissionDialogCallback(this, dialog))
        dialog.show()
    }

    companion object
}
