/*
 * Checks and requests camera, audio and storage permissions for the home screen, one permission
 * per system request. requestPermission picks a chain by code and keeps the view that triggered
 * it. Each request step returns true only when its permission is already granted. Otherwise it
 * starts a request and returns false, which stops the chain. The activity must forward
 * onRequestPermissionsResult here, and the request code tells which step answered. A grant reloads
 * videos, replays the pending click or continues the chain, while a denial can show
 * PermissionDialog. release nulls the activity, after which any check throws.
 */
package com.prirorix.imoviemaker.module.home.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.prirorix.imoviemaker.module.home.HomeActivity
import com.prirorix.imoviemaker.permission.PermissionStats
import com.prirorix.imoviemaker.permission.dialog.PermissionDialog

class PermissionHelper(activity : Activity?) {
    /**
     * Every check and request dereferences this with !!, so no method except release may be called
     * after release.
     */
    internal var activity : Activity? = activity
    /**
     * The view whose click started a request. Once the permissions are granted, its click is
     * replayed with performClick, so the user's action continues.
     */
    private var pendingView : View? = null
    
    fun release() {
        pendingView = null
        activity = null
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(activity!!,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasAudioPermission() : Boolean {
        return ContextCompat.checkSelfPermission(activity!!,
            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }
    
    private fun hasStoragePermission() : Boolean {
        return ContextCompat.checkSelfPermission(activity!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Used before replaying a pending click, so the click runs only when all three permissions are
     * present.
     */
    private fun hasAllPermissions() : Boolean  {
        return (hasCameraPermission() && hasAudioPermission() && hasStoragePermission())
    }
    
    /**
     * Asks under REQUEST_STRORAGE_CAMERA_CODE, so the answer is handled in that branch of
     * onRequestPermissionsResult.
     */
    private fun requestCameraPermission() : Boolean {
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CAMERA), REQUEST_STRORAGE_CAMERA_CODE)
            return false
        }
        return true
    }

    private fun requestAudioPermission() : Boolean {
        if (!hasAudioPermission()) {
            // A false return ends the caller's && chain, and the REQUEST_AUDIO_CODE handler
            // continues it with storage.
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO_CODE)
            return false
        }
        return true
    }

    // Permission type codes for the statistics: 1 storage, 2 camera, 3 audio
    fun reportGrantedPermissions() {
        // Each permission that is already granted is reported on its own, whatever the state of
        // the others.
        if (hasCameraPermission()) {
            PermissionStats.reportFirstRequest(2)
        }

        if (hasAudioPermission()) {
            PermissionStats.reportFirstRequest(3)
        }

        if (hasStoragePermission()) {
            PermissionStats.reportFirstRequest(1)
        }
    }
    
    /**
     * Code 0 asks for storage and reloads videos on grant. Code 1 asks for storage and replays the
     * view's click. Code 2 asks for camera, then audio, then storage. Returns true only when
     * nothing had to be requested, and any other code returns false.
     */
    fun requestPermission(permissionCode : Int, view : View?) : Boolean{
        when (permissionCode) {
            0 -> {
                // Code 0 leaves pendingView unchanged, because its grant path never clicks it.
                return requestStoragePermission(true, true)
            }
            1 -> {
                this.pendingView = view
                return requestStoragePermission(false, true)
            }
            2 -> {
                this.pendingView = view
                // The && short-circuits at the first missing permission. Take camera granted and
                // audio missing: only the audio request starts, and storage waits for the audio
                // result handler.
                return (requestCameraPermission() && requestAudioPermission() && requestStoragePermission(false, false))
            }
        }
        
        return false
    }

    /**
     * Only grantResults[0] is checked, because every request here asks for a single permission. A
     * null or empty array takes the denial branch, and unknown codes are ignored.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray?) {
        when (requestCode) {
            REQUEST_STRORAGE_CODE -> {
                if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val activity = activity
                    if (activity is HomeActivity) {
                        activity.loadVideoFolders()
                    }
                    // The first argument follows the type codes above (1 storage, 2 camera, 3
                    // audio). The second is 1 for granted and 2 for denied. The third marks the
                    // path: 1 for video reload, 4 for the pending click and 2 for the combined
                    // chain.
                    PermissionStats.reportPermissionAsk("1", "1", "1")
                    PermissionStats.reportFirstRequest(1)
                } else {
                    PermissionStats.reportPermissionAsk("1", "2", "1")
                }
            }
            REQUEST_MEDIA_CODE -> {
                if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingView was set by code 1 before this request, and !! requires it to
                    // still be there.
                    this.pendingView!!.performClick()
                    PermissionStats.reportPermissionAsk("1", "1", "4")
                    PermissionStats.reportFirstRequest(1)
                } else {
                    showPermissionDialog(true)
                    PermissionStats.reportPermissionAsk("1", "2", "4")
                }
            }
            // Reached from the storage step of the code 2 chain and from the result handlers
            // below, where camera or audio may still be missing.
            REQUEST_STROAGE_CODE -> {
                if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasAllPermissions()) {
                        this.pendingView!!.performClick()
                    } else {
                        // Storage was granted but camera or audio is still missing, so the dialog
                        // is shown in its non-storage form.
                        showPermissionDialog(false)
                    }
                    PermissionStats.reportPermissionAsk("1", "1", "2")
                    PermissionStats.reportFirstRequest(1)
                } else {
                    showPermissionDialog(false)
                    PermissionStats.reportPermissionAsk("1", "2", "2")
                }
            }
            REQUEST_STRORAGE_CAMERA_CODE -> {
                if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasAllPermissions()) {
                        this.pendingView!!.performClick()
                    } else {
                        // Continues the chain with audio, then storage. Whichever is missing is
                        // requested, and its own branch handles the answer.
                        if (requestAudioPermission() && requestStoragePermission(false, false)) {
                             showPermissionDialog(false)
                        }
                    }
                    PermissionStats.reportPermissionAsk("2", "1", "2")
                    PermissionStats.reportFirstRequest(2)
                } else {
                    
                    // Even after a camera denial, audio and storage are still asked for. The
                    // dialog appears only if both are already granted.
                    if (requestAudioPermission() && requestStoragePermission(false, false)) {
                        showPermissionDialog(false)
                    }
                    PermissionStats.reportPermissionAsk("2", "2", "2")
                }
            }
            REQUEST_AUDIO_CODE -> {
                if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasAllPermissions()) {
                        this.pendingView!!.performClick()
                    } else {
                        // With audio granted but not everything, granted storage means camera is
                        // the missing permission, so the dialog is shown directly.
                        if (hasStoragePermission()) {
                            showPermissionDialog(false)
                        } else if (requestStoragePermission(false, false)){
                            showPermissionDialog(false)
                        }
                    }
                    PermissionStats.reportPermissionAsk("3", "1", "2")
                    PermissionStats.reportFirstRequest(3)
                } else {
                    // After an audio denial, the dialog appears now only if storage is already
                    // granted. Otherwise storage is requested first, and its handler shows the
                    // dialog.
                    if (requestStoragePermission(false, false)){
                        showPermissionDialog(false)
                    }
                   
                    PermissionStats.reportPermissionAsk("3", "2", "2")
                }
            }
        }
        
    }
    
    /**
     * The chosen request code decides what a grant does: REQUEST_STRORAGE_CODE reloads videos,
     * REQUEST_MEDIA_CODE replays the pending click, and REQUEST_STROAGE_CODE first checks all
     * permissions. isReloadVideos takes precedence over isNeedPerform.
     */
    private fun requestStoragePermission(isReloadVideos : Boolean, isNeedPerform : Boolean) : Boolean {
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                if (isReloadVideos) REQUEST_STRORAGE_CODE else if (isNeedPerform) REQUEST_MEDIA_CODE else REQUEST_STROAGE_CODE)
            return false
        }
        return true
    }

    /**
     * isStorge is passed straight to PermissionDialog. Only the REQUEST_MEDIA_CODE denial passes
     * true.
     */
    private fun showPermissionDialog(isStorge : Boolean) {
        val permissionDialog = PermissionDialog(activity!!, false, isStorge)
        permissionDialog.setCallback(PermissionDialogCallback(this, permissionDialog))
        permissionDialog.show()
    }

    /**
     * Each request path has its own code, so onRequestPermissionsResult can tell which request
     * answered. They must stay distinct from one another.
     */
    companion object {
        private const val REQUEST_STRORAGE_CODE = 1000
        private const val REQUEST_MEDIA_CODE = 1001
        private const val REQUEST_STROAGE_CODE = 1002
        private const val REQUEST_STRORAGE_CAMERA_CODE = 1003
        private const val REQUEST_AUDIO_CODE = 1004
    }
}
