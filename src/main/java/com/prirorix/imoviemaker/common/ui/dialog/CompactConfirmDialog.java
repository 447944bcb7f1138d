/*
 * ConfirmDialog whose content is one message TextView from dialog_confirm_layout_1. Below Android
 * 6.0 it hides the shared confirm button, and on every dismissal it reports 1 if confirmed or 2
 * otherwise to PermissionStats.
 */
package com.prirorix.imoviemaker.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.permission.PermissionStats;

/**
 * Android 6.0 以下不显示confirm按钮的Dialog
 */
public class CompactConfirmDialog extends ConfirmDialog {
    /**
     * This runs inside the ConfirmDialog constructor, before this class's constructor body. The
     * field has no initializer, so the value set here is kept.
     */
    private TextView messageView;

    public CompactConfirmDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    @Override
    protected void initContent(RelativeLayout content) {
        //隐藏confirm按钮
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((ViewGroup) content.getParent()).findViewById(R.id.confirm_common_dialog_confirm).setVisibility(View.GONE);
        }

        LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_layout_1, content, true);

        messageView = (TextView) findViewById(R.id.confirm_dialog_1_text);
    }

    public void setMessageRes(int resId) {
        // Only valid after construction, because messageView is set in initContent.
        messageView.setText(resId);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //上报弹窗是否被确认
        PermissionStats.reportPermissionSetting(confirmed ? 1 : 2);

        super.onDismiss(dialog);
    }

}
