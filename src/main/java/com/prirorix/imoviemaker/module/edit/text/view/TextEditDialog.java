/*
 * Full-screen dialog for text entry that feeds the result back through OnTextEditListener.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

/**
 * Full-screen dialog for typing a text (a theme title or a text sticker). Confirm hands the typed
 * text and the caller's type back through applyTheme; cancel or back calls cancel().
 */
public class TextEditDialog extends Dialog implements View.OnClickListener {

    public interface OnTextEditListener {
        void applyTheme(String text, int type);

        void cancel();
    }

    private final OnTextEditListener listener;
    private final String text;
    /**
     * Not used here except to be handed back unchanged with the confirmed text.
     */
    private final int type;
    private EditText editText;
    private TextView confirmView;
    private TextView cancelView;

    public TextEditDialog(Activity activity, int styleRes, OnTextEditListener listener, String text, int type) {
        super(activity, styleRes);
        this.listener = listener;
        this.text = text;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_edit);
        editText = (EditText) findViewById(R.id.text_edit_dialog_input);
        confirmView = (TextView) findViewById(R.id.text_edit_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.text_edit_dialog_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The cursor goes after any prefilled text; a null text leaves the field empty.
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        if (getWindow() != null) {
            // Set after setContentView so the window stretches to full screen and does not wrap
            // the layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Asks for the keyboard to be open as soon as the dialog shows.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // The cancel button, the back key and any other cancel all arrive here, so
        // listener.cancel() has one caller.
        setOnCancelListener(dialog -> {
            if (this.listener != null) this.listener.cancel();
        });
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            // dismiss() does not fire the cancel listener, so a confirm never also reports a
            // cancel.
            if (listener != null) listener.applyTheme(editText.getText().toString(), type);
            dismiss();
        } else if (v == cancelView) {
            cancel();
        }
    }
}
