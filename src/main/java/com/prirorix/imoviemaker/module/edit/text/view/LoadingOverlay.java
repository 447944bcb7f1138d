/*
 * Keeps one app-wide spinner overlay and tracks which container holds it and which listener to
 * call when it goes away.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One loading spinner for the whole app: show(container, listener) puts it over the container
 * (it takes the touches meant for the covered views), dismiss() takes it away again.
 */
public class LoadingOverlay {

    public interface LoadingListener {
        void onDismiss();
    }

    /**
     * Created lazily under the class lock in getInstance; later calls return it whatever context
     * they pass.
     */
    private static LoadingOverlay instance;

    private final Context context;
    private FrameLayout overlay;
    private ViewGroup container;
    private LoadingListener listener;

    private LoadingOverlay(Context context) {
        // Keeping the application context, not the caller's, means the static instance does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized LoadingOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingOverlay(context);
        }
        return instance;
    }

    public void show(ViewGroup container, LoadingListener listener) {
        // A null container shows nothing and leaves any overlay already showing in place.
        if (container == null) return;
        // Only one overlay exists at a time: a second show removes the first and fires that first
        // listener's onDismiss before the new overlay is added.
        if (isShowing()) dismiss();
        this.container = container;
        this.listener = listener;
        // The views are built with the container's context so they pick up its theme.
        overlay = new FrameLayout(container.getContext());
        // A clickable overlay consumes taps, so the views beneath it cannot be pressed while it is
        // showing.
        overlay.setClickable(true);
        ProgressBar progressBar = new ProgressBar(container.getContext());
        overlay.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        // Also false once something else has detached the overlay from its parent.
        return overlay != null && overlay.getParent() != null;
    }

    // Free for other work on screen (the animated backgrounds): no loading is covering it.
    public boolean isEnabled() {
        return !isShowing();
    }

    public void dismiss() {
        // All state is cleared even when nothing is showing, so calling dismiss twice is harmless;
        // the listener is taken out first so it fires only once, and a show() made from inside
        // onDismiss is not wiped.
        if (overlay != null && container != null) {
            container.removeView(overlay);
        }
        overlay = null;
        container = null;
        LoadingListener l = listener;
        listener = null;
        if (l != null) l.onDismiss();
    }
}
