/*
 * Static helper that reads the pointer index out of a raw MotionEvent action value.
 */
package com.prirorix.imoviemaker.gesture;

import android.view.MotionEvent;

public class PointerCompat {

    /**
     * The index of the pointer that went down or up, packed into the action's upper bits.
     */
    public static int getActionIndex(int action) {
        // For example, 0x0105 masks to 0x0100 and shifts by 8 to index 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
