/*
 * Variant of the shared confirm dialog with a fixed 420-pixel horizontal margin and a white
 * message text view inflated into the base dialog's content container.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

public class ConfirmDialog extends com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog {

    private TextView messageView;

    public ConfirmDialog(Activity core, boolean cancellable) {
        super(core, cancellable);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.layoutView.getLayoutParams();
        params.leftMargin = 420;
        params.rightMargin = 420;
        layoutView.setLayoutParams(params);
    }

    @Override
    protected void initContent(RelativeLayout container) {
        LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_layout_1, container, true);
        messageView = (TextView) findViewById(R.id.confirm_dialog_1_text);
        messageView.setTextColor(ContextCompat.getColor(this.activity, R.color.white));
    }

    /**
     * messageView is assigned only in initContent, so the setters need that method to have run
     * first.
     */
    public void setTextGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setMessageRes(int resId) {
        messageView.setText(resId);
    }

}
