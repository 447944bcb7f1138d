/*
 * ConfirmDialog whose content is one black message TextView from dialog_confirm_layout_1. Its
 * setters change only that view's text, visibility and gravity.
 */
package com.prirorix.imoviemaker.common.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

/**
 * 可配置title和content文本的Dialog
 */
public class TextConfirmDialog extends ConfirmDialog {

    private TextView messageView;

    public TextConfirmDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    @Override
    protected void initContent(RelativeLayout content) {

        LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_layout_1, content, true);

        // The lookup searches the whole dialog window; it finds the view because the layout was
        // attached just above.
        messageView = (TextView) findViewById(R.id.confirm_dialog_1_text);
        messageView.setTextColor(ContextCompat.getColor(activity, R.color.black));
    }

    public void setMessageRes(int resId) {
        messageView.setText(resId);
    }

    public void setMessageVisibility(int visibility) {
        messageView.setVisibility(visibility);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }
}
