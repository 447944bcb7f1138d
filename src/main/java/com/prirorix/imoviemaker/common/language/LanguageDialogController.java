/*
 * Ties a check for suggesting the device language to an activity. The constructor registers for
 * events and runs the helper's check, which may post a refresh event when a tip is pending. The
 * main-thread handler acts at most once per controller. Acting on a tip only dismisses any open
 * dialog and records the system language as handled. release unregisters from the bus.
 */
package com.prirorix.imoviemaker.common.language;

import android.app.Activity;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.language.event.LanguageRefreshEvent;
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanguageDialogController {

    private Activity activity;
    private boolean dialogShown;
    private ConfirmDialog dialog;
    private LanguageTipHelper tipHelper;

    public LanguageDialogController(Activity activity) {
		this.activity = activity;
        // Registering before checkTip ensures that a refresh event posted during the check reaches
        // this controller.
        EventBusHelper.register(this);
        tipHelper = new LanguageTipHelper();
        tipHelper.checkTip(this.activity);
	}

	/* 关闭已显示的提示框并记录已处理过语言提示 */
    private void showTipDialog(LanguageTipHelper.PendingTip tip) {
        // Returning here skips saveApplyTip, so the same system language can be suggested again on
        // a later check.
        if (activity.isFinishing()) {
            // 如果activity都已销毁了，不需要再显示
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Recording the system code keeps checkTip from suggesting this language again.
        LanguageTipHelper.saveApplyTip();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LanguageRefreshEvent event) {
        if (dialogShown) {
            return;
        }
        if (tipHelper != null) {
            LanguageTipHelper.PendingTip pendingTip = tipHelper.getPendingTip();
            if (pendingTip != null && pendingTip.getLanguage() != null) {
				dialogShown = true;
				showTipDialog(pendingTip);
            }
        }
	}

	public void release() {
		EventBusHelper.unregister(this);
		tipHelper.dismiss();
	}

}
