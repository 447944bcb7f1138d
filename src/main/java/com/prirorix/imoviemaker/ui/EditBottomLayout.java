/*
 * A bottom bar that inflates its confirm and cancel buttons into itself and turns their clicks
 * into onConfirm and onCancel calls on one optional listener. Clicks made while no listener is set
 * are ignored.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prirorix.imoviemaker.effect.R;

public class EditBottomLayout extends LinearLayout implements View.OnClickListener {
    private OnItemChoiceListener listener;

    public EditBottomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this LinearLayout and
        // findViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.edit_bottom_layout, this, true);
        findViewById(R.id.edit_confirm_button).setOnClickListener(this);
        findViewById(R.id.edit_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id because one listener serves both buttons.
        if (id == R.id.edit_cancel_button) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.edit_confirm_button) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public void setOnItemChoiceListener(OnItemChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnItemChoiceListener {
        void onConfirm();
        void onCancel();
    }
}
