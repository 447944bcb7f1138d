/*
 * Switch that recolours its thumb and track on every setChecked call. Checked gives a white thumb
 * over a blue track, and unchecked gives a blue thumb over a white track. Each colour is applied
 * to its drawable as a MULTIPLY colour filter.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class SwitchCompatPlus extends SwitchCompat {

    public SwitchCompatPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateTrackColors(boolean isChecked) {
        // Below Jelly Bean no tint is applied, and the drawables keep their own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int colorThumb;
            int colorTrack;
            if (isChecked) {
                colorThumb = 0xFFffffff;
                // Both states use the same blue, rgb(35, 106, 255), fully opaque. Only the roles
                // of the thumb and the track are swapped.
                colorTrack = Color.argb(255, 35, 106, 255);
            } else {
                colorThumb = Color.argb(255, 35, 106, 255);
                colorTrack = 0xFFffffff;
            }
            // A missing thumb drawable throws before the track is tinted, so neither changes. A
            // missing track drawable leaves only the thumb tinted. Either case is only logged.
            try {
                this.getThumbDrawable().setColorFilter(colorThumb, PorterDuff.Mode.MULTIPLY);
                this.getTrackDrawable().setColorFilter(colorTrack, PorterDuff.Mode.MULTIPLY);
            } catch (NullPointerException exp) {
                exp.printStackTrace();
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Runs after the superclass has stored the new state, so the colours follow the value just
        // set.
        updateTrackColors(checked);
    }

}
