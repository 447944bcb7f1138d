/*
 * Builds solid rounded rectangles with radius i2 (or i3) and pairs two of them into a
 * StateListDrawable that shows the second while pressed and the first otherwise.
 */
package com.prirorix.imoviemaker.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableUtils {
    public static Drawable createRoundRectDrawable(int i, int i2) {
        float f = i2;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{f, f, f, f, f, f, f, f}, null, null));
        shapeDrawable.getPaint().setColor(i);
        return shapeDrawable;
    }

    public static Drawable createPressedStateDrawable(int i, int i2, int i3) {
        return createStateListDrawable(createRoundRectDrawable(i, i3), createRoundRectDrawable(i2, i3));
    }

    public static Drawable createStateListDrawable(Drawable drawable, Drawable drawable2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // 16842919 is android.R.attr.state_pressed. It must be added before the empty catch-all
        // set, because the first matching state wins.
        stateListDrawable.addState(new int[]{16842919}, drawable2);
        stateListDrawable.addState(new int[0], drawable);
        return stateListDrawable;
    }
}
