/*
 * Template for a full-screen confirm dialog. The constructor inflates the shared layout, lets the
 * subclass fill the content area through initContent, wires the click and dismiss listeners, and
 * sets the default cancel text. Confirm and cancel clicks record the choice, notify the
 * ConfirmDialogListener, and dismiss when dismissOnClick is set. A tap on the surrounding window
 * dismisses as not confirmed, but only for cancelable dialogs. onDismiss reports the recorded
 * choice to the DismissListener, then resets it so the next showing starts unconfirmed.
 */
package com.prirorix.imoviemaker.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

public abstract class ConfirmDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    protected RelativeLayout layoutView;
    protected TextView titleView;
    protected TextView confirmView;
    protected TextView cancelView;
    protected RelativeLayout contentView;

    private boolean windowClickable = false;
    private View windowView;

    protected boolean confirmed = false;
    protected boolean dismissOnClick = true;

    protected DismissListener dismissListener;
    protected ConfirmDialogListener confirmListener;

    public ConfirmDialog(Activity activity) {
        this(activity, true);
    }

    public ConfirmDialog(Activity activity, boolean cancelable) {
        super(activity, R.style.dialog_theme_without_animation, cancelable);
        // This must be assigned before initLayout, which reads it to decide whether the window
        // view gets a click listener.
        windowClickable = cancelable;
        initLayout(activity);
    }

    protected void initLayout(Activity activity) {
        setContentView(R.layout.dialog_common_confirm_layout);
        windowView = findViewById(R.id.confirm_common_dialog_window);
        titleView = (TextView) findViewById(R.id.confirm_common_dialog_title);
        confirmView = (TextView) findViewById(R.id.confirm_common_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.confirm_common_dialog_cancel);

        contentView = (RelativeLayout) findViewById(R.id.confirm_common_dialog_content_view);
        layoutView = (RelativeLayout) findViewById(R.id.confirm_common_dialog_layout);

        //添加内容布局
        initContent(contentView);

        setOnDismissListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if (windowClickable) {
            windowView.setOnClickListener(this);
        }
        // Clicks on the layout match no branch in onClick, so taps inside the dialog box are used
        // up without effect.
        layoutView.setOnClickListener(this);

        // setCancelRes and setConfirmRes check for null views because they can run this early,
        // during construction.
        setCancelRes(R.string.cancel);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract void initContent(RelativeLayout content);

    public void setTitleRes(int resId) {
        titleView.setText(getStringById(resId));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setCancelRes(int resId) {
        if (cancelView != null) {
            cancelView.setText(getStringById(resId));
        }
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmRes(int resId) {
        if (confirmView != null) {
            confirmView.setText(getStringById(resId));
        }
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
    }

    /**
     * The base class handles the back key first, and only then is the listener told through
     * onBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (confirmListener != null) {
            confirmListener.onBack();
        }
    }

    @Override
    public void onClick(View view) {
        // View.equals is identity here, so only the exact views wired in initLayout are matched.
        if (view.equals(confirmView)) {
            confirmed = true;
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (dismissOnClick) {
                this.dismiss();
            }
        } else if (view.equals(cancelView)) {
            confirmed = false;
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
            if (dismissOnClick) {
                this.dismiss();
            }
        } else if (view.equals(windowView)) {
            // The same check as in initLayout, so a window click never dismisses a non-cancelable
            // dialog.
            if (windowClickable) {
                confirmed = false;
                this.dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onDismissed(confirmed);
        }
        // The reset makes the next dismissal report false unless confirm is clicked again.
        confirmed = false;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void show() {
        // Showing a dialog over a destroyed activity's window fails, so the call is skipped for a
        // null or destroyed activity.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        super.show();
    }

    public interface DismissListener {
        void onDismissed(boolean confirmed);
    }

    public interface ConfirmDialogListener {
        void onConfirm();
        void onCancel();
        void onBack();

    }
}
