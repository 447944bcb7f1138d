/*
 * Dialog base that keeps its owning Activity for string lookups. Every constructor chains to the
 * four-argument one, which defaults to base_dialog_theme and not cancelable. The cancelable flag
 * only sets whether a touch outside the dialog cancels it.
 */
package com.prirorix.imoviemaker.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.prirorix.imoviemaker.effect.R;

public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity activity) {
        this(activity, false);
    }

    public BaseDialog(Activity activity, boolean cancelable) {
        this(activity, R.style.base_dialog_theme, cancelable);
    }

    public BaseDialog(Activity activity, int themeId) {
        this(activity, themeId, false);
    }

    public BaseDialog(Activity activity, int themeId, boolean cancelable) {
        super(activity, themeId);

        this.activity = activity;
        this.setCanceledOnTouchOutside(cancelable);
    }

    protected String getStringById(int resId) {
        return activity.getString(resId);
    }

    /**
     * Setting the size on the window, rather than on the content view, is what sizes the dialog
     * itself.
     */
    public void setWindowSize(int width, int height) {
        getWindow().setLayout(width, height);
    }
}
