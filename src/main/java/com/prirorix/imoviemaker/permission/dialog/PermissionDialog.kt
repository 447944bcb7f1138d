/*
 * Shows a dialog explaining missing permissions, with a cancel button and a button that leads to
 * settings, and reports the choice through PermissionStats. The layout is built once in init. In
 * fullMode the title is the HTML edit tip. Otherwise the title becomes the home tip, and the
 * dialog lists only those camera, microphone and storage permissions not yet granted. Clicks go to
 * the PermissionDialogCallback set with setCallback; code 1 is reported for settings and code 2
 * for cancel or back.
 */
package com.prirorix.imoviemaker.permission.dialog

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.prirorix.imoviemaker.common.ui.dialog.BaseDialog
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.permission.PermissionStats
import com.prirorix.imoviemaker.permission.PermissionUtils
import com.prirorix.imoviemaker.utils.DrawableUtils

class PermissionDialog(private val act: Activity, cancelable: Boolean, private val fullMode: Boolean) : BaseDialog(act, cancelable), View.OnClickListener {
    private var callback: PermissionDialogCallback? = null
    private var cancelButton: TextView? = null
    private var settingButton: TextView? = null

    init {
        // This runs during construction, so the content view exists before the caller can show the
        // dialog or set a callback.
        this.buildView()
    }

    private fun buildView() {
        val view = LayoutInflater.from(act).inflate(R.layout.dialog_new_permission, null)
        val textViewTitle = view.findViewById<TextView>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_title);
        textViewTitle.setText(Html.fromHtml(act.resources.getString(com.prirorix.imoviemaker.effect.R.string.edit_permission_deny_tip)))
        // The item container is made visible only in this mode; in full mode it keeps whatever
        // visibility the layout gives it.
        if (!fullMode) {
            textViewTitle.text = act.resources.getString(com.prirorix.imoviemaker.effect.R.string.home_permission_deny_tip)
            val viewGroup = view.findViewById<View>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_items)
            viewGroup.visibility = View.VISIBLE
            val permissionCamera = view.findViewById<View>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_item_camera)
            val permissionMicrophone = view.findViewById<View>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_item_microphone)
            val permissionStorage = view.findViewById<View>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_item_storage)
            // Permissions are checked only when the dialog is built, so one granted while the
            // dialog is open still shows its row.
            if (PermissionUtils.checkPermission(act.applicationContext, Manifest.permission.CAMERA)) {
                permissionCamera.visibility = View.GONE
            } else {
                val textViewCamera = permissionCamera.findViewById<TextView>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_item_camera_tv)
                textViewCamera.text = act.resources.getString(com.prirorix.imoviemaker.effect.R.string.permission_item_camera)
                permissionCamera.visibility = View.VISIBLE
            }
            if (PermissionUtils.checkPermission(act.applicationContext, Manifest.permission.RECORD_AUDIO)) {
                permissionMicrophone.visibility = View.GONE
            } else {
                val textViewMicrophone = permissionMicrophone.findViewById<TextView>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_item_microphone_tv)
                textViewMicrophone.text = act.resources.getString(com.prirorix.imoviemaker.effect.R.string.permission_item_microphone)
                permissionMicrophone.visibility = View.VISIBLE
            }
            if (PermissionUtils.checkPermission(act.applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionStorage.visibility = View.GONE
            } else {
                val textViewStorage = permissionStorage.findViewById<TextView>(com.prirorix.imoviemaker.effect.R.id.dialog_permission_item_storage_tv)
                textViewStorage.text = act.resources.getString(com.prirorix.imoviemaker.effect.R.string.permission_item_storage)
                permissionStorage.visibility = View.VISIBLE
            }
        }

        this.cancelButton = view.findViewById(com.prirorix.imoviemaker.effect.R.id.dialog_permission_cancel);
        this.settingButton = view.findViewById(com.prirorix.imoviemaker.effect.R.id.dialog_permission_setting);
        // The !! assumes the layout has both ids; if either is missing, this throws
        // NullPointerException.
        this.cancelButton!!.setText(act.resources.getString(com.prirorix.imoviemaker.effect.R.string.cancel))
        this.settingButton!!.setText(act.resources.getString(com.prirorix.imoviemaker.effect.R.string.permission_setting))
        // Button background colours: white and light grey (0xFFECECEC)
        val normalColor = Color.WHITE
        val pressedColor = -1250068
        this.cancelButton!!.setBackground(DrawableUtils.createPressedStateDrawable(normalColor, pressedColor, 0))
        this.settingButton!!.setBackground(DrawableUtils.createPressedStateDrawable(normalColor, pressedColor, 0))
        this.cancelButton!!.setOnClickListener(this)
        this.settingButton!!.setOnClickListener(this)
        this.setContentView(view)
    }

    /**
     * Back counts as a cancel for statistics, but the callback's onCancel is not called.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PermissionStats.reportPermissionSetting(2)
    }

    override fun onClick(v: View) {
        // Buttons are matched by identity. Without a callback, a click does nothing, not even the
        // statistics report, and onClick never dismisses the dialog itself.
        if (v === this.cancelButton) {
            if (this.callback != null) {
                this.callback!!.onCancel()
                PermissionStats.reportPermissionSetting(2)
            }
        } else if (v === this.settingButton && this.callback != null) {
            this.callback!!.onConfirm()
            PermissionStats.reportPermissionSetting(1)
        }
    }

    /**
     * The callback can be replaced later but not cleared, since the parameter is non-null.
     */
    fun setCallback(callback: PermissionDialogCallback) {
        this.callback = callback
    }

    interface PermissionDialogCallback {
        fun onCancel()

        fun onConfirm()
    }
}
