/*
 * Modal dialog shown while music is scanned: show puts it into the scanning state with a looping
 * animation and no button, and finishScan or the animation's end switches it to a found state with
 * the count and a done button. The finished flag is shared with the animation and click listeners
 * and decides whether dismissing reports a completed or a cancelled scan.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.utils.log.Logger;

public class ScanDialog extends Dialog {

    private TextView cancelButton;
    private TextView titleView;
    private TextView countView;
    LottieAnimationView progressView;
    /**
     * Reset by show and again when the animation starts; set by finishScan.
     */
    boolean finished = false;
    private int count = 0;
    /**
     * Called by the button only while the scan is unfinished; may be null.
     */
    View.OnClickListener cancelListener;

    public ScanDialog(final @NonNull Context context, boolean cancelable, @Nullable View.OnClickListener cancelListener) {
        super(context, R.style.dialog_theme_without_animation);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        this.cancelListener = cancelListener;
        initViews();
    }

    /**
     * Makes the dialog cancelable again, so once results are shown it can be closed by back or an
     * outside touch.
     */
    final void showFoundState() {
        progressView.setVisibility(View.GONE);
        titleView.setText(getContext().getString(R.string.local_music_new_found));
        countView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(getContext().getString(R.string.common_done));
        cancelButton.setTextColor(getContext().getResources().getColor(R.color.home_color_bg2));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Cancelling also passes through dismiss, so the button's cancel counts as a cancelled scan
     * unless finishScan ran first.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (finished) {
            EditStatistics.reportScanFinished(count);
        } else {
            EditStatistics.reportScanCancelled(count);
            stopAnimation();
        }
    }

    /**
     * Resets to the scanning state; back and outside touches are ignored until showFoundState
     * runs.
     */
    @Override
    public void show() {

        finished = false;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
        Logger.log("baga","show!!!!!!!!!!!");

        titleView.setText(getContext().getString(R.string.music_scanning));
        countView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setText(getContext().getString(R.string.common_cancel));
        cancelButton.setTextColor(getContext().getResources().getColor(R.color.white));
        progressView.setVisibility(View.VISIBLE);
        progressView.setRepeatMode(LottieDrawable.RESTART);
        progressView.playAnimation();

    }


    private void bindAnimation() {
        progressView.addAnimatorListener(new ProgressAnimationListener(this));
    }

    private void stopAnimation() {
        progressView.cancelAnimation();
    }

    /**
     * The animation repeats indefinitely from the start, and its listener is attached once here.
     */
    private void initViews() {
        setContentView(R.layout.edit_music_scan_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        cancelButton = (TextView) findViewById(R.id.cancel_dialog_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        titleView = (TextView) findViewById(R.id.cancel_dialog_title);
        countView = (TextView) findViewById(R.id.music_dialog_count);
        progressView = (LottieAnimationView) findViewById(R.id.cancel_dialog_progress);
        progressView.setImageAssetsFolder("images/music_scanning/");
        progressView.setAnimation("music_scanning.json");
        progressView.setRepeatCount(LottieDrawable.INFINITE);
        progressView.setRepeatMode(LottieDrawable.RESTART);
        bindAnimation();
    }

    /**
     * The count view stays hidden until the found state; the same value is reported to statistics
     * on dismiss.
     */
    public void setCount(int count) {
        this.count = count;
        countView.setText("" + this.count);
    }

    /**
     * Setting finished first lets the animation listener stop the animation on its next repeat and
     * lets dismiss report completion.
     */
    public void finishScan() {
        finished = true;
        showFoundState();
    }


}
