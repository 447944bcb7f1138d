/*
 * Guide overlay that inflates the bottom-guide layout into itself and removes itself from its
 * parent in two ways: by a click on its skip view, or by a press that starts inside the rectangle
 * given to setTouchBounds. The divider view gets a listener whose click does nothing.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.effect.R;

public class GuideLayoutBottom extends RelativeLayout {

    /**
     * Hit rectangle in this view's own coordinates. All edges are inclusive, and each is zero
     * until setTouchBounds is called.
     */
    int touchLeft, touchRight, touchTop, touchBottom;

    public GuideLayoutBottom(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.magic_effect_guide_layout2, this, true);
        View skip = view.findViewById(R.id.magic_guide_skip);
        View bottomDivider = view.findViewById(R.id.magic_guide_divide_bottom);
        bottomDivider.setOnClickListener(new GuideBottomDividerListener(this));
        // Clears the will-not-draw flag so that this layout runs its own drawing pass.
        setWillNotDraw(false);
        skip.setOnClickListener(new GuideBottomSkipListener(this));

    }

    public void setTouchBounds(int touchLeft, int touchRight, int touchTop, int touchBottom) {
        this.touchLeft = touchLeft;
        this.touchRight = touchRight;
        this.touchTop = touchTop;
        this.touchBottom = touchBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the initial press is tested. With bounds left 10, right 50, top 20, bottom 60,
            // a press at (50, 60) is on the edge and still dismisses the guide.
            if (event.getX() >= touchLeft && event.getX() <= touchRight && event.getY() >= touchTop && event.getY() <= touchBottom) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
        // The event still goes to RelativeLayout's handling after the view is removed, and its
        // return value is passed back.
        return super.onTouchEvent(event);
    }
}
