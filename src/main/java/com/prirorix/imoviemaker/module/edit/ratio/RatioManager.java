/*
 * Relays a width and height from updateRatio to one registered listener. Registering again
 * replaces the earlier listener, and passing null removes it.
 */
package com.prirorix.imoviemaker.module.edit.ratio;

import android.content.Context;

/**
 * Passes the preview's video size on to the one listener (the watermark layout) each time the
 * clip effects are applied.
 */
public class RatioManager {

    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    private final Context context;
    private OnSizeChangeListener listener;

    public RatioManager(Context context) {
        this.context = context;
    }

    public void setRatioChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener, the sizes are dropped. Otherwise they are passed on unchanged, with no
     * check for zero or negative values.
     */
    public void updateRatio(int width, int height) {
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }
}
