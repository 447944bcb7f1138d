/*
 * Shows a countdown number in a full-screen window added through the activity's WindowManager,
 * outside the activity's own view tree. init must run before any other method: it builds the
 * window parameters, inflates the overlay, finds the count text and installs CountDownKeyListener
 * so the back key posts a DeleteEvent. show attaches the window, re-adding it if it is already
 * attached. setCountText and animateIn change and animate the number while it is shown, and detach
 * removes the window.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class CountDownOverlay {

    private WindowManager windowManager;
    private Activity activity;
    private View overlayView;
    private TextView countText;
    private WindowManager.LayoutParams layoutParams;

    public CountDownOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sizes the window to the full screen reported by DensityUtils. root only supplies layout
     * parameters for inflation, because the overlay is inflated without being attached to it.
     */
    public void init(ViewGroup root) {
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go to the windows behind
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.width = DensityUtils.getScreenWidth(VideoApplication.getInstance());
        layoutParams.height = DensityUtils.getScreenHeight(VideoApplication.getInstance());
        overlayView = LayoutInflater.from(VideoApplication.getInstance()).inflate(R.layout.camera_shot_count_down_layout, root, false);
        countText = (TextView) overlayView.findViewById(R.id.tv_count_down);
        // Focusable in touch mode so the overlay can hold focus and receive key events, which the
        // back-key listener depends on.
        overlayView.setFocusableInTouchMode(true);
        overlayView.setOnKeyListener(new CountDownKeyListener(this));
    }

    public void show() {
        // WindowManager rejects adding a view that already has a parent, so an attached overlay is
        // removed first; calling show twice re-attaches it rather than throwing.
        if (overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
        windowManager.addView(overlayView, layoutParams);
    }

    public void animateIn(){
        // Grows the number from zero to full size around its own centre over 500 ms. setFillAfter
        // keeps the final scale once the animation ends.
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500L);
        anim.setFillAfter(true);
        countText.startAnimation(anim);
    }

    public void setCountText(String countText) {
        this.countText.setText(countText);
    }

    public void detach(){
        if (overlayView != null){
            try{
                // removeView throws IllegalArgumentException when the overlay is not attached, for
                // example if show was never called or detach runs twice; that case is only logged.
                windowManager.removeView(overlayView);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }
}
