/*
 * Shows the first-time text edit guide. It runs only when guides are enabled and the
 * first_text_edit_guide preference is true or absent. It adds an invisible bubble centred in the
 * fragment's root view, records the widget's screen position and posts GuideAnimRunnable to place
 * and animate the bubble.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.view.GuideBubbleView;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;

class GuideShowRunnable implements Runnable {
    final VideoTextEditFragment fragment;
    final TextStickerWidget widget;

    GuideShowRunnable(VideoTextEditFragment fragment, TextStickerWidget widget) {
        this.fragment = fragment;
        this.widget = widget;
    }

    @Override
    public void run() {
        if (!fragment.guideEnabled) {
            return;
        }

        if (AppHolder.getInstance().getPreferences().getBoolean("first_text_edit_guide", true)) {
            fragment.guideView = new GuideBubbleView(fragment.context, fragment.getResources().getDimensionPixelOffset(R.dimen.guide_magic_press_hold_width), 2);
            fragment.guideView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams;
            layoutParams = new FrameLayout.LayoutParams(fragment.getResources().getDimensionPixelOffset(R.dimen.guide_magic_press_hold_width), fragment.getResources().getDimensionPixelOffset(R.dimen.guide_press_hold_height));
            // The bubble is centred in the root view, which is cast to ViewGroup below and so must
            // be one, or the cast throws ClassCastException.
            layoutParams.gravity = Gravity.CENTER;
            ((ViewGroup) fragment.rootView).addView(fragment.guideView, layoutParams);
            int[] screenLoc = new int[2];
            int[] parentLoc = new int[2];
            widget.getLocationOnScreen(screenLoc);
            // Posting to the bubble defers the work until after layout, when its position can be
            // read; one array holds the widget's position and the other is filled in by
            // GuideAnimRunnable.
            fragment.guideView.post(new GuideAnimRunnable(this, parentLoc, screenLoc));
        }
    }
}
