/*
 * A dialog that asks the user to rate the app and renders its message from the HTML in title. "Not
 * now" just dismisses it. "Rate" opens rating through SettingActivity.rateApp, calls
 * GpRateManager's unlock and dismisses. Both paths report the choice to HomeStats after closing.
 */
package com.prirorix.imoviemaker.module.rate

import android.app.Activity
import android.text.Html
import android.view.Gravity
import android.view.WindowManager
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.common.ui.dialog.BaseDialog
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.view.SpecifiedLightTextView
import com.prirorix.imoviemaker.module.edit.view.SpecifiedTextView
import com.prirorix.imoviemaker.module.home.HomeStats
import com.prirorix.imoviemaker.module.setting.SettingActivity

class RateDialog(
        act: Activity, theme: Int, cancelable: Boolean,
        private val title: String,
        private val unlockFlow: Boolean
) : BaseDialog(act, theme, cancelable) {

    init {
        setContentView(R.layout.dialog_rate_unlock)
        setupWindow()

        val msgView = findViewById<SpecifiedLightTextView>(ViewIds.dialog_rate_unlock_msg)
        msgView.text = Html.fromHtml(title)
        findViewById<SpecifiedLightTextView>(ViewIds.dialog_rate_unlock_no).setOnClickListener { dismissNotNow() }
        findViewById<SpecifiedTextView>(ViewIds.dialog_rate_unlock_rate).setOnClickListener { rateNow() }
    }

    private fun setupWindow() {
        val window = window
        // Makes the window full-width, content-height and centred. The !! throws if the dialog has
        // no window.
        window!!.setGravity(Gravity.CENTER)

        val attrs = window.attributes
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attrs
    }

    override fun dismiss() {
        super.dismiss()
        // The activity reference is cleared after closing, so rateNow must read it before it calls
        // dismiss.
        activity = null
    }

    private fun dismissNotNow() {
        dismiss()
        HomeStats.reportUnlockRateCommon(false)
    }

    private fun rateNow() {
        val act = activity
        if (act != null) {
            // Passes "1" for the unlock flow and "2" otherwise.
            SettingActivity.rateApp(act, if (unlockFlow) "1" else "2")
        }
        GpRateManager.getInstance().unlock()
        dismiss()
        HomeStats.reportUnlockRateCommon(true)
    }

}
