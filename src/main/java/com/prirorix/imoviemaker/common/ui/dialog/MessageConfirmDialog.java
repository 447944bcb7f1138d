/*
 * ConfirmDialog with a text message area from dialog_confirm_style2_layout. It is cancelable,
 * because it uses the one-argument ConfirmDialog constructor.
 */
package com.prirorix.imoviemaker.common.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

public class MessageConfirmDialog extends ConfirmDialog {
    protected ViewGroup contentGroup;
    protected TextView messageView;

    public MessageConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initContent(RelativeLayout content) {
        // When inflate attaches to a root, it returns that root, so contentGroup is the content
        // layout itself and the lookup searches within it.
        contentGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_style2_layout, content, true);
        messageView = (TextView) contentGroup.findViewById(R.id.confirm_dialog_style2_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }
}
