/*
 * Base class for a rounded download button with three looks, built from child views that the
 * subclass binds in findViews once inflation finishes. showNotDownloaded, showDownloading and
 * showDownloaded switch the enabled state, the label and the visibility of the backgrounds and the
 * progress layout. setProgress drives both the progress layout and a percentage label. After
 * showDownloaded has run, isDownloaded reports true, and nothing in this class resets that flag.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

/**
 * Subclasses must assign every view field in findViews(); the show methods dereference them
 * without null checks, while setEnabled skips them until they are assigned. backgroundView is
 * only used by showDownloaded().
 */
public abstract class ProgressRoundButton extends FrameLayout {

    protected TextView labelText;
    protected ProgressLayout progressLayout;
    protected Context context;
    protected View normalBackground;
    protected View backgroundView;
    protected View downloadBackground;
    /**
     * Becomes true only in showDownloaded and is never cleared here.
     */
    private boolean downloaded = false;

    public ProgressRoundButton(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ProgressRoundButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ProgressRoundButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    protected abstract void findViews();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // setEnabled may run before findViews has bound the views. Until all four are set, only
        // the button itself changes state.
        if (labelText == null || progressLayout == null || normalBackground == null || downloadBackground == null) {
            return;
        }
        labelText.setEnabled(enabled);
        progressLayout.setEnabled(enabled);
        normalBackground.setEnabled(enabled);
        downloadBackground.setEnabled(enabled);
    }

    public void showNotDownloaded() {
        setEnabled(true);
        labelText.setText(context.getResources().getString(R.string.choose_emoji_download_text));
        normalBackground.setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        downloadBackground.setVisibility(GONE);
    }

    public void showDownloading() {
        // Disabled while downloading. The label and the progress restart from 0%.
        setEnabled(false);
        labelText.setText("0%");
        normalBackground.setVisibility(GONE);
        progressLayout.setProgress(0f);
        progressLayout.setVisibility(VISIBLE);
        downloadBackground.setVisibility(VISIBLE);
    }

    public void showDownloaded() {
        setEnabled(true);
        // Fills the progress to 1, which also writes "100%". The next label assignment replaces
        // that text.
        setProgress(1f);
        downloaded = true;
        labelText.setText(context.getResources().getString(R.string.res_store_use_in_video));
        normalBackground.setVisibility(GONE);
        // Reads backgroundView, which findViews has to assign for this call to work.
        backgroundView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bg_shop_detail_download_finish));
        labelText.setTextColor(ContextCompat.getColor(context, R.color.white));
        progressLayout.setVisibility(VISIBLE);
        downloadBackground.setVisibility(VISIBLE);
    }

    public void setProgress(float progress) {
        progressLayout.setProgress(progress);
        // The percentage is truncated and not clamped. For example, 0.456 shows 45% and 0.999
        // shows 99%, while a value above 1 shows above 100%.
        labelText.setText(((int) (progress * 100)) + "%");
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
